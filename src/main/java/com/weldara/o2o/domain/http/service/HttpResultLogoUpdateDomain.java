/*
 * App-update response: data holds android_update_info, an UpdateAPPDomain, next to the inherited
 * api_status and info.
 */
package com.weldara.o2o.domain.http.service;

import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.base.UpdateAPPDomain;

import java.io.Serializable;

/**
 * 
 * @ClassName: HttpResultLogoUpdateDomain
 * @Description: 软件更新
 */
public class HttpResultLogoUpdateDomain extends HttpResultDomain implements Serializable {

	private static final long			serialVersionUID	= 1L;

	public DataDomain					data;

	@Override
	public String toString() {
		return "HttpResultLogoUpdateDomain [data=" + data + ", api_status=" + api_status + ", info=" + info + "]";
	}

	/**
	 * DataDomain defines no toString, so the outer toString prints it in Object's default
	 * class-name-and-hash form.
	 */
	public class DataDomain implements Serializable {

		private static final long	serialVersionUID	= 1L;
		public UpdateAPPDomain		android_update_info;
	}

}
