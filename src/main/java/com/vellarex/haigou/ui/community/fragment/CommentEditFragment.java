/*
 * Adds the comment hooks of a feed list to BaseFragment: by default postCommentSuccess just calls
 * updateCommentView, which each subclass implements, and onRefreshStart does nothing unless
 * overridden.
 */
package com.vellarex.haigou.ui.community.fragment;

import com.vellarex.haigou.ui.community.presenter.BaseFragmentPresenter;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;

/**
 * Base of the community lists whose feeds can be commented on: a posted comment is reported
 * through postCommentSuccess, after which the comment views are brought up to date.
 */
public abstract class CommentEditFragment<T, P extends BaseFragmentPresenter<T>> extends BaseFragment<T, P> {

	/** The list's comment views show the feeds' current comments. */
	public abstract void updateCommentView();

	/** comment was posted, in reply to replyToUser (null for a comment on the feed itself). */
	public void postCommentSuccess(Comment comment, CommUser replyToUser) {
		// The arguments are not used here; an override that needs them can still call super for
		// the redraw.
		updateCommentView();
	}

	/** A pull-to-refresh of the list has started. */
	public void onRefreshStart() {
	}
}
