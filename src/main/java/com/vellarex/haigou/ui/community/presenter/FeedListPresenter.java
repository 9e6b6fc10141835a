/*
 * Subclasses start the first load; firstPageListener handles that page and fetchNextPageData the
 * rest, both sharing mNextPageUrl and dropping answers once isDetached is true. The first page
 * goes to the view whole through fetchDataComplete, while later pages are merged straight into the
 * adapter's list, skipping feeds already there. Each fetched page is passed to saveDataToDB, and
 * loadDataFromDB hands cached feeds to fetchSqlComplete. setFeedListViewAdapter must be called
 * before paging, or later pages are fetched and saved but never shown.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.vellarex.haigou.ui.community.adapter.CommonAdapter;
import com.vellarex.haigou.ui.community.ui.view.MvpFeedView;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed list fetched page by page: the first page goes to the view (fetchDataComplete), the
 * following pages are appended to the list's adapter, and every fetched page is cached so the
 * list can be shown without a network (loadDataFromDB).
 */
public abstract class FeedListPresenter extends BaseFeedPresenter {

    protected MvpFeedView mFeedView;
    protected CommonAdapter<FeedItem, ?> mFeedAdapter;
    /** The next page to fetch; null or empty when there is none. */
    protected String mNextPageUrl;

    public FeedListPresenter(MvpFeedView feedView, Context context) {
        mFeedView = feedView;
        // Attaches in the constructor, so the service is ready for the first load without a
        // separate attach call.
        attach(context);
    }

    public void setFeedListViewAdapter(CommonAdapter<FeedItem, ?> adapter) {
        mFeedAdapter = adapter;
    }

    /** Fetches the first page from the community service into firstPageListener. */
    public abstract void loadDataFromServer();

    protected Listeners.FetchListener<FeedsResponse> firstPageListener() {
        return new Listeners.FetchListener<FeedsResponse>() {
            @Override
            public void onStart() {
                // Loading is shown only on a screen that is still attached.
                if (!isDetached()) {
                    mFeedView.showLoading();
                }
            }

            @Override
            public void onComplete(FeedsResponse response) {
                if (isDetached()) {
                    return;
                }
                mFeedView.hideLoading();
                if (response.errCode != 0) {
                    mFeedView.handleResponse(response);
                    // The list keeps what it showed; this only ends the refresh.
                    mFeedView.fetchDataComplete(shownFeeds());
                    return;
                }
                // A null result is treated as an empty page, so the view always gets a list.
                List<FeedItem> feeds = response.result != null ? response.result : new ArrayList<FeedItem>();
                // A first page resets paging, so a refresh starts again from its next URL.
                mNextPageUrl = response.nextPageUrl;
                // Cached before it is shown; an empty page goes to saveDataToDB too.
                saveDataToDB(feeds);
                mFeedView.fetchDataComplete(feeds);
            }
        };
    }

    private List<FeedItem> shownFeeds() {
        // A copy, so the view can't change the adapter's list through what it receives; with no
        // adapter set the view gets an empty list.
        return mFeedAdapter != null ? new ArrayList<FeedItem>(mFeedAdapter.getDataSource())
                : new ArrayList<FeedItem>();
    }

    public void loadDataFromDB() {
        mDatabaseAPI.getFeedDBAPI().loadFeedsFromDB(new Listeners.SimpleFetchListener<List<FeedItem>>() {
            @Override
            public void onComplete(List<FeedItem> feeds) {
                // Cached feeds reach only a screen that is still attached.
                if (!isDetached()) {
                    mFeedView.fetchSqlComplete(feeds);
                }
            }
        });
    }

    /** Appends the next page to the list, if there is one. */
    public void fetchNextPageData() {
        if (TextUtils.isEmpty(mNextPageUrl)) {
            // With no next page only the loading indicator is hidden and no request is made.
            mFeedView.hideLoading();
            return;
        }
        mCommunitySDK.fetchNextPageData(mNextPageUrl, FeedsResponse.class,
                new Listeners.SimpleFetchListener<FeedsResponse>() {
                    @Override
                    public void onComplete(FeedsResponse response) {
                        if (isDetached()) {
                            return;
                        }
                        mFeedView.hideLoading();
                        if (response.errCode != 0) {
                            mFeedView.handleResponse(response);
                            return;
                        }
                        // Updated before the null check, so an answer with no feeds still moves or
                        // ends paging.
                        mNextPageUrl = response.nextPageUrl;
                        if (response.result == null) {
                            return;
                        }
                        saveDataToDB(response.result);
                        // Without an adapter the page is cached but not shown.
                        if (mFeedAdapter != null) {
                            List<FeedItem> shown = mFeedAdapter.getDataSource();
                            for (FeedItem feed : response.result) {
                                // Skips feeds already in the list, compared with FeedItem's
                                // equals; new ones go to the end in page order.
                                if (!shown.contains(feed)) {
                                    shown.add(feed);
                                }
                            }
                            mFeedAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
