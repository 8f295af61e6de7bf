/*
 * Singleton LocationListener built on Android's LocationManager. onRequestLocation first applies a
 * cached fix from the network, GPS or passive provider, then asks the first enabled provider for
 * one fresh fix delivered on the main looper. Every fix, cached or fresh, passes through
 * onLocationChanged. That method updates the coordinates returned by the getters and stores them
 * as JSON in shared preferences.
 */
package com.weldara.o2o.business.baidulocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.weldara.app.sdk.tool.GsonUtil;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.o2o.android.app.GoGoApp;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.domain.base.LocationDomain;

import java.util.Date;

/**
 * 定位, through Android's LocationManager. Longitude and latitude are 0 until a fix arrives; each
 * fix is also saved as LocationDomain JSON under PathUtil.SP_LAST_LOACTION.
 */
public class LocationProvider implements LocationListener {

	private static LocationProvider instance;

	private double longitude;
	private double latitude;

	private LocationProvider() {
	}

	public static synchronized LocationProvider getInstance() {
		if (instance == null) {
			instance = new LocationProvider();
		}
		return instance;
	}

	/**
	 * Takes the last known fix at once and asks the first enabled provider for one new fix.
	 * Without permission or providers nothing changes.
	 */
	public void onRequestLocation() {
		Context context = GoGoApp.getContext();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		// The array order sets the preference: network first, then GPS, then passive.
		String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER };
		try {
			for (String provider : providers) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					// The loop stops at the first provider that has a cached fix, even if a later
					// provider holds a newer one.
					onLocationChanged(last);
					break;
				}
			}
			for (String provider : providers) {
				if (manager.isProviderEnabled(provider)) {
					// Only one request is made, and it delivers one update.
					manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
					break;
				}
			}
		} catch (SecurityException e) {
			// This is thrown when location permission is missing. The coordinates and the stored
			// JSON stay as they were.
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// Covers provider names that the manager rejects.
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		longitude = location.getLongitude();
		latitude = location.getLatitude();

		LocationDomain domain = new LocationDomain();
		// Location time is in epoch milliseconds. date holds it formatted by CommUtil.sdf_ymd, and
		// time holds the raw number as text.
		Date date = new Date(location.getTime());
		domain.date = CommUtil.sdf_ymd.format(date);
		domain.time = location.getTime() + "";
		domain.locType = location.getProvider();
		domain.lontitude = longitude + "";
		domain.latitude = latitude + "";
		// Accuracy in metres, stored as text like the other fields.
		domain.radius = location.getAccuracy() + "";
		SharedPreferencesTool.setEditor(GoGoApp.getContext(), PathUtil.SP_LAST_LOACTION, GsonUtil.toJson(domain));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

}
