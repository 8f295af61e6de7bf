/*
 * Serializable delivery-address record with contact, region ids, detail text, coordinates and a
 * list of ActionDomain entries. It has no methods, so callers set each field directly.
 */
package com.weldara.o2o.domain.profile;

import com.weldara.app.sdk.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

/**
 *  收货地址
 *
 */
public class AddressDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int address_id; // 收货地址ID
	public String name; // 收货人姓名
	public String mobile; // 收货人电话
	public String area; // 收货人区域
	public int area_id; // 省ID
	public int city_id; // 市id
	/**
	 * Stored as an int flag, not a boolean.
	 */
	public int is_default; // 收货地址是否默认
	public String address; // 详细地址
	/**
	 * Both coordinates are 0.0 until assigned.
	 */
	public double lng; // 获取当前位置经度
	public double lat; // 获取当前位置纬度
	public List<ActionDomain> actions;


	
}
