/*
 * Serializable shop-list entry with counts, tag type, distance, name, minimum price, image, its
 * TagDomain list and one ActionDomain.
 */
package com.weldara.o2o.domain.shop;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class ShopDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String tech_num;
	public int busy_num;
	public int tagType;
	public String distance;
	public String name;
	public int start_num;
	public String min_price;

	public ImageDomain img;
	
	/**
	 * Null until assigned, so readers must handle a missing list.
	 */
	public List<TagDomain> tag_list;
	
	public ActionDomain action;

	 
	
}
