/*
 * File-upload response: next to the inherited api_status and info, data wraps file_list, the list
 * of UploadFileDomain entries returned for the upload.
 */
package com.weldara.o2o.domain.http.base;

import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.domain.UploadFileDomain;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: HttpResultBaseUploadFileDomain
 * @Description: 上传文件
 */
public class HttpResultBaseUploadFileDomain extends HttpResultDomain implements Serializable {

	private static final long			serialVersionUID	= 1L;


	public DataDomain					data;

	@Override
	public String toString() {
		return "HttpResultLogoUpdateDomain [data=" + data + ", api_status=" + api_status + ", info=" + info + "]";
	}

	/**
	 * Non-static inner class; serializing it also serializes the enclosing response through its
	 * implicit outer reference.
	 */
	public class DataDomain implements Serializable {

		private static final long			serialVersionUID	= 1L;
		
		public List<UploadFileDomain>	file_list;

	
		@Override
		public String toString() {
			return "DataDomain [file_list=" + file_list + "]";
		}

	}

}
