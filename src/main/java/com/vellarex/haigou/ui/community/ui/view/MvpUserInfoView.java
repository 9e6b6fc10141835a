/*
 * Callbacks UserInfoPresenter uses to fill a user's profile screen, starting with setupUserInfo
 * once the profile arrives.
 */
package com.vellarex.haigou.ui.community.ui.view;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.responses.AbsResponse;

import java.util.List;

/**
 * A community user's profile as UserInfoPresenter fills it.
 */
public interface MvpUserInfoView {

    /** A failed answer; true when the view has dealt with it. */
    boolean handlerResponse(AbsResponse<?> response);

    void cleanAndUpdateTopicView(List<Topic> topics);

    void setupUserInfo(CommUser user);

    /**
     * Both counts arrive after setupUserInfo, in either order, each from a count over all pages.
     */
    void updateFollowTextView(int followNum);

    void updateFeedTextView(int feedNum);

    /**
     * Unlike the two counts above, this comes straight from the profile's fansCount.
     */
    void updateFansTextView(int fansNum);

    /** Whether the logged-in user follows this user. */
    void setToggleButtonStatus(boolean isFollowed);

    /**
     * The number of users whose feeds the user's followed-feed list draws from: the user and
     * everyone the user follows, so below 2 means the user follows nobody.
     */
    void isNofeedAndNoFollow(int feeds);
}
