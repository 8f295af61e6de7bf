/*
 * Describes one hot item: its name and picture, current and original prices as doubles, total
 * sales weight kept as text, and its action.
 */
package com.weldara.o2o.domain.home;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;

/**
 * 
 * @ClassName: Item_Hot_errand
 * @Description: 热门条目
 */
public class Item_Hot_errand implements Serializable {

	private static final long	serialVersionUID	= 1L;
	public String name;
	public ImageDomain picture;
	public double price;
	public double original_price;
	public String total_sale_weight;	
	public ActionDomain	action;

}
