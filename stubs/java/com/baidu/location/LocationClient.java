/*
 * Stand-in for the Baidu location client (a device, not rebuilt here). start() takes the newest
 * last known fix of the platform's enabled location providers and its province and city from the
 * platform's Geocoder, on a worker thread, and reports it to the listeners on the main thread;
 * with no fix, or no place for it, they get null.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		new Thread(new Runnable() {
			public void run() {
				final BDLocation location = locate();
				handler.post(new Runnable() {
					public void run() {
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}).start();
	}

	public void stop() {
		listeners.clear();
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (fix == null || last.getTime() > fix.getTime())) {
					fix = last;
				}
			}
			if (fix == null) {
				return null;
			}
			List<Address> places = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			Address place = places == null || places.isEmpty() ? null : places.get(0);
			if (place == null || place.getAdminArea() == null || place.getLocality() == null) {
				return null;
			}
			return new BDLocation(place.getAdminArea(), place.getLocality());
		} catch (SecurityException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}
}
