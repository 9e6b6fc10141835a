/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the community
 * service as the app calls it (obtained from CommunityFactory.getCommSDK). Every call answers
 * asynchronously on the main thread: listener.onStart(), then listener.onComplete(answer). The
 * implementation (impl.CommunitySDKImpl) keeps the data in memory for the process (impl.CommStore).
 * Lists come a page at a time (CommConfig fetch count); nextPageUrl goes to fetchNextPageData.
 */
package com.umeng.comm.core;

import android.graphics.Bitmap;
import android.location.Location;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners.CommListener;
import com.umeng.comm.core.listeners.Listeners.FetchListener;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.FeedCommentResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.LikeMeResponse;
import com.umeng.comm.core.nets.responses.LikesResponse;
import com.umeng.comm.core.nets.responses.LocationResponse;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.responses.UsersResponse;

/**
 * The library's CommunitySDK also declares initSDK, login and logout among others, and this
 * interface declares fewer of its calls.
 */
public interface CommunitySDK {

	CommConfig getConfig();

	// users
	void fetchUserProfile(String userId, FetchListener<ProfileResponse> listener);

	void updateUserProfile(CommUser user, CommListener listener);

	void updateUserProtrait(Bitmap bitmap, FetchListener<PortraitUploadResponse> listener);

	void fetchRecommendedUsers(FetchListener<UsersResponse> listener);

	/** Users who posted in the topic, the most active first. */
	void fetchActiveUsers(String topicId, FetchListener<UsersResponse> listener);

	// follows
	void followUser(CommUser user, FetchListener<Response> listener);

	void cancelFollowUser(CommUser user, FetchListener<Response> listener);

	/** Users who follow userId. */
	void fetchFans(String userId, FetchListener<FansResponse> listener);

	/** Users whom userId follows. */
	void fetchFollowedUser(String userId, FetchListener<FansResponse> listener);

	// topics
	void fetchTopics(FetchListener<TopicResponse> listener);

	void fetchRecommendedTopics(FetchListener<TopicResponse> listener);

	// feeds
	void fetchTopicFeed(String topicId, FetchListener<FeedsResponse> listener);

	void fetchTopicRecommendFeed(String topicId, FetchListener<FeedsResponse> listener);

	/** Recommended feeds of all topics. */
	void fetchRecommendedFeeds(FetchListener<FeedsResponse> listener);

	/** Feeds of the logged-in user and of the users they follow. */
	void fetchFollowedFeeds(FetchListener<FeedsResponse> listener);

	/** Feeds posted by userId. */
	void fetchUserFeeds(String userId, FetchListener<FeedsResponse> listener);

	void fetchFeedWithId(String feedId, FetchListener<FeedItemResponse> listener);

	void postFeed(FeedItem feed, FetchListener<FeedItemResponse> listener);

	/** Posts a feed of the logged-in user that forwards sourceFeed, with text. */
	void forwardFeed(FeedItem sourceFeed, String text, FetchListener<FeedItemResponse> listener);

	void deleteFeed(String feedId, CommListener listener);

	// comments and likes
	void fetchFeedComments(String feedId, FetchListener<CommentResponse> listener);

	void postComment(Comment comment, FetchListener<SimpleResponse> listener);

	void fetchFeedLikes(String feedId, FetchListener<LikesResponse> listener);

	void postLike(String feedId, FetchListener<SimpleResponse> listener);

	void postUnLike(String feedId, FetchListener<SimpleResponse> listener);

	/** Comments on the logged-in user's feeds and replies to them (type is not used). */
	void fetchReceivedComments(int type, FetchListener<FeedCommentResponse> listener);

	/** Likes of userId's feeds ("" = the logged-in user). */
	void fetchLikedRecords(String userId, FetchListener<LikeMeResponse> listener);

	<T extends Response> void fetchNextPageData(String nextPageUrl, Class<T> responseClass, FetchListener<T> listener);

	// location
	void getLocationAddr(Location location, FetchListener<LocationResponse> listener);
}
