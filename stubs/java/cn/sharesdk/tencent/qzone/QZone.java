// Stands in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone); see Platform.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public QZone(Context context) {
		super("QZone");
	}
}
