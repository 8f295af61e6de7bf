/*
 * Upload response that adds a data payload to the inherited api_status and info fields; the
 * payload carries its own status, info and action_status.
 */
package com.weldara.o2o.domain.http.base;

import com.weldara.app.sdk.domain.HttpResultDomain;

import java.io.Serializable;

/**
 * @ClassName: HttpResultBaseUploadDomain
 * @Description: 上传基类
 */
public class HttpResultBaseUploadDomain extends HttpResultDomain implements Serializable{

	
	private static final long	serialVersionUID	= 1L;

	@Override
	public String toString() {
		return "HttpResultBaseUploadDomain [data=" + data + ", api_status=" + api_status + ", info=" + info + "]";
	}



	public HttpResultDataDomain data;
	
	
	/**
	 * Non-static inner class, so each instance holds a reference to an enclosing
	 * HttpResultBaseUploadDomain.
	 */
	public class HttpResultDataDomain 	{
		public int status;
		public String info,action_status;
		
		
		
		@Override
		public String toString() {
			return "HttpResultDataDomain [status=" + status + ", info=" + info + ", action_status=" + action_status + "]";
		}
		
		
		
	}

}
