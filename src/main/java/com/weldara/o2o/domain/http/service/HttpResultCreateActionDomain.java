/*
 * Response whose data payload carries one ActionDomain, next to the inherited api_status and info;
 * both toString methods print the nesting, so a logged response shows the action inside data.
 */
package com.weldara.o2o.domain.http.service;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;

import java.io.Serializable;

/**
 * 
 * @ClassName: HttpResultCreateActionDomain
 * @Description: 业务
 */
public class HttpResultCreateActionDomain extends HttpResultDomain implements Serializable {

	private static final long			serialVersionUID	= 1L;

	public DataDomain					data; 

	public class DataDomain{
		
		public ActionDomain action;

		@Override
		public String toString() {
			return "DataDomain [action=" + action + "]";
		}
		
	}

	@Override
	public String toString() {
		return "HttpResultCreateActionDomain [data=" + data + ", api_status=" + api_status + ", info=" + info + "]";
	}
	
}
