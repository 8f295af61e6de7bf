/*
 * Startup response whose data holds a list of ActionDomain entries.
 */
package com.weldara.o2o.domain.http.service;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName: HttpResultStartDomain
 * @Description: 启动
 */
public class HttpResultStartDomain extends HttpResultDomain implements Serializable {

	private static final long	serialVersionUID	= 1L;

	public DataDomain			data;

	/**
	 * Prints only data, not the inherited fields; DataDomain has no toString of its own, so it
	 * shows in Object's default form.
	 */
	@Override
	public String toString() {
		return "HttpResultStartDomain [data=" + data + "]";
	}

	public class DataDomain implements Serializable {

		private static final long	serialVersionUID	= 1L;

		public List<ActionDomain>	actions;
	}

}
