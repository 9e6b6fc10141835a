/*
 * A ListView adapter for a feed list. It shows each item's text and puts a login check on its
 * image. Items live in one static list that every instance shares. addProduct replaces that list.
 * addFeedItemsToHeader filters out items with status 2 or higher, merges the rest with existing
 * entries without duplicates, and re-sorts newest first using mComparator. getView binds rows with
 * a ViewHolder stored in each row's tag.
 */
package com.vellarex.haigou.ui.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.community.ui.view.MvpLikeView;
import com.vellarex.haigou.ui.searchview.ScaleImageView;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FallowedFeedAdapter extends BaseAdapter implements MvpLikeView {
	private LayoutInflater mInflater;
	private Activity mContext;
	/**
	 * Static, so every adapter instance and any outside caller see the same list; clearing or
	 * replacing it through one adapter changes what all of them display.
	 */
	public static ArrayList<FeedItem> mModels = new ArrayList<FeedItem>();
	static class ViewHolder {
		TextView mFeedTextTv;
		TextView mLikeCountTextView;
		TextView mCommentCountTextView;
		ScaleImageView mScaleImageView; 
	}

	public FallowedFeedAdapter(Activity context, ArrayList<FeedItem> mfeedItems) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		selected = new HashMap<Integer, Integer>();
	}

	/**
	 * Replaces the whole list. A null or empty argument clears it.
	 */
	public void addProduct(List<FeedItem> feedList) {
		mModels.clear();
		if (!CommonUtils.isListEmpty(feedList)) {
			mModels.addAll(feedList);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns how many items the list actually grew by. Duplicates are dropped through removeAll,
	 * which relies on FeedItem equality. For example, 5 existing items and 3 incoming, one already
	 * present: removeAll leaves 4, addAll makes 7, and the method returns 2.
	 */
	public int addFeedItemsToHeader(List<FeedItem> feedItems) {
        List<FeedItem> addedFeeds = removeSpamFeed(feedItems);

        List<FeedItem> olds = mModels;
        int oldSize = olds.size();

        // 如果包含，则删除添加的新项，好处：避免重复的数据，而且更新到最新
        olds.removeAll(addedFeeds);
        olds.addAll(0, addedFeeds);
        int newSize = olds.size();
        
        int newAddedFeedCount = newSize - oldSize;

        // 按照发送时间对Feed流进行排序
        sortFeedItems(olds);
        notifyDataSetChanged();
        return newAddedFeedCount;
    }
	
	/**
     * 对FeedItem流进行排序
     */
    protected void sortFeedItems(List<FeedItem> items) {
        Collections.sort(items, mComparator);
    }
	
	/**
     * 删除过滤的feed
     */
    protected List<FeedItem> removeSpamFeed(List<FeedItem> items) {
        // Filters the caller's list in place and returns that same list, so the argument must
        // support Iterator.remove and is modified by this call.
        Iterator<FeedItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            FeedItem item = iterator.next();
            // 过滤删除不可见feed或者已经删除的feed
            if (item.status >= 2) {
                iterator.remove();
            }
        }
        return items;
    }
	
	public void clean(){
		// Only calls notifyDataSetChanged when something was actually removed.
		if (mModels != null && mModels.size() >0){
			mModels.clear();
			notifyDataSetChanged();
		}
	}

	private int imageWidth;
	private int imageHeight;

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing; a negative position still
		// reaches get and throws.
		return position < getCount() ? mModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The fresh holder is used only when a new row is inflated; a recycled row replaces it
		// with the holder saved in its tag.
		ViewHolder mViewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.umeng_comm_feed_content_layout, null);
			mViewHolder.mFeedTextTv = (TextView) convertView
					.findViewById(R.id.metao_comm_msg_text);
			mViewHolder.mLikeCountTextView = (TextView) convertView
					.findViewById(R.id.umeng_comm_like_tv);
			mViewHolder.mCommentCountTextView = (TextView) convertView
					.findViewById(R.id.umeng_comm_comment_tv);
			mViewHolder.mScaleImageView = (ScaleImageView) convertView
					.findViewById(R.id.sItemIcon);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		FeedItem mFeedItem = mModels.get(position);
		mViewHolder.mScaleImageView.setImageWidth(imageWidth);
		mViewHolder.mScaleImageView.setImageHeight(imageHeight);
		mViewHolder.mScaleImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonUtils.checkLoginAndFireCallback(mContext,
						new Listeners.SimpleFetchListener<LoginResponse>() {
							@Override
							public void onComplete(LoginResponse response) {
								// A non-zero errCode means the user is not logged in, and only
								// then does LoginActivity start.
								if (response.errCode != 0) {
									Intent intent = new Intent(mContext, LoginActivity.class);
	                                Bundle bundle = new Bundle();
	                                bundle.putInt("type", 1);
	                                mContext.startActivity(intent);
								}
							}
						});
			}
		});

		mViewHolder.mFeedTextTv.setClickable(true);
		mViewHolder.mFeedTextTv.setText(mFeedItem.text);
		return convertView;
	}

	private int dip2px(Context mContext, float dpValue) {
		final float mContextScale = mContext.getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, so 5px.
		return (int) (dpValue * mContextScale + 0.5f);
	}

	@Override
	public void updateLikeView(String nextUrl) {
		
	}

	@Override
	public void like(boolean isLiked) {
		
	}

	private Map<Integer, Integer> selected;

	protected Comparator<FeedItem> mComparator = new Comparator<FeedItem>() {

        @Override
        public int compare(FeedItem lhs, FeedItem rhs) {
            // Comparing rhs to lhs gives descending order, so the latest publishTime comes first;
            // a null publishTime on either side throws.
            return rhs.publishTime.compareTo(lhs.publishTime);
        }
    };
	
}
