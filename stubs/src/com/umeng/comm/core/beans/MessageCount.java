/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): unread message
 * counts as the app passes them between screens. Parcelable (not Serializable).
 */
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageCount implements Parcelable {

	public int unReadLikesCount;
	public int unReadCommentsCount;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(unReadLikesCount);
		out.writeInt(unReadCommentsCount);
	}

	public static final Creator<MessageCount> CREATOR = new Creator<MessageCount>() {
		@Override
		public MessageCount createFromParcel(Parcel in) {
			MessageCount count = new MessageCount();
			count.unReadLikesCount = in.readInt();
			count.unReadCommentsCount = in.readInt();
			return count;
		}

		@Override
		public MessageCount[] newArray(int size) {
			return new MessageCount[size];
		}
	};
}
