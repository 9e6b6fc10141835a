/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a community
 * feed (post). Parcelable (not Serializable), equal by id; its lists are never null. publishTime is
 * epoch milliseconds as text; status 2 marks a deleted feed. The in-memory service (CommStore)
 * computes the counts, likes, comments and the flags relative to the logged-in user.
 */
package com.umeng.comm.core.beans;

import android.location.Location;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedItem extends ParcelableBean {

	public String id;
	public String text;
	public String publishTime;
	public String locationAddr;
	/** JSON text, key "labels" = labels joined by '&' */
	public String customField;
	public String shareLink;
	public int status;
	public int type;
	public int likeCount;
	public int commentCount;
	public int forwardCount;
	public boolean isLiked;
	public boolean isRecommended;
	public CommUser creator;
	public FeedItem sourceFeed;
	public Location location;
	public List<Like> likes = new ArrayList<Like>();
	public List<Comment> comments = new ArrayList<Comment>();
	public List<CommUser> atFriends = new ArrayList<CommUser>();
	public List<ImageItem> imageUrls = new ArrayList<ImageItem>();
	public List<Topic> topics = new ArrayList<Topic>();

	public List<ImageItem> getImages() {
		return imageUrls;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FeedItem && TextUtils.equals(id, ((FeedItem) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public static final Creator<FeedItem> CREATOR = creator(FeedItem.class);
}
