/*
 * Loads a community user's profile and then counts their feeds and the users they follow.
 * setCurrentUser must come before fetchUserProfile, which does nothing without a user id; on a
 * good profile answer it replaces mUser with the server's copy, fills the view, and starts two
 * PageCounter fetches that run independently and may finish in either order. Every callback stops
 * once the activity is finishing.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.vellarex.haigou.ui.community.ui.view.MvpUserInfoView;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;

import java.util.List;

/**
 * A community user's profile: the user, whether the logged-in user follows them, and the numbers
 * of their fans, their feeds and the users they follow (the last two counted over every page).
 */
public class UserInfoPresenter {

    private Activity mActivity;
    private MvpUserInfoView mUserInfoView;
    private CommunitySDK mCommunitySDK;
    private CommUser mUser;

    public UserInfoPresenter(Activity activity, MvpUserInfoView userInfoView) {
        mActivity = activity;
        mUserInfoView = userInfoView;
        mCommunitySDK = CommunityFactory.getCommSDK(activity);
    }

    public void setCurrentUser(CommUser user) {
        mUser = user;
    }

    public void fetchUserProfile() {
        if (mUser == null || TextUtils.isEmpty(mUser.id)) {
            return;
        }
        // The id is taken now so both counts use the user that was asked for, even though mUser is
        // replaced by the answer.
        final String userId = mUser.id;
        mCommunitySDK.fetchUserProfile(userId, new Listeners.SimpleFetchListener<ProfileResponse>() {
            @Override
            public void onComplete(ProfileResponse response) {
                if (mActivity.isFinishing()) {
                    return;
                }
                if (response.errCode != 0 || response.result == null) {
                    mUserInfoView.handlerResponse(response);
                    return;
                }
                mUser = response.result;
                mUserInfoView.setupUserInfo(mUser);
                mUserInfoView.setToggleButtonStatus(mUser.isFollowed);
                mUserInfoView.updateFansTextView(mUser.fansCount);
                mCommunitySDK.fetchUserFeeds(userId, new PageCounter<FeedsResponse>(FeedsResponse.class) {
                    @Override
                    void onCounted(int count) {
                        mUserInfoView.updateFeedTextView(count);
                    }
                });
                mCommunitySDK.fetchFollowedUser(userId, new PageCounter<FansResponse>(FansResponse.class) {
                    @Override
                    void onCounted(int count) {
                        mUserInfoView.updateFollowTextView(count);
                        // Plus one for the user themself: following nobody gives 1, following
                        // three gives 4.
                        mUserInfoView.isNofeedAndNoFollow(count + 1);
                    }
                });
            }
        });
    }

    /** Adds up the sizes of a list's pages, fetching each next page until the last. */
    private abstract class PageCounter<R extends AbsResponse<? extends List<?>>> extends Listeners.SimpleFetchListener<R> {
        private final Class<R> mType;
        private int mCount;

        PageCounter(Class<R> type) {
            mType = type;
        }

        abstract void onCounted(int count);

        @Override
        public void onComplete(R response) {
            if (mActivity.isFinishing()) {
                return;
            }
            // A failed page hands the answer to the view and stops, so onCounted never runs and
            // that count is not shown.
            if (response.errCode != 0) {
                mUserInfoView.handlerResponse(response);
                return;
            }
            if (response.result != null) {
                // mCount is never reset, so one PageCounter counts one list only; each profile
                // load creates new ones. Pages of 20, 20 and 7 give 47.
                mCount += response.result.size();
            }
            if (TextUtils.isEmpty(response.nextPageUrl)) {
                onCounted(mCount);
            } else {
                // Passes itself as the listener so the next page's answer comes back to this
                // onComplete and adds to the same mCount.
                mCommunitySDK.fetchNextPageData(response.nextPageUrl, mType, this);
            }
        }
    }
}
