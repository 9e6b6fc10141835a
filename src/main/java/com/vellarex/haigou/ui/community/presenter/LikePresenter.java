/*
 * Sends like and unlike requests for a feed and, when the server accepts one, updates the local
 * FeedItem to match. postLike and postUnlike each build a LikeListener that remembers mFeedItem as
 * it was when the request went out; its onComplete updates that feed through updateFeed and tells
 * mLikeView only if the presenter still shows the same feed.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.vellarex.haigou.ui.community.ui.view.MvpLikeView;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.SimpleResponse;

import java.util.Iterator;

/**
 * Likes and unlikes the feed of a feed view. On success the feed's like state, count and likers
 * change, the view shows the new state and the result listener hears of it (status 0).
 */
public class LikePresenter extends FeedContentPresenter {

    private MvpLikeView mLikeView;
    private Listeners.OnResultListener mResultListener;

    public LikePresenter(MvpLikeView likeView) {
        mLikeView = likeView;
    }

    public void setResultListener(Listeners.OnResultListener listener) {
        mResultListener = listener;
    }

    public void postLike(String feedId) {
        mCommunitySDK.postLike(feedId, new LikeListener(mFeedItem, true));
    }

    public void postUnlike(String feedId) {
        mCommunitySDK.postUnLike(feedId, new LikeListener(mFeedItem, false));
    }

    private class LikeListener extends Listeners.SimpleFetchListener<SimpleResponse> {
        private final FeedItem mFeed;
        private final boolean mLike;

        LikeListener(FeedItem feed, boolean like) {
            mFeed = feed;
            mLike = like;
        }

        @Override
        public void onComplete(SimpleResponse response) {
            // Once detached, even a failed answer is dropped without a toast.
            if (isDetached()) {
                return;
            }
            if (response.errCode != 0) {
                Toast.makeText(mContext, TextUtils.isEmpty(response.errMsg) ? "操作失败" : response.errMsg,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (mFeed != null) {
                updateFeed(mFeed, mLike);
                // Identity check: if mFeedItem was replaced while the request was in flight, the
                // old feed is still updated but the view, now showing another feed, is left alone.
                if (mFeed == mFeedItem) {
                    mLikeView.like(mLike);
                }
            }
            if (mResultListener != null) {
                mResultListener.onResult(0);
            }
        }
    }

    private static void updateFeed(FeedItem feed, boolean like) {
        CommUser user = CommConfig.getConfig().loginedUser;
        feed.isLiked = like;
        if (like) {
            feed.likeCount++;
            Like record = new Like();
            record.creator = user;
            record.feedItem = feed;
            feed.likes.add(record);
        } else {
            // Floored at zero: a count of 3 becomes 2, a count of 0 stays 0.
            feed.likeCount = Math.max(0, feed.likeCount - 1);
            for (Iterator<Like> it = feed.likes.iterator(); it.hasNext();) {
                Like record = it.next();
                // Removes every like whose creator id matches the logged-in user's, not just one;
                // with no logged-in user nothing is removed.
                if (record.creator != null && user != null && TextUtils.equals(record.creator.id, user.id)) {
                    it.remove();
                }
            }
        }
    }
}
