// Stands in for the payment SDK's entry activity (Ping++ / WeChat pay) that PayTool starts with the
// charge string: no payment can be made, so it answers at once with pay_result "cancel", or "success"
// when a test has called setPaidForTest(true).
package com.weldara.o2o.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {
	private static boolean paid;

	/** Test hook: whether the next payments succeed. */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "cancel"));
		finish();
	}
}
