/*
 * Keeps the feed given to setFeedItem for subclasses to read; nothing is fetched here.
 */
package com.vellarex.haigou.ui.community.presenter;

import com.umeng.comm.core.beans.FeedItem;

/**
 * Presenter of one feed's content view: the feed it shows.
 */
public class FeedContentPresenter extends BaseFragmentPresenter<FeedItem> {

    protected FeedItem mFeedItem;

    public void setFeedItem(FeedItem feedItem) {
        mFeedItem = feedItem;
    }
}
