package com.vellarex.haigou.ui.community.ui.view;

/**
 * A view that shows a feed's like state; LikePresenter reports to it.
 */
public interface MvpLikeView {

    /** The feed's likes changed; nextUrl is the next page of likers, if any. */
    void updateLikeView(String nextUrl);

    /** The logged-in user now likes (true) or no longer likes (false) the feed. */
    void like(boolean isLiked);
}
