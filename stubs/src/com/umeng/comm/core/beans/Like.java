/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a like of a
 * feed. createTime is "yyyy-MM-dd HH:mm:ss". In received-like lists feedItem is the event (the
 * liker as creator, the liked feed as sourceFeed). Parcelable so that it travels inside FeedItem.
 */
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Like implements Parcelable {

	public CommUser creator;
	public FeedItem feedItem;
	public String createTime;

	public Like() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(creator, flags);
		out.writeParcelable(feedItem, flags);
		out.writeString(createTime);
	}

	public static final Creator<Like> CREATOR = new Creator<Like>() {
		@Override
		public Like createFromParcel(Parcel in) {
			ClassLoader loader = Like.class.getClassLoader();
			Like like = new Like();
			like.creator = in.readParcelable(loader);
			like.feedItem = in.readParcelable(loader);
			like.createTime = in.readString();
			return like;
		}

		@Override
		public Like[] newArray(int size) {
			return new Like[size];
		}
	};
}
