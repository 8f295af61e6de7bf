/*
 * Provides the base callback for requests sent through HttpResultTool. It logs the response body
 * on success and the message on failure. Subclasses that override either method skip this logging
 * unless they call super.
 */
package com.weldara.app.sdk.business.html;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldara.app.sdk.business.log.LogHelper;

/**
 * <h4>MyAjaxCallBack回调，判断是否网络请求成功</h4>
 */
public abstract class MyAjaxCallBack extends RequestCallBack<String> {

	public MyAjaxCallBack() {
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {

		LogHelper.i(HttpResultTool.STR_TAG, responseInfo.result);
		
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LogHelper.i(HttpResultTool.STR_TAG, msg);
	}

}
