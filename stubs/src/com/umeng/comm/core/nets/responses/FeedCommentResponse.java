/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a page of the
 * comments the logged-in user received (result holds the event feed of each).
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;

import java.util.List;

public class FeedCommentResponse extends AbsResponse<List<FeedItem>> {

	public List<Comment> commentArrayList;
}
