/*
 * Shows FeedItem objects in a list, with each row drawn by its holder's mFeedContentView.
 * setItemData hands that view its item, the show-tag flag as its tag, the Activity and one shared
 * listener. That listener ignores the status code and calls notifyDataSetChanged, so any update
 * reported by a row redraws the whole list.
 */
package com.vellarex.haigou.ui.community.adapter;

import android.app.Activity;
import android.view.View;

import com.vellarex.haigou.ui.community.presenter.FeedItemViewParser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;

import java.util.List;

public class FeedAdapter extends CommonAdapter<FeedItem, FeedItemViewParser.FeedItemViewHolder>{

	private boolean mIsShowTag;
	private Activity mActivity;

	public FeedAdapter(Activity context, List<FeedItem> items, boolean isShowTag) {
		super(context, new FeedItemViewParser());
		// A null list leaves mDatas empty instead of failing.
		if (items != null) {
			mDatas.addAll(items);
		}
		this.mIsShowTag = isShowTag;
		mActivity = context;
	}

	@Override
	protected void setItemData(int position, FeedItemViewParser.FeedItemViewHolder viewHolder, View convertView) {

		viewHolder.mFeedContentView.setTag(mIsShowTag);
		FeedItem feedItem = mDatas.get(position);
		viewHolder.mFeedContentView.setFeedItem(feedItem);
		viewHolder.mFeedContentView.setActivity(mActivity);
		viewHolder.mFeedContentView.setOnUpdateListener(mListener);
	}

	private Listeners.OnResultListener mListener = new Listeners.OnResultListener(){
		@Override
		public void onResult(int stCode) {
			notifyDataSetChanged();
		}
	};
}
