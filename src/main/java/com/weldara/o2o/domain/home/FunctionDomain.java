/*
 * Describes one function module entry: numeric id, two image ids, a name, its action and a
 * selection flag.
 */
package com.weldara.o2o.domain.home;

import com.weldara.app.sdk.domain.ActionDomain;

import java.io.Serializable;

/**
 * 功能模块
 */
public class FunctionDomain implements Serializable{

	
	private static final long	serialVersionUID	= 1L;

	public int			id, imageId, imageIdList;
	public String		name;
	public ActionDomain	action;	
	public boolean      is_select;
	
	
	
	public FunctionDomain(){
		
	}
	
	
	
	/**
	 * Sets id, name and both image ids; action stays null and is_select stays false.
	 */
	public FunctionDomain(int id, String name,int imageId,int imageIdList) {
		this.name = name;
		this.id = id;
		this.imageId = imageId;
		this.imageIdList = imageIdList;
	}	
	
}
