/*
 * Serializable membership-card record with id, name, date, account text, head image and one
 * ActionDomain, plus a toString over all six fields.
 */
package com.weldara.o2o.domain.profile;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;

/**
 * VIP会员卡
 *
 */
public class VIPCardDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String name; 
	public String date; 
	public String account; 
	public ImageDomain head_img;  
	public ActionDomain action; 
	
	@Override
	public String toString() {
		// Prints name before id, the reverse of the field order.
		return "VIPCardDomain [name=" + name + ", id=" + id + ", date=" + date + ", account=" + account + ", head_img="
				+ head_img + ", action=" + action + "]";
	}

	 
	
}
