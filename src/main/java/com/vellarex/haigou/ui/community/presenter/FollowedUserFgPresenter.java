/*
 * Loads, page by page, the users mUid follows into the list bound to mFollowedUserView.
 * loadDataFromServer fetches the first page and loadMoreData each next one; both drop users
 * already shown, set each user's "is_focused" flag from isFollowed, append the rest and notify the
 * view. mNextPageUrl, moved on by parseNextpageUrl, is the only state the two share.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.vellarex.haigou.ui.community.adapter.FocusActiveUserAdapter;
import com.vellarex.haigou.ui.community.ui.view.MvpActiveUserFgView;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FansResponse;

import java.util.List;

/**
 * The users a user follows, page by page; FansFgPresenter lists the user's fans the same way.
 */
public class FollowedUserFgPresenter extends BaseFragmentPresenter<List<CommUser>> {

    protected Activity mActivity;
    protected MvpActiveUserFgView mFollowedUserView;
    protected String mUid;
    /** The next page; null before the first answer, empty after the last page. */
    protected String mNextPageUrl;

    public FollowedUserFgPresenter(MvpActiveUserFgView followedUserView, Activity activity,
            FocusActiveUserAdapter followedUserAdapter, String uid) {
        mFollowedUserView = followedUserView;
        mActivity = activity;
        mUid = uid;
        attach(activity);
    }

    public void loadDataFromServer() {
        mCommunitySDK.fetchFollowedUser(mUid, new Listeners.FetchListener<FansResponse>() {
            @Override
            public void onStart() {
                mFollowedUserView.onRefreshStart();
            }

            @Override
            public void onComplete(FansResponse response) {
                mFollowedUserView.onRefreshEnd();
                if (response.errCode != 0) {
                    mFollowedUserView.showToast(RecommendUserFgPresenter.message(response));
                    return;
                }
                List<CommUser> users = response.result;
                // An empty first page returns before parseNextpageUrl, so mNextPageUrl keeps its
                // old value (null if nothing has loaded yet).
                if (users == null || users.size() == 0) {
                    mFollowedUserView.showToast("还没有关注任何人");
                    return;
                }
                List<CommUser> shown = mFollowedUserView.getBindDataSource();
                // removeAll edits response.result in place, dropping users equal to ones already
                // shown, so a refresh appends only new users at the end rather than replacing the
                // list.
                users.removeAll(shown);
                handleFollowedStatus(users);
                shown.addAll(users);
                mFollowedUserView.notifyDataSetChanged();
                parseNextpageUrl(response, true);
            }
        });
    }

    /** Appends the next page, if there is one. */
    public void loadMoreData() {
        // Null (nothing loaded) and empty (past the last page) both stop here; onRefreshEnd still
        // closes the view's loading state.
        if (TextUtils.isEmpty(mNextPageUrl)) {
            mFollowedUserView.onRefreshEnd();
            return;
        }
        mCommunitySDK.fetchNextPageData(mNextPageUrl, FansResponse.class,
                new Listeners.SimpleFetchListener<FansResponse>() {
                    @Override
                    public void onComplete(FansResponse response) {
                        mFollowedUserView.onRefreshEnd();
                        if (response.errCode != 0) {
                            mFollowedUserView.showToast(RecommendUserFgPresenter.message(response));
                            return;
                        }
                        // A page with no result adds nothing but still moves paging on below.
                        if (response.result != null) {
                            List<CommUser> shown = mFollowedUserView.getBindDataSource();
                            response.result.removeAll(shown);
                            handleFollowedStatus(response.result);
                            shown.addAll(response.result);
                            mFollowedUserView.notifyDataSetChanged();
                        }
                        parseNextpageUrl(response, false);
                    }
                });
    }

    /** The list's follow buttons show whether the logged-in user follows each user. */
    protected void handleFollowedStatus(List<CommUser> users) {
        for (CommUser user : users) {
            // Same key that RecommendUserFgPresenter.setFollowed writes, so the buttons of both
            // lists read one flag.
            user.extraData.putBoolean("is_focused", user.isFollowed);
        }
    }

    /**
     * A refresh only sets where paging starts; once pages are being loaded, loadMoreData moves it
     * on, so a refresh does not send paging back to the second page.
     */
    protected void parseNextpageUrl(FansResponse response, boolean fromRefresh) {
        // Example: a refresh stores the page-2 URL, loadMoreData replaces it with page 3's, and a
        // later refresh finds it not null and keeps page 3. After the last page it is empty rather
        // than null, so refreshes keep it empty too.
        if (!fromRefresh || mNextPageUrl == null) {
            mNextPageUrl = response.nextPageUrl;
        }
    }
}
