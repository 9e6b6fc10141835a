/*
 * Fills a feed list with followed feeds by overriding only loadDataFromServer; the answer goes to
 * the first-page listener that FeedListPresenter builds.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.content.Context;

import com.vellarex.haigou.ui.community.ui.view.MvpFeedView;

/**
 * The logged-in user's feeds and those of the users they follow.
 */
public class FollowedFeedListPresenter extends FeedListPresenter {

    public FollowedFeedListPresenter(MvpFeedView feedView, Context context) {
        super(feedView, context);
    }

    @Override
    public void loadDataFromServer() {
        mCommunitySDK.fetchFollowedFeeds(firstPageListener());
    }
}
