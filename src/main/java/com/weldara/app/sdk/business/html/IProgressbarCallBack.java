package com.weldara.app.sdk.business.html;

/**
 *<h4>下载回调</h4>
 */
public interface IProgressbarCallBack {
	/**
	 *<h4>下载回调</h4>
	 * @param stat 状态
	 * @param total 总大小
	 * @param current 当前大小
	 * @param cha 两次差值
	 */
	void onLoading(int stat, long total, long current, long cha, long ms);
}
