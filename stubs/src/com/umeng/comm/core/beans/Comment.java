/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a comment on a
 * feed. createTime is "yyyy-MM-dd HH:mm:ss". In received-comment lists feedItem is the event (the
 * commenter as creator, the comment time as publishTime, the commented feed as sourceFeed).
 * Parcelable so that it travels inside FeedItem.
 */
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Comment implements Parcelable {

	public String id;
	public String feedId;
	public String text;
	public CommUser creator;
	public CommUser replyUser;
	public String replyCommentId;
	public String createTime;
	public FeedItem feedItem;

	public Comment() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(feedId);
		out.writeString(text);
		out.writeParcelable(creator, flags);
		out.writeParcelable(replyUser, flags);
		out.writeString(replyCommentId);
		out.writeString(createTime);
		out.writeParcelable(feedItem, flags);
	}

	public static final Creator<Comment> CREATOR = new Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel in) {
			ClassLoader loader = Comment.class.getClassLoader();
			Comment comment = new Comment();
			comment.id = in.readString();
			comment.feedId = in.readString();
			comment.text = in.readString();
			comment.creator = in.readParcelable(loader);
			comment.replyUser = in.readParcelable(loader);
			comment.replyCommentId = in.readString();
			comment.createTime = in.readString();
			comment.feedItem = in.readParcelable(loader);
			return comment;
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};
}
