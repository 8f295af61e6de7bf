package com.weldara.app.sdk.domain;

import java.io.Serializable;

/**
 * An image reference; src is its URL. A banner slide also carries the action its click opens.
 */
public class ImageDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String src;
	public ActionDomain action;

	public ImageDomain() {
	}

	public ImageDomain(String src) {
		this.src = src;
	}
}
