/*
 * Fragment presenter for FeedItem lists that opens the forward screen for one item and stores
 * loaded lists through the feed database API.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.content.Intent;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.ui.activities.ForwardActivity;

import java.util.List;

/**
 * @功能描述 适合Fragment保存和加载Feed列表
 */
public abstract class BaseFeedPresenter extends BaseFragmentPresenter<List<FeedItem>> {

    /**
     * 跳转到转发页面
     * @param feedItem
     */
    public void gotoForwardActivity(FeedItem feedItem) {
        Intent intent = new Intent(mContext, ForwardActivity.class);
        // The target screen must read the item under this same extra key.
        intent.putExtra("feed", feedItem);
        mContext.startActivity(intent);
    }

    @Override
    protected void saveDataToDB(List<FeedItem> data) {
        mDatabaseAPI.getFeedDBAPI().saveFeedsToDB(data);
    }

}
