/*
 * Fills a feed list with the community's recommended feeds; the answer goes to FeedListPresenter's
 * firstPageListener, as in FollowedFeedListPresenter.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.content.Context;

import com.vellarex.haigou.ui.community.ui.view.MvpFeedView;

/**
 * The community's recommended feeds, of all topics.
 */
public class RecommendFeedPresenter extends FeedListPresenter {

    public RecommendFeedPresenter(MvpFeedView feedView, Context context) {
        super(feedView, context);
    }

    @Override
    public void loadDataFromServer() {
        mCommunitySDK.fetchRecommendedFeeds(firstPageListener());
    }
}
