/*
 * Serializable system-message record with a string id, title, integer type, date text and content.
 * It has no toString override, so printing gives only the class name and hash.
 */
package com.weldara.o2o.domain.profile;

import java.io.Serializable;

/**
 *  系统消息
 *
 */
public class MessageDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String title;
	public int type;
	public String date;
	public String content; 

	
}
