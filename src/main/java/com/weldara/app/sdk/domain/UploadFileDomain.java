package com.weldara.app.sdk.domain;

import java.io.Serializable;

/**
 * One uploaded file in an upload reply.
 */
public class UploadFileDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public int file_id;
	public String url;
}
