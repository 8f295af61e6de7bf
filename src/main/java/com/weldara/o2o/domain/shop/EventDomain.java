/*
 * Serializable event entry with id, title, date and info text, two separate images and one
 * ActionDomain.
 */
package com.weldara.o2o.domain.shop;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;

/**
 * There is no toString override, so printing shows only the class name and hash.
 */
public class EventDomain implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String id; 
	public String title; 
	public String date; 
	public String info; 
	public ImageDomain head_img;  
	public ImageDomain img;  
	public ActionDomain action; 
	 
	
}
