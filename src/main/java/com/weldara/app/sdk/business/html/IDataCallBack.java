package com.weldara.app.sdk.business.html;

/**
 * num identifies which request finished, and code gives its result.
 */
public interface IDataCallBack {
	/**
	 *<h4>Ajax回调</h4>
	 * @param num 接口标志
	 * @param code 结束代码
	 * @param arg 传递数据
	 */
	void handleHttpResult(int num, int code, Object arg);
}
