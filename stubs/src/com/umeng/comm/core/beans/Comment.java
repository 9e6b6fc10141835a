/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a comment on a
 * feed. createTime is "yyyy-MM-dd HH:mm:ss". In received-comment lists feedItem is the event (the
 * commenter as creator, the comment time as publishTime, the commented feed as sourceFeed).
 * Parcelable so that it travels inside FeedItem.
 */
package com.umeng.comm.core.beans;

public class Comment extends ParcelableBean {

	public String id;
	public String feedId;
	public String text;
	public CommUser creator;
	public CommUser replyUser;
	public String replyCommentId;
	public String createTime;
	public FeedItem feedItem;

	public static final Creator<Comment> CREATOR = creator(Comment.class);
}
