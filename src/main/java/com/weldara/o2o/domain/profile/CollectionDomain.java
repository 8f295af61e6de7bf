/*
 * Serializable favourite-item record holding id, picture, name, price, rating text, one
 * ActionDomain and a presale flag.
 */
package com.weldara.o2o.domain.profile;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;

/**
 *  收藏
 *
 */
public class CollectionDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int id; 
	public ImageDomain picture; 
	public String name; 
	public float price; 
	/**
	 * Kept as text, so it is never parsed or range-checked here.
	 */
	public String praise_percent; 
	public ActionDomain action;  
	public int is_presale;
	
	@Override
	public String toString() {
		// is_presale is not included in the printed text.
		return "CollectionDomain [id=" + id + ", picture=" + picture
				+ ", name=" + name + ", price=" + price + ", praise_percent="
				+ praise_percent + ", action=" + action + "]";
	}
}
