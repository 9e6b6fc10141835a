/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the community
 * service the app calls. Each call is answered on the main thread (posted to a main-looper Handler):
 * listener.onStart(), then listener.onComplete(answer from CommStore, the in-memory service).
 * Address lookups and avatar storing run on a background thread first. The login check logs in
 * through the app's Loginable (LoginSDKManager) when nobody is logged in.
 */
package com.umeng.comm.core.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners.CommListener;
import com.umeng.comm.core.listeners.Listeners.FetchListener;
import com.umeng.comm.core.login.AbsLoginResultStrategy;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.login.Loginable;
import com.umeng.comm.core.nets.Response;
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
import com.umeng.comm.core.sdkmanager.LoginSDKManager;

public class CommunitySDKImpl implements CommunitySDK {

	/** The work of one call, done where the answer is delivered. */
	private interface Work<T> {
		T run();
	}

	private final CommStore mStore;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	CommunitySDKImpl(CommStore store) {
		mStore = store;
	}

	private <T> void answer(final FetchListener<T> listener, final Work<T> work) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(work.run());
			}
		});
	}

	/** Does the work on a background thread, then answers on the main thread. */
	private <T> void answerFromBackground(final FetchListener<T> listener, final Work<T> work) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final T result = work.run();
				answer(listener, new Work<T>() {
					@Override
					public T run() {
						return result;
					}
				});
			}
		}, "CommStore").start();
	}

	private static String viewer() {
		CommUser user = CommConfig.getConfig().loginedUser;
		return user == null || TextUtils.isEmpty(user.id) ? null : user.id;
	}

	/** See CommonUtils.checkLoginAndFireCallback. */
	public void checkLogin(final Context context, final FetchListener<LoginResponse> listener) {
		final LoginResponse state = mStore.loginState(viewer());
		Loginable impl = LoginSDKManager.getInstance().getCurrentSDK();
		if (state.errCode == 0 || impl == null) {
			answer(listener, new Work<LoginResponse>() {
				@Override
				public LoginResponse run() {
					return state;
				}
			});
			return;
		}
		impl.login(context, new LoginListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(final int code, final CommUser user) {
				answer(listener, new Work<LoginResponse>() {
					@Override
					public LoginResponse run() {
						if (code != 200) {
							return mStore.loginState(null);
						}
						LoginResponse response = mStore.login(user);
						if (response.errCode == 0) {
							CommConfig.getConfig().loginedUser = response.result;
						}
						AbsLoginResultStrategy strategy = CommConfig.getConfig().getLoginResultStrategy();
						if (strategy != null) {
							strategy.onLoginResult(context, response.result, response);
						}
						return response;
					}
				});
			}
		});
	}

	@Override
	public CommConfig getConfig() {
		return CommConfig.getConfig();
	}

	@Override
	public void fetchUserProfile(final String userId, FetchListener<ProfileResponse> listener) {
		answer(listener, new Work<ProfileResponse>() {
			@Override
			public ProfileResponse run() {
				return mStore.fetchUserProfile(userId, viewer());
			}
		});
	}

	@Override
	public void updateUserProfile(final CommUser user, CommListener listener) {
		answer(listener, new Work<Response>() {
			@Override
			public Response run() {
				return mStore.updateUserProfile(user, viewer());
			}
		});
	}

	@Override
	public void updateUserProtrait(final Bitmap bitmap, FetchListener<PortraitUploadResponse> listener) {
		final String viewer = viewer();
		answerFromBackground(listener, new Work<PortraitUploadResponse>() {
			@Override
			public PortraitUploadResponse run() {
				return mStore.updatePortrait(bitmap, viewer);
			}
		});
	}

	@Override
	public void fetchRecommendedUsers(FetchListener<UsersResponse> listener) {
		answer(listener, new Work<UsersResponse>() {
			@Override
			public UsersResponse run() {
				return mStore.fetchRecommendedUsers(viewer());
			}
		});
	}

	@Override
	public void fetchActiveUsers(String topicId, FetchListener<UsersResponse> listener) {
		page(listener, UsersResponse.class, CommStore.KIND_ACTIVE_USERS, topicId);
	}

	@Override
	public void followUser(final CommUser user, FetchListener<Response> listener) {
		answer(listener, new Work<Response>() {
			@Override
			public Response run() {
				return mStore.follow(user.id, viewer(), true);
			}
		});
	}

	@Override
	public void cancelFollowUser(final CommUser user, FetchListener<Response> listener) {
		answer(listener, new Work<Response>() {
			@Override
			public Response run() {
				return mStore.follow(user.id, viewer(), false);
			}
		});
	}

	@Override
	public void fetchFans(String userId, FetchListener<FansResponse> listener) {
		page(listener, FansResponse.class, CommStore.KIND_FANS, userId);
	}

	@Override
	public void fetchFollowedUser(String userId, FetchListener<FansResponse> listener) {
		page(listener, FansResponse.class, CommStore.KIND_FOLLOWED_USERS, userId);
	}

	@Override
	public void fetchTopics(FetchListener<TopicResponse> listener) {
		answer(listener, new Work<TopicResponse>() {
			@Override
			public TopicResponse run() {
				return mStore.fetchTopics(false);
			}
		});
	}

	@Override
	public void fetchRecommendedTopics(FetchListener<TopicResponse> listener) {
		answer(listener, new Work<TopicResponse>() {
			@Override
			public TopicResponse run() {
				return mStore.fetchTopics(true);
			}
		});
	}

	@Override
	public void fetchTopicFeed(String topicId, FetchListener<FeedsResponse> listener) {
		page(listener, FeedsResponse.class, CommStore.KIND_TOPIC_FEEDS, topicId);
	}

	@Override
	public void fetchTopicRecommendFeed(String topicId, FetchListener<FeedsResponse> listener) {
		page(listener, FeedsResponse.class, CommStore.KIND_TOPIC_RECOMMENDED_FEEDS, topicId);
	}

	@Override
	public void fetchRecommendedFeeds(FetchListener<FeedsResponse> listener) {
		page(listener, FeedsResponse.class, CommStore.KIND_RECOMMENDED_FEEDS, "");
	}

	@Override
	public void fetchFollowedFeeds(FetchListener<FeedsResponse> listener) {
		String viewer = viewer();
		page(listener, FeedsResponse.class, CommStore.KIND_FOLLOWED_FEEDS, viewer == null ? "" : viewer);
	}

	@Override
	public void fetchUserFeeds(String userId, FetchListener<FeedsResponse> listener) {
		page(listener, FeedsResponse.class, CommStore.KIND_USER_FEEDS, userId);
	}

	@Override
	public void fetchFeedWithId(final String feedId, FetchListener<FeedItemResponse> listener) {
		answer(listener, new Work<FeedItemResponse>() {
			@Override
			public FeedItemResponse run() {
				return mStore.fetchFeed(feedId, viewer());
			}
		});
	}

	@Override
	public void postFeed(final FeedItem feed, FetchListener<FeedItemResponse> listener) {
		answer(listener, new Work<FeedItemResponse>() {
			@Override
			public FeedItemResponse run() {
				return mStore.postFeed(feed, null, viewer());
			}
		});
	}

	@Override
	public void forwardFeed(final FeedItem sourceFeed, final String text, FetchListener<FeedItemResponse> listener) {
		answer(listener, new Work<FeedItemResponse>() {
			@Override
			public FeedItemResponse run() {
				FeedItem feed = new FeedItem();
				feed.text = text;
				return mStore.postFeed(feed, sourceFeed.id, viewer());
			}
		});
	}

	@Override
	public void deleteFeed(final String feedId, CommListener listener) {
		answer(listener, new Work<Response>() {
			@Override
			public Response run() {
				return mStore.deleteFeed(feedId, viewer());
			}
		});
	}

	@Override
	public void fetchFeedComments(String feedId, FetchListener<CommentResponse> listener) {
		page(listener, CommentResponse.class, CommStore.KIND_COMMENTS, feedId);
	}

	@Override
	public void postComment(final Comment comment, FetchListener<SimpleResponse> listener) {
		answer(listener, new Work<SimpleResponse>() {
			@Override
			public SimpleResponse run() {
				return mStore.postComment(comment, viewer());
			}
		});
	}

	@Override
	public void fetchFeedLikes(String feedId, FetchListener<LikesResponse> listener) {
		page(listener, LikesResponse.class, CommStore.KIND_LIKES, feedId);
	}

	@Override
	public void postLike(final String feedId, FetchListener<SimpleResponse> listener) {
		answer(listener, new Work<SimpleResponse>() {
			@Override
			public SimpleResponse run() {
				return mStore.like(feedId, viewer(), true);
			}
		});
	}

	@Override
	public void postUnLike(final String feedId, FetchListener<SimpleResponse> listener) {
		answer(listener, new Work<SimpleResponse>() {
			@Override
			public SimpleResponse run() {
				return mStore.like(feedId, viewer(), false);
			}
		});
	}

	@Override
	public void fetchReceivedComments(int type, FetchListener<FeedCommentResponse> listener) {
		String viewer = viewer();
		page(listener, FeedCommentResponse.class, CommStore.KIND_RECEIVED_COMMENTS, viewer == null ? "" : viewer);
	}

	@Override
	public void fetchLikedRecords(String userId, FetchListener<LikeMeResponse> listener) {
		String viewer = viewer();
		if (TextUtils.isEmpty(userId)) {
			userId = viewer == null ? "" : viewer;
		}
		page(listener, LikeMeResponse.class, CommStore.KIND_RECEIVED_LIKES, userId);
	}

	@Override
	public <T extends Response> void fetchNextPageData(final String nextPageUrl, final Class<T> responseClass,
			FetchListener<T> listener) {
		answer(listener, new Work<T>() {
			@Override
			public T run() {
				return mStore.page(nextPageUrl, responseClass, viewer());
			}
		});
	}

	private <T extends Response> void page(FetchListener<T> listener, Class<T> responseClass, String kind, String key) {
		fetchNextPageData(CommStore.pageUrl(kind, key, 0), responseClass, listener);
	}

	@Override
	public void getLocationAddr(final Location location, FetchListener<LocationResponse> listener) {
		answerFromBackground(listener, new Work<LocationResponse>() {
			@Override
			public LocationResponse run() {
				return mStore.findAddresses(location);
			}
		});
	}
}
