package com.weldara.app.sdk.domain;

import java.io.Serializable;

/**
 * Envelope of every JSON reply: api_status 1 means success, info is the message for the user.
 */
public class HttpResultDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public int api_status;
	public String info;
}
