/*
 * Loads a user's fans into the list shared with the followed-user screen. It reuses the parent's
 * view, activity, adapter and uid. The fetch reports start and end to the view, drops fans already
 * bound, updates followed status, appends the rest and refreshes. It then parses the next page
 * link.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.app.Activity;

import com.vellarex.haigou.ui.community.adapter.FocusActiveUserAdapter;
import com.vellarex.haigou.ui.community.ui.view.MvpActiveUserFgView;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FansResponse;

import java.util.List;

/**
 * @功能描述 粉丝列表
 */
public class FansFgPresenter extends FollowedUserFgPresenter {


    public FansFgPresenter(MvpActiveUserFgView followedUserView, Activity activity, FocusActiveUserAdapter followedUserAdapter, String uid) {
        super(followedUserView, activity, followedUserAdapter, uid);
    }


    @Override
    public void loadDataFromServer() {
        CommunityFactory.getCommSDK(mActivity).fetchFans(mUid, new Listeners.FetchListener<FansResponse>() {

            @Override
            public void onStart() {
                mFollowedUserView.onRefreshStart();
            }

            @Override
            public void onComplete(FansResponse response) {
                mFollowedUserView.onRefreshEnd();
                List<CommUser> commUsers = response.result;
                // On a null or empty result, only a toast is shown; the bound list and next-page
                // parsing are skipped.
                if (commUsers == null || commUsers.size() == 0) {
                    mFollowedUserView.showToast("no_funs_person_msg");
                    return;
                }

                List<CommUser> bindDataSource = mFollowedUserView.getBindDataSource();
                // Drops entries equal to ones already shown, so a repeated fetch adds no
                // duplicates. response.result is this same list, so the status call below sees
                // only the new users.
                commUsers.removeAll(bindDataSource);

                handleFollowedStatus(response.result);
                bindDataSource.addAll(commUsers);
                mFollowedUserView.notifyDataSetChanged();
                parseNextpageUrl(response,true);
            }
        });
    }
}
