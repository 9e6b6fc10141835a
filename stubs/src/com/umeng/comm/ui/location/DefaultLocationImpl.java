/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the default
 * location provider: the newest last-known fix of the system's location providers (null when
 * there is none or location is not permitted), answered on the main thread. It starts no updates,
 * so onPause has nothing to stop.
 */
package com.umeng.comm.ui.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.location.Locateable;

public class DefaultLocationImpl implements Locateable {

	@Override
	public void requestLocation(Context context, final Listeners.FetchListener<Location> listener) {
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				Location newest = null;
				if (manager != null) {
					for (String provider : manager.getProviders(true)) {
						Location location;
						try {
							location = manager.getLastKnownLocation(provider);
						} catch (SecurityException e) {
							location = null;
						}
						if (location != null && (newest == null || location.getTime() > newest.getTime())) {
							newest = location;
						}
					}
				}
				listener.onComplete(newest);
			}
		});
	}

	@Override
	public void onPause() {
	}
}
