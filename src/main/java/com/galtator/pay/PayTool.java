/*
 * Opens a payment screen in another installed app through an explicit intent and returns its
 * outcome to the calling activity under the given request code.
 */
package com.galtator.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

public class PayTool {
	String TAG = PayTool.class.getSimpleName();
	public static int PAYTYPE_ALIPAY_PAY = 1;
	public static int PAYTYPE_MM_PAY = 8;
	public static int PAYTYPE_VIP_PAY = 2 << 8;
	
	public static void gotoPay(String charge, Activity activity, String packageName, int requestcode){
		Intent launchIntent = new Intent();
		// The target class name is the package name plus ".wxapi.WXPayEntryActivity", so the
		// target app must declare that activity.
		ComponentName componentName = new ComponentName(packageName, packageName+".wxapi.WXPayEntryActivity");		
		launchIntent.setComponent(componentName);
		launchIntent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);		
		activity.startActivityForResult(launchIntent, requestcode);
	}
}
