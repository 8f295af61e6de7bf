package com.weldara.app.sdk.business.html;

/**
 * what identifies which request finished, and errCode gives its result.
 */
public interface IDataCallBack {
	/**
	 *<h4>Ajax回调</h4>
	 * @param errCode 结束代码
	 * @param what 接口标志
	 * @param data 传递数据
	 */
	void handleHttpResult(int errCode, int what, Object data);
}
