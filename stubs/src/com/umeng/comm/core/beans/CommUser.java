/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a community
 * user as the app reads it. Plain Parcelable bean (not Serializable), equal by id. isFollowed and
 * extraData "is_focused" are relative to the logged-in user; the in-memory service (CommStore)
 * fills them and the counts when it hands a user out.
 */
package com.umeng.comm.core.beans;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CommUser implements Parcelable {

	public enum Permisson {
		COMMON, ADMIN, SUPPER_ADMIN
	}

	public String id;
	public String name;
	public String iconUrl;
	/** JSON text, e.g. {"label":"..."} */
	public String customField;
	public int fansCount;
	public int likedCount;
	public boolean isRecommended;
	public boolean isFollowed;
	public Bundle extraData = new Bundle();
	public Permisson permisson = Permisson.COMMON;
	public Source source = Source.SELF_ACCOUNT;

	public CommUser() {
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CommUser && TextUtils.equals(id, ((CommUser) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
		out.writeString(iconUrl);
		out.writeString(customField);
		out.writeInt(fansCount);
		out.writeInt(likedCount);
		out.writeInt(isRecommended ? 1 : 0);
		out.writeInt(isFollowed ? 1 : 0);
		out.writeBundle(extraData);
		out.writeString(permisson.name());
		out.writeString(source.name());
	}

	public static final Creator<CommUser> CREATOR = new Creator<CommUser>() {
		@Override
		public CommUser createFromParcel(Parcel in) {
			CommUser user = new CommUser();
			user.id = in.readString();
			user.name = in.readString();
			user.iconUrl = in.readString();
			user.customField = in.readString();
			user.fansCount = in.readInt();
			user.likedCount = in.readInt();
			user.isRecommended = in.readInt() == 1;
			user.isFollowed = in.readInt() == 1;
			user.extraData = in.readBundle(CommUser.class.getClassLoader());
			user.permisson = Permisson.valueOf(in.readString());
			user.source = Source.valueOf(in.readString());
			return user;
		}

		@Override
		public CommUser[] newArray(int size) {
			return new CommUser[size];
		}
	};
}
