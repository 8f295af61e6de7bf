/*
 * Serializable holder for a location result: date, time, a result code, coordinates and radius as
 * strings, plus a city name, city id and address.
 */
package com.weldara.o2o.domain.base;

import java.io.Serializable;

public class LocationDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String date;
	public String time;
	public String locType;// 返回码
	public String lontitude;// 经度
	public String latitude;// 纬度
	public String radius;// 半径，单位：米
	public String city;// 城市名称
	public String id;// 城市id
	public String address;	//地址

	public LocationDomain() {
		super();
	}

	/**
	 * Sets only city and id; every other field stays null.
	 */
	public LocationDomain(String city,String id) {
		super();
		this.city = city;
		this.id = id;
	}

	@Override
	public String toString() {
		return "LocationDomain [date=" + date + ", time=" + time + ", locType="
				+ locType + ", lontitude=" + lontitude + ", latitude="
				+ latitude + ", radius=" + radius + ", city=" + city + ", id="
				+ id + ", address=" + address + "]";
	}

}
