/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): unread message
 * counts as the app passes them between screens. Parcelable (not Serializable).
 */
package com.umeng.comm.core.beans;

public class MessageCount extends ParcelableBean {

	public int unReadLikesCount;
	public int unReadCommentsCount;

	public static final Creator<MessageCount> CREATOR = creator(MessageCount.class);
}
