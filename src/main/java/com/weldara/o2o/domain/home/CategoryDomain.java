/*
 * Describes one home-page filter category with its name, description, picture, action and index;
 * list holds child categories of the same type, so categories nest into a tree.
 */
package com.weldara.o2o.domain.home;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName: CategoryDomain
 * @Description: 首页筛选#分类Domain
 */
public class CategoryDomain implements Serializable {

	private static final long		serialVersionUID	= 1L;

	public ActionDomain				action;
	public String					description;
	public List<CategoryDomain>		list;
	public String					name;
	public ImageDomain				picture;
	public int						index;
	/**
	 * Recurses into list through each child's own toString, and leaves out index.
	 */
	@Override
	public String toString() {
		return "CategoryDomain [action=" + action + ", description=" + description + ", list=" + list + ", name=" + name + ", picture=" + picture + "]";
	}



	





}
