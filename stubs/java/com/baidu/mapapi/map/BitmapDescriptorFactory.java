// Stands in for Baidu map SDK's BitmapDescriptorFactory (com.baidu.mapapi.map).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
