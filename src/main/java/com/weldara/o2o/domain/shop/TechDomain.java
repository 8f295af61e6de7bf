/*
 * Serializable technician entry with name, id, level, price, shop name, follow counts and status,
 * title, opinion text, avatar and two ActionDomain values.
 */
package com.weldara.o2o.domain.shop;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;

public class TechDomain implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String name; 
	public String id; 
	public String lv;  
	public String price;  
	public String shop_name; //技师所在门店名称
	public int follow_num; //关注量
	public int opinion_num; //关注人数
	public int follow_status;
	public String title;
	public String opinion_info;
	public ImageDomain head_img;  
	public ActionDomain action;
	/**
	 * A separate action from action, held in its own field so each can differ.
	 */
	public ActionDomain sureOrder_action;
	
}
