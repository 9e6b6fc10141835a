/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a page of feeds,
 * newest first.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;

import java.util.List;

public class FeedsResponse extends AbsResponse<List<FeedItem>> {
}
