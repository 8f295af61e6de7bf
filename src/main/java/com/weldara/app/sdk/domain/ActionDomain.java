package com.weldara.app.sdk.domain;

import java.io.Serializable;

/**
 * A link/action the server describes: rel is the action key, href the URL, method "POST" or GET,
 * params a query string such as a=1&b=2, text and text2 labels.
 */
public class ActionDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String rel;
	public String href;
	public String text;
	public String text2;
	public String method;
	public String params;

	public ActionDomain() {
	}

	public ActionDomain(String rel, String href) {
		this.rel = rel;
		this.href = href;
	}

	public ActionDomain(String rel, String href, String text, String method, String params) {
		this.rel = rel;
		this.href = href;
		this.text = text;
		this.method = method;
		this.params = params;
	}
}
