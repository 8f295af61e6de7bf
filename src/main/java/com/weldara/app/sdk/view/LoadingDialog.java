package com.weldara.app.sdk.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog the base screens show while a request runs: a plain ProgressDialog.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
