/*
 * Shows the recommended users and follows or unfollows users on the server. loadDataFromServer
 * replaces the bound list through usersListener. All four follow methods go through follow, which
 * on success sets the user's isFollowed and "is_focused" flag, sets the tapped button and, unless
 * told not to, updates equal users in the bound list and tells mActiveUserView. message gives the
 * failure toast text here and in FollowedUserFgPresenter.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ToggleButton;

import com.vellarex.haigou.ui.community.adapter.ActiveUserAdapter;
import com.vellarex.haigou.ui.community.ui.view.MvpActiveUserFgView;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.UsersResponse;

import java.util.List;

/**
 * The recommended users ("达人") list, and following or unfollowing a user from a list.
 */
public class RecommendUserFgPresenter extends BaseFragmentPresenter<List<CommUser>> {

    protected MvpActiveUserFgView mActiveUserView;

    public RecommendUserFgPresenter(MvpActiveUserFgView activeUserView, Context context, ActiveUserAdapter adapter) {
        mActiveUserView = activeUserView;
        if (context != null) {
            attach(context);
        }
    }

    public void loadDataFromServer() {
        mCommunitySDK.fetchRecommendedUsers(usersListener());
    }

    /** Shows the fetched users in place of the bound ones. */
    protected Listeners.FetchListener<UsersResponse> usersListener() {
        return new Listeners.FetchListener<UsersResponse>() {
            @Override
            public void onStart() {
                // Each callback checks isDetached first, so a view that has gone away receives no
                // calls.
                if (!isDetached()) {
                    mActiveUserView.onRefreshStart();
                }
            }

            @Override
            public void onComplete(UsersResponse response) {
                if (isDetached()) {
                    return;
                }
                mActiveUserView.onRefreshEnd();
                if (response.errCode != 0) {
                    mActiveUserView.showToast(message(response));
                    return;
                }
                List<CommUser> shown = mActiveUserView.getBindDataSource();
                // Cleared before adding, unlike FollowedUserFgPresenter, which appends: each load
                // fully replaces the list, and a null result leaves it empty and shows the empty
                // view.
                shown.clear();
                if (response.result != null) {
                    shown.addAll(response.result);
                }
                if (shown.isEmpty()) {
                    mActiveUserView.showEmptyView();
                } else {
                    mActiveUserView.hideEmptyView();
                }
                mActiveUserView.notifyDataSetChanged();
            }
        };
    }

    public void followUser(CommUser user, ToggleButton button) {
        follow(user, button, true, true);
    }

    public void cancelFollowUser(CommUser user, ToggleButton button) {
        follow(user, button, false, true);
    }

    /** Follows a user picked before logging in, and shows it in the list. */
    public void followUserWithUI(CommUser user) {
        follow(user, null, true, true);
    }

    /** Unfollows a user picked before logging in; the list shows it when it is loaded again. */
    public void cancelFollowUserWithoutUI(CommUser user) {
        // showInList false: only this CommUser object changes; the bound list and the view are not
        // touched.
        follow(user, null, false, false);
    }

    /**
     * The button already shows the requested state (it was tapped); it is put back when the
     * service refuses.
     */
    private void follow(final CommUser user, final ToggleButton button, final boolean follow, final boolean showInList) {
        if (button != null) {
            // The button stays unclickable until the answer arrives, so a second tap cannot send a
            // second request meanwhile.
            button.setClickable(false);
        }
        Listeners.FetchListener<Response> listener = new Listeners.SimpleFetchListener<Response>() {
            @Override
            public void onComplete(Response response) {
                if (button != null) {
                    // Re-enabled before the detach check, so the button is usable again even if
                    // the screen has gone.
                    button.setClickable(true);
                }
                if (isDetached()) {
                    return;
                }
                if (response.errCode != 0) {
                    if (button != null) {
                        // For example, a failed follow request unchecks the button again.
                        button.setChecked(!follow);
                    }
                    mActiveUserView.showToast(message(response));
                    return;
                }
                setFollowed(user, follow);
                if (button != null) {
                    button.setChecked(follow);
                }
                if (showInList) {
                    List<CommUser> shown = mActiveUserView.getBindDataSource();
                    if (shown != null) {
                        for (CommUser item : shown) {
                            // The list may hold other objects equal to user; the identical one was
                            // already set by setFollowed above.
                            if (item != user && item.equals(user)) {
                                setFollowed(item, follow);
                            }
                        }
                    }
                    mActiveUserView.updateFollowedStatus(user, follow);
                }
            }
        };
        if (follow) {
            mCommunitySDK.followUser(user, listener);
        } else {
            mCommunitySDK.cancelFollowUser(user, listener);
        }
    }

    private static void setFollowed(CommUser user, boolean follow) {
        user.isFollowed = follow;
        // isFollowed and the "is_focused" flag are kept in step; FollowedUserFgPresenter's buttons
        // read the same flag.
        user.extraData.putBoolean("is_focused", follow);
    }

    protected static String message(Response response) {
        // An empty or null server message falls back to the fixed failure text.
        return TextUtils.isEmpty(response.errMsg) ? "操作失败" : response.errMsg;
    }
}
