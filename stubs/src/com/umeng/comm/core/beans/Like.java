/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a like of a
 * feed. createTime is "yyyy-MM-dd HH:mm:ss". In received-like lists feedItem is the event (the
 * liker as creator, the liked feed as sourceFeed). Parcelable so that it travels inside FeedItem.
 */
package com.umeng.comm.core.beans;

public class Like extends ParcelableBean {

	public CommUser creator;
	public FeedItem feedItem;
	public String createTime;

	public static final Creator<Like> CREATOR = creator(Like.class);
}
