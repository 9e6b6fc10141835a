/*
 * Creates the view for one feed list item. It returns the inner FeedContentView rather than the
 * inflated root, with a holder tagged on it for later getTag lookups.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.community.ui.view.FeedContentView;

/**
 * @功能描述 Feed item视图解析器
 */
public class FeedItemViewParser implements ViewParser {

    @Override
    public View inflate(Context context, ViewGroup parent, boolean attachToRoot) {
        FeedItemViewHolder viewHolder = new FeedItemViewHolder();

       View contentView = LayoutInflater.from(context).inflate(R.layout.umeng_comm_feed_lv_item, null);

        View feedContentView = contentView.findViewById(R.id.umeng_comm_feed_content_layout);
        viewHolder.mFeedContentView = (FeedContentView) feedContentView;

        // The tag sits on the returned child, so callers must read the holder from this view, not
        // from its parent.
        feedContentView.setTag(viewHolder);

        return feedContentView;
    }

    public static class FeedItemViewHolder {
        public FeedContentView mFeedContentView;
    }

}
