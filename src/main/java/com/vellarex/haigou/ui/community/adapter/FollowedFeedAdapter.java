/*
 * Shows FeedItem objects in rows, where setItemData gives each row's mFeedContentView the Activity
 * and its item from mDatas.
 */
package com.vellarex.haigou.ui.community.adapter;

import android.app.Activity;
import android.view.View;

import com.vellarex.haigou.ui.community.presenter.FallowedFeedItemViewParser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;

import java.util.List;

public class FollowedFeedAdapter extends CommonAdapter<FeedItem, FallowedFeedItemViewParser.FallowedFeedItemViewHolder>{
	Listeners.OnItemViewClickListener<FeedItem> mClickListener;
	private Activity mActivity;

	public FollowedFeedAdapter(Activity context, List<FeedItem> items) {
		super(context, new FallowedFeedItemViewParser());
		// A null list leaves mDatas empty; otherwise its entries are added to mDatas.
		if (items != null) {
			mDatas.addAll(items);
		}
		mActivity = context;
	}

	@Override
	protected void setItemData(int position, FallowedFeedItemViewParser.FallowedFeedItemViewHolder viewHolder,
			View convertView) {
		final FeedItem feedItem = mDatas.get(position);
		viewHolder.mFeedContentView.setActivity(mActivity);
		viewHolder.mFeedContentView.setFeedItem(feedItem);
	}

	/**
	 * Stores the listener for comment clicks in mClickListener.
	 */
	public void setCommentClickListener(Listeners.OnItemViewClickListener<FeedItem> listener) {
		mClickListener = listener;
	}

}
