// Stands in for XG push's XGPushService (com.tencent.android.tpush.service): the push connection
// service, which has nothing to connect to here.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
