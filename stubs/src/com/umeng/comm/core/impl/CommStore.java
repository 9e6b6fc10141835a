/*
 * Stand-in for the Umeng community service (com.umeng.comm, not served by any registry): the data
 * the real service keeps on its server, held here in memory for the whole process, and the rules
 * that answer each call from it: users (made by logins), follows, topics, feeds, comments, likes and
 * uploaded images (copied into the app's private storage, handed out as file:// URLs). Nothing is
 * canned: every answer is computed from what was stored, with the counts and the flags relative to
 * the logged-in user (isLiked, isFollowed). Deleted feeds keep status 2 and leave every list.
 * The service's web console (topics, recommendations) has no app screen: addTopic, recommendFeed
 * and recommendUser stand for it, for tests and the start command; clear() empties the store.
 */
package com.umeng.comm.core.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.beans.LocationItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.FeedCommentResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.LikeMeResponse;
import com.umeng.comm.core.nets.responses.LikesResponse;
import com.umeng.comm.core.nets.responses.LocationResponse;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.responses.UsersResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommStore {

	private static final int ERR_FAILED = 1;
	private static final int ERR_NOT_LOGIN = 1200;
	private static final int ERR_FEED_DELETED = 20001;

	static final String KIND_COMMENTS = "comments";
	static final String KIND_LIKES = "likes";
	static final String KIND_TOPIC_FEEDS = "topic_feeds";
	static final String KIND_TOPIC_RECOMMENDED_FEEDS = "topic_recommended_feeds";
	static final String KIND_RECOMMENDED_FEEDS = "recommended_feeds";
	static final String KIND_FOLLOWED_FEEDS = "followed_feeds";
	static final String KIND_USER_FEEDS = "user_feeds";
	static final String KIND_FANS = "fans";
	static final String KIND_FOLLOWED_USERS = "followed_users";
	static final String KIND_ACTIVE_USERS = "active_users";
	static final String KIND_RECEIVED_COMMENTS = "received_comments";
	static final String KIND_RECEIVED_LIKES = "received_likes";

	private static final String SCHEME = "comm";
	private static final int DELETED = 2;
	private static final CommStore sInstance = new CommStore();

	private Context mContext;
	private long mLastId;
	private final Map<String, CommUser> mUsers = new LinkedHashMap<String, CommUser>();
	/** {follower id, followed id}, in the order the follows were made */
	private final List<String[]> mFollows = new ArrayList<String[]>();
	private final Map<String, Topic> mTopics = new LinkedHashMap<String, Topic>();
	private final List<String> mRecommendedTopics = new ArrayList<String>();
	/** feeds in publish order; creator, topics, sourceFeed and atFriends point at stored records */
	private final Map<String, FeedItem> mFeeds = new LinkedHashMap<String, FeedItem>();
	/** comments and likes in time order; feedItem points at the stored feed */
	private final List<Comment> mComments = new ArrayList<Comment>();
	private final List<Like> mLikes = new ArrayList<Like>();

	public static CommStore get() {
		return sInstance;
	}

	synchronized void setContext(Context context) {
		mContext = context;
	}

	public synchronized Context getContext() {
		return mContext;
	}

	// ---- the service's console (no app screen) ----

	public synchronized Topic addTopic(String id, String name, String customField, boolean recommended) {
		Topic topic = new Topic();
		topic.id = id;
		topic.name = name;
		topic.customField = customField;
		mTopics.put(id, topic);
		mRecommendedTopics.remove(id);
		if (recommended) {
			mRecommendedTopics.add(id);
		}
		return topicView(topic);
	}

	public synchronized void recommendFeed(String feedId) {
		FeedItem feed = mFeeds.get(feedId);
		if (feed != null) {
			feed.isRecommended = true;
		}
	}

	public synchronized void recommendUser(String userId) {
		CommUser user = mUsers.get(userId);
		if (user != null) {
			user.isRecommended = true;
		}
	}

	public synchronized void clear() {
		mLastId = 0;
		mUsers.clear();
		mFollows.clear();
		mTopics.clear();
		mRecommendedTopics.clear();
		mFeeds.clear();
		mComments.clear();
		mLikes.clear();
	}

	// ---- users and login ----

	synchronized LoginResponse loginState(String viewer) {
		LoginResponse response = new LoginResponse();
		CommUser user = loggedIn(response, viewer);
		if (user != null) {
			response.result = userView(user, viewer);
		}
		return response;
	}

	/** A login made through the app's Loginable: the user is created on the first login. */
	synchronized LoginResponse login(CommUser user) {
		if (user == null || TextUtils.isEmpty(user.id)) {
			return loginState(null);
		}
		if (!mUsers.containsKey(user.id)) {
			CommUser record = new CommUser();
			record.id = user.id;
			record.name = user.name;
			record.iconUrl = user.iconUrl;
			record.customField = user.customField;
			if (user.source != null) {
				record.source = user.source;
			}
			mUsers.put(record.id, record);
		}
		return loginState(user.id);
	}

	synchronized ProfileResponse fetchUserProfile(String userId, String viewer) {
		ProfileResponse response = new ProfileResponse();
		CommUser user = userId == null ? null : mUsers.get(userId);
		if (user == null) {
			fail(response, ERR_FAILED, "用户不存在");
		} else {
			response.result = userView(user, viewer);
		}
		return response;
	}

	synchronized Response updateUserProfile(CommUser user, String viewer) {
		Response response = new Response();
		CommUser record = loggedIn(response, viewer);
		if (record == null) {
			return response;
		}
		if (user == null || !viewer.equals(user.id)) {
			fail(response, ERR_FAILED, "只能修改自己的资料");
		} else if (TextUtils.isEmpty(user.name)) {
			fail(response, ERR_FAILED, "用户名不能为空");
		} else {
			record.name = user.name;
			if (!TextUtils.isEmpty(user.iconUrl)) {
				record.iconUrl = user.iconUrl;
			}
			if (user.customField != null) {
				record.customField = user.customField;
			}
		}
		return response;
	}

	synchronized PortraitUploadResponse updatePortrait(Bitmap bitmap, String viewer) {
		PortraitUploadResponse response = new PortraitUploadResponse();
		CommUser record = loggedIn(response, viewer);
		if (record == null) {
			return response;
		}
		File file = newImageFile(".png");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				fail(response, ERR_FAILED, "头像上传失败");
				return response;
			}
		} catch (IOException e) {
			fail(response, ERR_FAILED, "头像上传失败");
			return response;
		} finally {
			close(out);
		}
		record.iconUrl = Uri.fromFile(file).toString();
		response.mIconUrl = record.iconUrl;
		response.result = record.iconUrl;
		return response;
	}

	synchronized UsersResponse fetchRecommendedUsers(String viewer) {
		UsersResponse response = new UsersResponse();
		response.result = new ArrayList<CommUser>();
		for (CommUser user : mUsers.values()) {
			if (user.isRecommended) {
				response.result.add(userView(user, viewer));
			}
		}
		return response;
	}

	synchronized Response follow(String userId, String viewer, boolean follow) {
		Response response = new Response();
		CommUser user = userId == null ? null : mUsers.get(userId);
		if (loggedIn(response, viewer) == null) {
			return response;
		}
		if (user == null) {
			fail(response, ERR_FAILED, "用户不存在");
		} else if (viewer.equals(userId)) {
			fail(response, ERR_FAILED, "不能关注自己");
		} else {
			String[] pair = findFollow(viewer, userId);
			if (follow && pair != null) {
				fail(response, ERR_FAILED, "已经关注过了");
			} else if (!follow && pair == null) {
				fail(response, ERR_FAILED, "尚未关注该用户");
			} else if (follow) {
				mFollows.add(new String[] { viewer, userId });
			} else {
				mFollows.remove(pair);
			}
		}
		return response;
	}

	// ---- topics ----

	synchronized TopicResponse fetchTopics(boolean recommendedOnly) {
		TopicResponse response = new TopicResponse();
		response.result = new ArrayList<Topic>();
		for (Topic topic : mTopics.values()) {
			if (!recommendedOnly || mRecommendedTopics.contains(topic.id)) {
				response.result.add(topicView(topic));
			}
		}
		return response;
	}

	// ---- feeds ----

	synchronized FeedItemResponse fetchFeed(String feedId, String viewer) {
		FeedItemResponse response = new FeedItemResponse();
		FeedItem feed = liveFeed(response, feedId);
		if (feed != null) {
			response.result = feedView(feed, viewer);
		}
		return response;
	}

	/** Posts feed (or, with sourceFeedId, a forward of that feed) as the logged-in user. */
	synchronized FeedItemResponse postFeed(FeedItem feed, String sourceFeedId, String viewer) {
		FeedItemResponse response = new FeedItemResponse();
		CommUser creator = loggedIn(response, viewer);
		FeedItem source = sourceFeedId == null ? null : mFeeds.get(sourceFeedId);
		if (creator == null) {
			return response;
		}
		if (sourceFeedId != null && (source == null || source.status >= DELETED)) {
			fail(response, ERR_FEED_DELETED, "feed已删除");
			return response;
		}
		FeedItem record = new FeedItem();
		record.id = nextId();
		record.text = feed.text;
		record.locationAddr = feed.locationAddr;
		record.location = feed.location == null ? null : new Location(feed.location);
		record.customField = feed.customField;
		record.type = feed.type;
		record.creator = creator;
		record.sourceFeed = source;
		record.publishTime = String.valueOf(System.currentTimeMillis());
		record.shareLink = SCHEME + "://feeds/" + record.id;
		for (ImageItem image : feed.imageUrls) {
			record.imageUrls.add(copy(image));
		}
		for (Topic topic : feed.topics) {
			Topic stored = topic == null ? null : mTopics.get(topic.id);
			if (stored != null && !record.topics.contains(stored)) {
				record.topics.add(stored);
			}
		}
		for (CommUser friend : feed.atFriends) {
			CommUser stored = friend == null ? null : mUsers.get(friend.id);
			if (stored != null) {
				record.atFriends.add(stored);
			}
		}
		mFeeds.put(record.id, record);
		response.result = feedView(record, viewer);
		return response;
	}

	synchronized Response deleteFeed(String feedId, String viewer) {
		Response response = new Response();
		CommUser user = loggedIn(response, viewer);
		FeedItem feed = user == null ? null : liveFeed(response, feedId);
		if (feed == null) {
			return response;
		}
		if (feed.creator != user && user.permisson == CommUser.Permisson.COMMON) {
			fail(response, ERR_FAILED, "只能删除自己的feed");
		} else {
			feed.status = DELETED;
		}
		return response;
	}

	// ---- comments and likes ----

	synchronized SimpleResponse postComment(Comment comment, String viewer) {
		SimpleResponse response = new SimpleResponse();
		CommUser creator = loggedIn(response, viewer);
		FeedItem feed = creator == null ? null : liveFeed(response, comment.feedId);
		if (feed == null) {
			return response;
		}
		if (TextUtils.isEmpty(comment.text)) {
			fail(response, ERR_FAILED, "评论内容不能为空");
		} else {
			Comment record = new Comment();
			record.id = nextId();
			record.feedId = feed.id;
			record.feedItem = feed;
			record.text = comment.text;
			record.creator = creator;
			record.replyUser = comment.replyUser == null ? null : mUsers.get(comment.replyUser.id);
			record.replyCommentId = comment.replyCommentId;
			record.createTime = now();
			mComments.add(record);
		}
		return response;
	}

	synchronized SimpleResponse like(String feedId, String viewer, boolean like) {
		SimpleResponse response = new SimpleResponse();
		CommUser user = loggedIn(response, viewer);
		FeedItem feed = user == null ? null : liveFeed(response, feedId);
		if (feed == null) {
			return response;
		}
		Like existing = null;
		for (Like record : mLikes) {
			if (record.feedItem == feed && record.creator == user) {
				existing = record;
			}
		}
		if (like && existing != null) {
			fail(response, ERR_FAILED, "已经赞过了");
		} else if (!like && existing == null) {
			fail(response, ERR_FAILED, "还没有赞过");
		} else if (like) {
			Like record = new Like();
			record.creator = user;
			record.feedItem = feed;
			record.createTime = now();
			mLikes.add(record);
		} else {
			mLikes.remove(existing);
		}
		return response;
	}

	// ---- pages of lists ----

	static String pageUrl(String kind, String key, int offset) {
		return new Uri.Builder().scheme(SCHEME).authority(kind).appendQueryParameter("key", key)
				.appendQueryParameter("offset", String.valueOf(offset)).build().toString();
	}

	/** The page of a list that pageUrl names, as responseClass (an error answer if it doesn't fit). */
	synchronized <T extends Response> T page(String url, Class<T> responseClass, String viewer) {
		Uri uri = Uri.parse(url == null ? "" : url);
		String kind = uri.getAuthority();
		String key = uri.getQueryParameter("key");
		int offset;
		try {
			offset = Integer.parseInt(uri.getQueryParameter("offset"));
		} catch (NumberFormatException e) {
			offset = -1;
		}
		List<?> records = kind == null || key == null || offset < 0 ? null : records(kind, key);
		if (records == null) {
			return failure(responseClass, ERR_FAILED, "无效的分页地址");
		}
		if ((KIND_FOLLOWED_FEEDS.equals(kind) || KIND_RECEIVED_COMMENTS.equals(kind)
				|| KIND_RECEIVED_LIKES.equals(kind)) && !mUsers.containsKey(key)) {
			return failure(responseClass, ERR_NOT_LOGIN, "请先登录");
		}
		int from = Math.min(offset, records.size());
		int to = Math.min(records.size(), from + Math.max(1, CommConfig.getConfig().getFetchCount()));
		AbsResponse<?> response = pageResponse(kind, records.subList(from, to), viewer);
		response.nextPageUrl = to < records.size() ? pageUrl(kind, key, to) : "";
		if (!responseClass.isInstance(response)) {
			return failure(responseClass, ERR_FAILED, "无效的分页地址");
		}
		return responseClass.cast(response);
	}

	/** The stored records of a list, newest first; null for an unknown kind. */
	private List<?> records(String kind, String key) {
		List<Object> records = new ArrayList<Object>();
		if (KIND_COMMENTS.equals(kind)) {
			for (Comment comment : mComments) {
				if (key.equals(comment.feedId)) {
					records.add(comment);
				}
			}
		} else if (KIND_LIKES.equals(kind)) {
			for (Like like : mLikes) {
				if (key.equals(like.feedItem.id)) {
					records.add(like);
				}
			}
		} else if (KIND_TOPIC_FEEDS.equals(kind) || KIND_TOPIC_RECOMMENDED_FEEDS.equals(kind)
				|| KIND_RECOMMENDED_FEEDS.equals(kind) || KIND_FOLLOWED_FEEDS.equals(kind)
				|| KIND_USER_FEEDS.equals(kind)) {
			for (FeedItem feed : mFeeds.values()) {
				if (feed.status < DELETED && feedInList(kind, key, feed)) {
					records.add(feed);
				}
			}
		} else if (KIND_FANS.equals(kind) || KIND_FOLLOWED_USERS.equals(kind)) {
			boolean fans = KIND_FANS.equals(kind);
			for (String[] pair : mFollows) {
				if (key.equals(pair[fans ? 1 : 0])) {
					records.add(mUsers.get(pair[fans ? 0 : 1]));
				}
			}
		} else if (KIND_ACTIVE_USERS.equals(kind)) {
			return activeUsers(key);
		} else if (KIND_RECEIVED_COMMENTS.equals(kind)) {
			for (Comment comment : mComments) {
				boolean toUser = key.equals(comment.feedItem.creator.id)
						|| (comment.replyUser != null && key.equals(comment.replyUser.id));
				if (toUser && !key.equals(comment.creator.id) && comment.feedItem.status < DELETED) {
					records.add(comment);
				}
			}
		} else if (KIND_RECEIVED_LIKES.equals(kind)) {
			for (Like like : mLikes) {
				if (key.equals(like.feedItem.creator.id) && !key.equals(like.creator.id)
						&& like.feedItem.status < DELETED) {
					records.add(like);
				}
			}
		} else {
			return null;
		}
		Collections.reverse(records);
		return records;
	}

	private boolean feedInList(String kind, String key, FeedItem feed) {
		if (KIND_TOPIC_FEEDS.equals(kind)) {
			return inTopic(feed, key);
		} else if (KIND_TOPIC_RECOMMENDED_FEEDS.equals(kind)) {
			return feed.isRecommended && inTopic(feed, key);
		} else if (KIND_RECOMMENDED_FEEDS.equals(kind)) {
			return feed.isRecommended;
		} else if (KIND_FOLLOWED_FEEDS.equals(kind)) {
			return key.equals(feed.creator.id) || findFollow(key, feed.creator.id) != null;
		}
		return key.equals(feed.creator.id);
	}

	/** Users who posted in the topic, the one with the most feeds first. */
	private List<CommUser> activeUsers(String topicId) {
		final Map<CommUser, Integer> counts = new LinkedHashMap<CommUser, Integer>();
		for (FeedItem feed : topicFeeds(topicId)) {
			Integer count = counts.get(feed.creator);
			counts.put(feed.creator, count == null ? 1 : count + 1);
		}
		List<CommUser> users = new ArrayList<CommUser>(counts.keySet());
		Collections.sort(users, new java.util.Comparator<CommUser>() {
			@Override
			public int compare(CommUser a, CommUser b) {
				return counts.get(b) - counts.get(a);
			}
		});
		return users;
	}

	@SuppressWarnings("unchecked")
	private AbsResponse<?> pageResponse(String kind, List<?> records, String viewer) {
		if (KIND_COMMENTS.equals(kind)) {
			CommentResponse response = new CommentResponse();
			response.result = new ArrayList<Comment>();
			for (Comment comment : (List<Comment>) records) {
				response.result.add(commentView(comment, viewer));
			}
			return response;
		} else if (KIND_LIKES.equals(kind)) {
			LikesResponse response = new LikesResponse();
			response.result = new ArrayList<Like>();
			for (Like like : (List<Like>) records) {
				response.result.add(likeView(like, viewer));
			}
			return response;
		} else if (KIND_FANS.equals(kind) || KIND_FOLLOWED_USERS.equals(kind) || KIND_ACTIVE_USERS.equals(kind)) {
			FansResponse response = KIND_ACTIVE_USERS.equals(kind) ? new UsersResponse() : new FansResponse();
			response.result = new ArrayList<CommUser>();
			for (CommUser user : (List<CommUser>) records) {
				response.result.add(userView(user, viewer));
			}
			return response;
		} else if (KIND_RECEIVED_COMMENTS.equals(kind)) {
			FeedCommentResponse response = new FeedCommentResponse();
			response.result = new ArrayList<FeedItem>();
			response.commentArrayList = new ArrayList<Comment>();
			for (Comment comment : (List<Comment>) records) {
				Comment view = commentView(comment, viewer);
				view.feedItem = eventFeed(view.creator, comment.text, comment.createTime, comment.feedItem, viewer);
				response.commentArrayList.add(view);
				response.result.add(view.feedItem);
			}
			return response;
		} else if (KIND_RECEIVED_LIKES.equals(kind)) {
			LikeMeResponse response = new LikeMeResponse();
			response.result = new ArrayList<FeedItem>();
			response.likeArrayList = new ArrayList<Like>();
			for (Like like : (List<Like>) records) {
				Like view = likeView(like, viewer);
				view.feedItem = eventFeed(view.creator, null, like.createTime, like.feedItem, viewer);
				response.likeArrayList.add(view);
				response.result.add(view.feedItem);
			}
			return response;
		}
		FeedsResponse response = new FeedsResponse();
		response.result = new ArrayList<FeedItem>();
		for (FeedItem feed : (List<FeedItem>) records) {
			response.result.add(feedView(feed, viewer));
		}
		return response;
	}

	// ---- images and places ----

	/** Keeps a copy of the local image; its file:// URL, or null when it can't be read. */
	public synchronized String storeImageFile(String localPath) {
		if (mContext == null || localPath == null || !new File(localPath).isFile()) {
			return null;
		}
		int dot = localPath.lastIndexOf('.');
		File file = newImageFile(dot > localPath.lastIndexOf('/') ? localPath.substring(dot) : "");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(localPath);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
			close(out);
		}
		return Uri.fromFile(file).toString();
	}

	/** The addresses the system geocoder finds for the location. */
	LocationResponse findAddresses(Location location) {
		LocationResponse response = new LocationResponse();
		response.result = new ArrayList<LocationItem>();
		Context context = getContext();
		if (location == null || context == null || !Geocoder.isPresent()) {
			fail(response, ERR_FAILED, "无法获取位置信息");
			return response;
		}
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(
					location.getLatitude(), location.getLongitude(), 5);
			for (Address address : addresses) {
				String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
				String name = address.getFeatureName() != null ? address.getFeatureName() : line;
				response.result.add(LocationItem.makeLocationItem(name, line, location));
			}
		} catch (IOException e) {
			fail(response, ERR_FAILED, "无法获取位置信息");
		}
		return response;
	}

	// ---- what the app gets: fresh copies with computed counts and flags ----

	private CommUser userView(CommUser record, String viewer) {
		CommUser user = new CommUser();
		user.id = record.id;
		user.name = record.name;
		user.iconUrl = record.iconUrl;
		user.customField = record.customField;
		user.permisson = record.permisson;
		user.source = record.source;
		user.isRecommended = record.isRecommended;
		for (String[] pair : mFollows) {
			if (record.id.equals(pair[1])) {
				user.fansCount++;
			}
		}
		for (Like like : mLikes) {
			if (like.feedItem.creator == record && like.feedItem.status < DELETED) {
				user.likedCount++;
			}
		}
		user.isFollowed = viewer != null && findFollow(viewer, record.id) != null;
		user.extraData.putBoolean("is_focused", user.isFollowed);
		return user;
	}

	private Topic topicView(Topic record) {
		Topic topic = new Topic();
		topic.id = record.id;
		topic.name = record.name;
		topic.customField = record.customField;
		for (FeedItem feed : topicFeeds(record.id)) {
			topic.feedCount++;
			for (ImageItem image : feed.imageUrls) {
				topic.imageItems.add(copy(image));
			}
		}
		return topic;
	}

	private FeedItem feedView(FeedItem record, String viewer) {
		FeedItem feed = new FeedItem();
		feed.id = record.id;
		feed.text = record.text;
		feed.publishTime = record.publishTime;
		feed.locationAddr = record.locationAddr;
		feed.location = record.location == null ? null : new Location(record.location);
		feed.customField = record.customField;
		feed.shareLink = record.shareLink;
		feed.status = record.status;
		feed.type = record.type;
		feed.isRecommended = record.isRecommended;
		feed.creator = userView(record.creator, viewer);
		if (record.sourceFeed != null) {
			feed.sourceFeed = feedView(record.sourceFeed, viewer);
		}
		for (ImageItem image : record.imageUrls) {
			feed.imageUrls.add(copy(image));
		}
		for (Topic topic : record.topics) {
			feed.topics.add(topicView(topic));
		}
		for (CommUser friend : record.atFriends) {
			feed.atFriends.add(userView(friend, viewer));
		}
		for (int i = mLikes.size() - 1; i >= 0; i--) {
			Like like = mLikes.get(i);
			if (like.feedItem == record) {
				feed.likes.add(likeView(like, viewer));
				feed.isLiked |= like.creator.id.equals(viewer);
			}
		}
		feed.likeCount = feed.likes.size();
		for (int i = mComments.size() - 1; i >= 0; i--) {
			if (mComments.get(i).feedItem == record) {
				feed.comments.add(commentView(mComments.get(i), viewer));
			}
		}
		feed.commentCount = feed.comments.size();
		for (FeedItem other : mFeeds.values()) {
			if (other.sourceFeed == record && other.status < DELETED) {
				feed.forwardCount++;
			}
		}
		return feed;
	}

	private Comment commentView(Comment record, String viewer) {
		Comment comment = new Comment();
		comment.id = record.id;
		comment.feedId = record.feedId;
		comment.text = record.text;
		comment.creator = userView(record.creator, viewer);
		comment.replyUser = record.replyUser == null ? null : userView(record.replyUser, viewer);
		comment.replyCommentId = record.replyCommentId;
		comment.createTime = record.createTime;
		return comment;
	}

	private Like likeView(Like record, String viewer) {
		Like like = new Like();
		like.creator = userView(record.creator, viewer);
		like.createTime = record.createTime;
		return like;
	}

	/** A received comment or like as an event: who did it and when, on which feed. */
	private FeedItem eventFeed(CommUser actor, String text, String createTime, FeedItem feed, String viewer) {
		FeedItem event = new FeedItem();
		event.creator = actor;
		event.text = text;
		try {
			event.publishTime = String.valueOf(timeFormat().parse(createTime).getTime());
		} catch (ParseException e) {
			event.publishTime = createTime;
		}
		event.sourceFeed = feedView(feed, viewer);
		return event;
	}

	// ---- helpers ----

	/** The logged-in user's record; null, with the response failed (1200), when nobody is. */
	private CommUser loggedIn(Response response, String viewer) {
		CommUser user = viewer == null ? null : mUsers.get(viewer);
		if (user == null) {
			fail(response, ERR_NOT_LOGIN, "请先登录");
		}
		return user;
	}

	/** The stored feed; null, with the response failed, when there is none or it was deleted. */
	private FeedItem liveFeed(Response response, String feedId) {
		FeedItem feed = feedId == null ? null : mFeeds.get(feedId);
		if (feed == null) {
			fail(response, ERR_FAILED, "feed不存在");
		} else if (feed.status >= DELETED) {
			fail(response, ERR_FEED_DELETED, "feed已删除");
			return null;
		}
		return feed;
	}

	/** The feeds of the topic that are not deleted, newest first. */
	private List<FeedItem> topicFeeds(String topicId) {
		List<FeedItem> feeds = new ArrayList<FeedItem>();
		for (FeedItem feed : mFeeds.values()) {
			if (feed.status < DELETED && inTopic(feed, topicId)) {
				feeds.add(feed);
			}
		}
		Collections.reverse(feeds);
		return feeds;
	}

	private boolean inTopic(FeedItem feed, String topicId) {
		for (Topic topic : feed.topics) {
			if (topic.id.equals(topicId)) {
				return true;
			}
		}
		return false;
	}

	private String[] findFollow(String followerId, String followedId) {
		for (String[] pair : mFollows) {
			if (pair[0].equals(followerId) && pair[1].equals(followedId)) {
				return pair;
			}
		}
		return null;
	}

	private String nextId() {
		return String.valueOf(++mLastId);
	}

	private File newImageFile(String suffix) {
		File dir = new File(mContext.getFilesDir(), "umeng_comm_images");
		dir.mkdirs();
		return new File(dir, "img_" + System.currentTimeMillis() + "_" + nextId() + suffix);
	}

	private static ImageItem copy(ImageItem image) {
		return new ImageItem(image.thumbnail, image.middleImageUrl, image.originImageUrl);
	}

	private static SimpleDateFormat timeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	}

	private static String now() {
		return timeFormat().format(new Date());
	}

	private static void fail(Response response, int errCode, String errMsg) {
		response.errCode = errCode;
		response.errMsg = errMsg;
	}

	private static <T extends Response> T failure(Class<T> responseClass, int errCode, String errMsg) {
		T response;
		try {
			response = responseClass.newInstance();
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(responseClass.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(responseClass.getName(), e);
		}
		fail(response, errCode, errMsg);
		return response;
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing more to do for a stream that was already used
			}
		}
	}
}
