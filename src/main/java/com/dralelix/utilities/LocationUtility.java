/*
 * getLocation registers this object with every enabled provider, asking for every update, and
 * passes each provider's last known fix at once. All fixes go to the same LocationResult, in
 * whatever order providers deliver them. stopGpsLocUpdation removes the registration for all
 * providers in one call.
 */
package com.dralelix.utilities;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Asks the LocationManager for fixes from every enabled provider and hands each one to the
 * LocationResult, until stopGpsLocUpdation is called.
 */
public class LocationUtility implements LocationListener {

	public interface LocationResult {
		public void gotLocation(Location location);
	}

	private LocationManager locationManager;
	/**
	 * Set at the start of getLocation, before any registration, so onLocationChanged always finds
	 * it.
	 */
	private LocationResult locationResult;

	public LocationUtility(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void getLocation(LocationResult result) {
		locationResult = result;
		try {
			for (String provider : locationManager.getProviders(true)) {
				// A minimum time of 0 and a minimum distance of 0 ask for every fix the provider
				// produces; updates come on the calling thread's looper.
				locationManager.requestLocationUpdates(provider, 0, 0, this);
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					// A cached fix may be old, and it is handed over synchronously, before
					// getLocation returns.
					result.gotLocation(last);
				}
			}
		} catch (SecurityException e) {
			// Without location permission the error is only logged, and no fix ever arrives.
			LogUtils.errorLog("LocationUtility", e.toString());
		}
	}

	public void stopGpsLocUpdation() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		locationResult.gotLocation(location);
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
}
