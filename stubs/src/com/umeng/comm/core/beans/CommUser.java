/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a community
 * user as the app reads it. Plain Parcelable bean (not Serializable), equal by id. isFollowed and
 * extraData "is_focused" are relative to the logged-in user; the in-memory service (CommStore)
 * fills them and the counts when it hands a user out.
 */
package com.umeng.comm.core.beans;

import android.os.Bundle;
import android.text.TextUtils;

public class CommUser extends ParcelableBean {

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

	@Override
	public boolean equals(Object o) {
		return o instanceof CommUser && TextUtils.equals(id, ((CommUser) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public static final Creator<CommUser> CREATOR = creator(CommUser.class);
}
