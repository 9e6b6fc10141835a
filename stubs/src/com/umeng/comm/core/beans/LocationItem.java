/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): one address
 * found for a location (description = the address shown and stored as FeedItem.locationAddr,
 * detail = its second line). The location itself is not kept: nothing reads it back.
 */
package com.umeng.comm.core.beans;

import android.location.Location;

public class LocationItem {

	public String description;
	public String detail;

	public static LocationItem makeLocationItem(String description, String detail, Location location) {
		LocationItem item = new LocationItem();
		item.description = description;
		item.detail = detail;
		return item;
	}
}
