/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the addresses
 * found for a location.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.LocationItem;

import java.util.List;

public class LocationResponse extends AbsResponse<List<LocationItem>> {
}
