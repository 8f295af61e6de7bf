// Stands in for Baidu map SDK's BaiduMapOptions (com.baidu.mapapi.map): the status a MapView starts with.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	MapStatus mapStatus;

	public BaiduMapOptions mapStatus(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
		return this;
	}
}
