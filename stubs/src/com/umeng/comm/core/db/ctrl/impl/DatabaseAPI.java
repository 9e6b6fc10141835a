/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the SDK's local
 * cache of community data (feeds and topics), kept in memory for the process. Loads answer on the
 * main thread. Users are never loaded back, so none is kept.
 */
package com.umeng.comm.core.db.ctrl.impl;

import android.os.Handler;
import android.os.Looper;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseAPI {

	private static final DatabaseAPI sInstance = new DatabaseAPI();
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private final FeedDBAPI mFeedDBAPI = new FeedDBAPI();
	private final TopicDBAPI mTopicDBAPI = new TopicDBAPI();
	private final UserDBAPI mUserDBAPI = new UserDBAPI();

	public static DatabaseAPI getInstance() {
		return sInstance;
	}

	public FeedDBAPI getFeedDBAPI() {
		return mFeedDBAPI;
	}

	public TopicDBAPI getTopicDBAPI() {
		return mTopicDBAPI;
	}

	public UserDBAPI getUserDBAPI() {
		return mUserDBAPI;
	}

	private static <T> void answer(final Listeners.FetchListener<T> listener, final T result) {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(result);
			}
		});
	}

	public static class FeedDBAPI {
		private final Map<String, FeedItem> mFeeds = new LinkedHashMap<String, FeedItem>();

		public synchronized void saveFeedsToDB(List<FeedItem> feeds) {
			for (FeedItem feed : feeds) {
				mFeeds.remove(feed.id);
				mFeeds.put(feed.id, feed);
			}
		}

		public synchronized void deleteFeedFromDB(String feedId) {
			mFeeds.remove(feedId);
		}

		/** The saved feeds, the last saved first. */
		public synchronized void loadFeedsFromDB(Listeners.FetchListener<List<FeedItem>> listener) {
			List<FeedItem> feeds = new ArrayList<FeedItem>(mFeeds.values());
			Collections.reverse(feeds);
			answer(listener, feeds);
		}
	}

	public static class TopicDBAPI {
		private final List<Topic> mTopics = new ArrayList<Topic>();

		public synchronized void deleteAllTopics() {
			mTopics.clear();
		}

		public synchronized void saveTopicsToDB(List<Topic> topics) {
			mTopics.addAll(topics);
		}

		public synchronized void loadTopicsFromDB(Listeners.FetchListener<List<Topic>> listener) {
			answer(listener, (List<Topic>) new ArrayList<Topic>(mTopics));
		}
	}

	public static class UserDBAPI {
		/**
		 * The body is empty in this stub, so the user is dropped and never cached, unlike the SDK,
		 * which writes the user into its local database.
		 */
		public void saveUserInfoToDB(CommUser user) {
		}
	}
}
