/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a provider of
 * the device location. requestLocation answers on the main thread with a Location or null.
 */
package com.umeng.comm.core.location;

import android.content.Context;
import android.location.Location;

import com.umeng.comm.core.listeners.Listeners;

public interface Locateable {
	void requestLocation(Context context, Listeners.FetchListener<Location> listener);

	void onPause();
}
