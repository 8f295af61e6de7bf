// Stands in for Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): a marker icon by resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public void recycle() {
	}
}
