/*
 * Callbacks a feed-list presenter uses to drive its screen: loading state, clearing the list,
 * feeds from server or cache, and failed answers it can pass on.
 */
package com.vellarex.haigou.ui.community.ui.view;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.responses.AbsResponse;

import java.util.List;

/**
 * A feed list that a FeedListPresenter fills.
 */
public interface MvpFeedView {

    void showLoading();

    void hideLoading();

    void clearListView();

    /** The first page came from the server. */
    void fetchDataComplete(List<FeedItem> feedItems);

    /** The feeds came from the local cache (no network). */
    void fetchSqlComplete(List<FeedItem> feedItems);

    /** A failed answer; true when the view has dealt with it. */
    boolean handleResponse(AbsResponse<?> response);
}
