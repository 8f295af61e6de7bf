/*
 * Serializable group-deal entry with id, name, price texts, duration, info, tag type, coupon
 * texts, an image and one ActionDomain.
 */
package com.weldara.o2o.domain.shop;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;

public class GrouponDomain implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String id; 
	public String name; 
	/**
	 * Prices are strings, so they must be parsed before any arithmetic.
	 */
	public String price; 
	public String orig_price; 
	public String time_length;
	public String info; 
	public int tagType;
	public String other_copon; 
	public String coupon_info; 
	public ImageDomain img;  
	public ActionDomain action; 
	
}
