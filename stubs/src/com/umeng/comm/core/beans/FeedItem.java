/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a community
 * feed (post). Parcelable (not Serializable), equal by id; its lists are never null. publishTime is
 * epoch milliseconds as text; status 2 marks a deleted feed. The in-memory service (CommStore)
 * computes the counts, likes, comments and the flags relative to the logged-in user.
 */
package com.umeng.comm.core.beans;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedItem implements Parcelable {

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

	public FeedItem() {
	}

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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(text);
		out.writeString(publishTime);
		out.writeString(locationAddr);
		out.writeString(customField);
		out.writeString(shareLink);
		out.writeInt(status);
		out.writeInt(type);
		out.writeInt(likeCount);
		out.writeInt(commentCount);
		out.writeInt(forwardCount);
		out.writeInt(isLiked ? 1 : 0);
		out.writeInt(isRecommended ? 1 : 0);
		out.writeParcelable(creator, flags);
		out.writeParcelable(sourceFeed, flags);
		out.writeParcelable(location, flags);
		out.writeTypedList(likes);
		out.writeTypedList(comments);
		out.writeTypedList(atFriends);
		out.writeTypedList(imageUrls);
		out.writeTypedList(topics);
	}

	public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
		@Override
		public FeedItem createFromParcel(Parcel in) {
			ClassLoader loader = FeedItem.class.getClassLoader();
			FeedItem feed = new FeedItem();
			feed.id = in.readString();
			feed.text = in.readString();
			feed.publishTime = in.readString();
			feed.locationAddr = in.readString();
			feed.customField = in.readString();
			feed.shareLink = in.readString();
			feed.status = in.readInt();
			feed.type = in.readInt();
			feed.likeCount = in.readInt();
			feed.commentCount = in.readInt();
			feed.forwardCount = in.readInt();
			feed.isLiked = in.readInt() == 1;
			feed.isRecommended = in.readInt() == 1;
			feed.creator = in.readParcelable(loader);
			feed.sourceFeed = in.readParcelable(loader);
			feed.location = in.readParcelable(Location.class.getClassLoader());
			in.readTypedList(feed.likes, Like.CREATOR);
			in.readTypedList(feed.comments, Comment.CREATOR);
			in.readTypedList(feed.atFriends, CommUser.CREATOR);
			in.readTypedList(feed.imageUrls, ImageItem.CREATOR);
			in.readTypedList(feed.topics, Topic.CREATOR);
			return feed;
		}

		@Override
		public FeedItem[] newArray(int size) {
			return new FeedItem[size];
		}
	};
}
