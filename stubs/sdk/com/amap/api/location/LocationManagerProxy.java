// Stand-in for the AMap SDK's LocationManagerProxy: the "lbs" provider is Android's own
// LocationManager. A request hands the newest last known fix of the enabled providers, then each
// update, to the AMapLocationListener as an AMapLocation on the main thread, with its address
// filled in by android.location.Geocoder where it can (else "desc" is the coordinates). A minimum
// time below 0 asks for one fix only. With no provider enabled, or no permission, the listener
// gets one AMapLocation whose error code is not 0. removeUpdates and destroy end the updates.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationManagerProxy {
	private static final int ERROR_NO_LOCATION = 12;
	private static LocationManagerProxy instance;

	private final Context context;
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> relays = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		request(minTime, minDistance, listener);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		request(minTime, minDistance, listener);
	}

	private void request(long minTime, float minDistance, final AMapLocationListener listener) {
		final boolean once = minTime < 0;
		List<String> providers;
		try {
			providers = manager.getProviders(true);
			Location last = null;
			for (String name : providers) {
				Location fix = manager.getLastKnownLocation(name);
				if (fix != null && (last == null || fix.getTime() > last.getTime())) {
					last = fix;
				}
			}
			if (last != null) {
				deliver(listener, new AMapLocation(last));
				if (once) {
					return;
				}
			} else if (providers.isEmpty()) {
				deliver(listener, new AMapLocation("lbs", ERROR_NO_LOCATION, "no location provider is enabled"));
				return;
			}
			LocationListener relay = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					if (once) {
						manager.removeUpdates(this);
					}
					deliver(listener, new AMapLocation(location));
				}
			};
			relays.put(listener, relay);
			for (String name : providers) {
				manager.requestLocationUpdates(name, Math.max(minTime, 0), minDistance, relay, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			deliver(listener, new AMapLocation("lbs", ERROR_NO_LOCATION, e.getMessage()));
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = relays.remove(listener);
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}

	public void destroy() {
		for (LocationListener relay : relays.values()) {
			manager.removeUpdates(relay);
		}
		relays.clear();
	}

	/** Looks the address up off the main thread, then calls the listener on it. */
	private void deliver(final AMapLocationListener listener, final AMapLocation location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (location.getAMapException().getErrorCode() == 0) {
					describe(location);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLocationChanged(location);
					}
				});
			}
		}).start();
	}

	private void describe(AMapLocation location) {
		String desc = String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
		String cityCode = "";
		try {
			if (Geocoder.isPresent()) {
				List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address address = found.get(0);
					location.setAddress(address.getAdminArea(), address.getLocality(), address.getSubLocality(), address.getPostalCode());
					cityCode = address.getPostalCode() != null ? address.getPostalCode() : "";
					if (address.getMaxAddressLineIndex() >= 0) {
						desc = address.getAddressLine(0);
					}
				}
			}
		} catch (Exception e) {
			// No address: the coordinates describe the place.
		}
		Bundle extras = new Bundle();
		extras.putString("desc", desc);
		extras.putString("citycode", cityCode);
		location.setExtras(extras);
	}
}
