/*
 * Reuses RecommendUserFgPresenter's users listener and following, but fetches one topic's active
 * users, and starts that fetch in attach right after the base has set up the context and service.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.content.Context;

import com.vellarex.haigou.ui.community.ui.view.MvpActiveUserFgView;
import com.umeng.comm.core.beans.Topic;

/**
 * The active users of a topic (those who posted most in it), loaded when the screen attaches;
 * following works as in the recommended list.
 */
public class ActiveUserFgPresenter extends RecommendUserFgPresenter {

    private Topic mTopic;

    public ActiveUserFgPresenter(MvpActiveUserFgView activeUserView, Topic topic) {
        super(activeUserView, null, null);
        mTopic = topic;
    }

    @Override
    public void attach(Context context) {
        super.attach(context);
        loadDataFromServer();
    }

    @Override
    public void loadDataFromServer() {
        // mCommunitySDK is set by attach, so this needs attach to have run; a null topic sends a
        // null id.
        mCommunitySDK.fetchActiveUsers(mTopic != null ? mTopic.id : null, usersListener());
    }
}
