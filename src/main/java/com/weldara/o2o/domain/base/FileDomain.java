/*
 * Serializable data holder pairing an uploaded file's id with its URL.
 */
package com.weldara.o2o.domain.base;

import java.io.Serializable;

public class FileDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public String file_id;// 上传文件时得到的id
	public String url;
}
