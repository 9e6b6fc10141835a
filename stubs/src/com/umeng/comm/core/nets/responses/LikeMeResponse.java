/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a page of the
 * likes a user's feeds received (result holds the event feed of each).
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Like;

import java.util.List;

public class LikeMeResponse extends AbsResponse<List<FeedItem>> {

	public List<Like> likeArrayList;
}
