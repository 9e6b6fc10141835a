/*
 * An abstract base fragment for feed lists. initWidgets finds the views, creates or reuses a
 * FeedAdapter, hands it to the presenter and registers one broadcast receiver for user and feed
 * events; onDestroy unregisters it. Load-more reads from the local database when offline and
 * fetches the next page when online. Broadcast handlers and deletion helpers change the adapter's
 * data source in place, then call notifyDataSetChanged so the list redraws.
 */
package com.vellarex.haigou.ui.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.community.adapter.FeedAdapter;
import com.vellarex.haigou.ui.community.presenter.FeedListPresenter;
import com.vellarex.haigou.ui.community.ui.view.MvpFeedView;
import com.vellarex.haigou.ui.community.util.BroadcastUtils;
import com.vellarex.haigou.ui.searchview.PullWallListView;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed列表Fragment的父类，用于对FeedListView的一些初始化等操作
 */
public abstract class FeedListFragment<P extends FeedListPresenter> extends CommentEditFragment<List<FeedItem>, P>
        implements MvpFeedView, PullWallListView.MyListViewListener, View.OnClickListener {

    /**
     * Created in initAdapter only if a subclass has not already assigned it.
     */
    protected FeedAdapter mFeedLvAdapter;
    protected ImageView mPostBtn;// 用户发表feed的按钮
    protected ImageView mTopBtn; // 让列表返回顶部的按钮
    protected RelativeLayout mToggleButtonLayout;// 关注按钮的父布局
    protected ToggleButton mFollowToggleButton;// 关注按钮，在用户个人界面使用
    protected PullWallListView mFeedsListView;

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umeng_comm_feeds_frgm_layout, container, false);
    }

    /**
     * 初始化views
     */
    protected void initViews() {
        // 初始化刷新的控件
        initRefreshView();
        mPostBtn = (ImageView) mViewFinder.findViewById(R.id.umeng_comm_new_post_btn);
        mToggleButtonLayout = (RelativeLayout) (findViewById(R.id.user_info_toggle_layout));
        mFollowToggleButton = (ToggleButton) (findViewById(R.id.umeng_comm_user_follow));
        mTopBtn = (ImageView) mViewFinder.findViewById(R.id.toTop);

    }

    /**
     * 初始化刷新控件
     */
    protected void initRefreshView() {
        // Must run before initAdapter, which sets the adapter on this list view.
        mFeedsListView = (PullWallListView) findViewById(R.id.umeng_comm_feed_listview);
        LinearLayout load_more_view = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.load_more_view, null);
        mFeedsListView.setCanLoadMore(true);
        mFeedsListView.setLoadMoreView(load_more_view) ;
        mFeedsListView.setPullRefreshEnable(true);
        mFeedsListView.setListViewListener(this); 
     
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Order matters: initViews finds mFeedsListView, initAdapter needs it, and the presenter
        // can only receive the adapter after it exists.
        initViews();
        initAdapter();
        if (mPresenter != null) {
            mPresenter.setFeedListViewAdapter(mFeedLvAdapter);
        }
        registerBroadcast();
    }

    @Override
    public void updateCommentView() {
        // 避免在父类中处理该回调方法
    }

    public void hideCommentLayoutAndInputMethod() {
        showPostButtonWithAnim();
    }

    protected void showPostButtonWithAnim() {
    }

    @Override
    public void clearListView() {
        mFeedLvAdapter.getDataSource().clear();
        mFeedLvAdapter.notifyDataSetChanged();
    }

    /**
     * 删除非法的feed
     */
    protected void deleteInvalidateFeed(FeedItem feedItem) {
        // Removal depends on FeedItem equality, so the argument must match an item already in the
        // list.
        mFeedLvAdapter.getDataSource().remove(feedItem);
        mFeedLvAdapter.notifyDataSetChanged();
    }

    /**
     * 删除者自己删除feed后更新adapter
     */
    protected void updateAfterDelete(FeedItem feedItem) {
        mFeedLvAdapter.getDataSource().remove(feedItem);
        mFeedLvAdapter.notifyDataSetChanged();
        // The broadcast lets other registered receivers drop the same feed from their own lists.
        BroadcastUtils.sendFeedDeleteBroadcast(getActivity(), feedItem);
    }

    /** 无限滚动开始加载更多Feed流数据 **/
    protected void loadMoreFeed() {
    	if (mPresenter != null) {
    		// Without a network connection more data comes from the local database; otherwise the
    		// presenter requests the next page.
    		if (!DeviceUtils.isNetworkAvailable(getActivity())) {
    			// 从数据库获取更多数据
    			mPresenter.loadDataFromDB();
    		} else {
    			mPresenter.fetchNextPageData();
    		}
    	}
    }

    protected void initAdapter() {
        if (mFeedLvAdapter == null) {
            mFeedLvAdapter = new FeedAdapter(getActivity(), new ArrayList<FeedItem>(), false);
        }
        mFeedsListView.setAdapter(mFeedLvAdapter);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    	// Ends the load-more indicator that the pull list shows while more data loads.
    	mFeedsListView.stopLoadMore();
    }

    @Override
    public void onSelectedFragment(boolean selected) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected boolean isMyPage(FeedItem feedItem) {
        // Returns true for any non-null feed.
        return feedItem != null;
    }

    protected void onCancelFollowUser(CommUser commUser) {
        Log.d(getTag(), "### cancel follow user");
    }

    @Override
    public void fetchDataComplete(List<FeedItem> feedItems) {

    }

    /**
     * 发送成功之后会回调改方法，在该方法中会把feed添加到第一项，并让列表滚动到第一项
     */
    protected void postFeedComplete(FeedItem feedItem) {
        // Inserts at the head and scrolls to position 0 so the new post is visible.
        mFeedLvAdapter.addToFirst(feedItem);
        mFeedsListView.setSelection(0);
    }

    /**
     * 删除一个Feed
     */
    protected void deleteFeedComplete(FeedItem feedItem) {
        mFeedLvAdapter.getDataSource().remove(feedItem);
        mFeedLvAdapter.notifyDataSetChanged();
    }

    /**
     * 如果是发布Feed之后则要广播通知，判断是否为自己的Feed列表，如果不需要可以重写
     */
    protected boolean isMyFeedList() {
        // Defaults to true, so every list adds posted feeds unless a subclass overrides this.
        return true;
    }

    protected boolean isMyFeed(FeedItem feedItem) {
        // Without a logged-in user or with an empty id the result is false; a feed whose creator
        // is null would throw here.
        CommUser commUser = CommConfig.getConfig().loginedUser;
        if (commUser != null && !TextUtils.isEmpty(commUser.id)) {
            return feedItem.creator.id.equals(commUser.id);
        }
        return false;
    }

    /**
     * 如果用户资料发生变化，遍历Feed列表，更新用户在列表中所有的动态信息
     */
    public void updatedUserInfo(CommUser commUser) {
        // Changes every item in place and calls notifyDataSetChanged once after the loop.
        List<FeedItem> feedItems = mFeedLvAdapter.getDataSource();
        for (FeedItem feedItem : feedItems) {
            updateFeedContent(feedItem, commUser);
        }
        mFeedLvAdapter.notifyDataSetChanged();
    }

    /**
     * 更新一个Feed中用户信息的内容
     */
    private void updateFeedContent(FeedItem feedItem, CommUser commUser) {
        // The creator is replaced only on the logged-in user's own feeds; likes and comments are
        // matched per entry by user id.
        if (isMyFeed(feedItem)) {
            feedItem.creator = commUser;
        }

        // 修改点赞列表中用户信息
        List<Like> likes = feedItem.likes;
        updateLikeCreator(likes, commUser);

        // 修改评论列表中用户信息
        List<Comment> comments = feedItem.comments;
        updateCommentCreator(comments, commUser);

        // 遍历@好友列表
        List<CommUser> atFriends = feedItem.atFriends;
        updateAtFriendCreator(atFriends, commUser);

        // Recurses into the nested source feed and stops when sourceFeed is null.
        if (feedItem.sourceFeed != null) {
            updateFeedContent(feedItem.sourceFeed, commUser);
        }
    }

    /**
     * 更新点赞中的信息
     */
    private void updateLikeCreator(List<Like> likes, CommUser commUser) {
        // The likes list must be non-null, and so must each like's creator.
        for (Like likeItem : likes) {
            if (likeItem.creator.id.equals(commUser.id)) {
                likeItem.creator = commUser;
            }
        }
    }

    /**
     * 更新评论列表中的信息
     */
    private void updateCommentCreator(List<Comment> comments, CommUser commUser) {
        for (Comment commentItem : comments) {
            if (commentItem.creator.id.equals(commUser.id)) {
                commentItem.creator = commUser;
            }
        }
    }

    /**
     * 遍历@好友列表，目前不做修改
     */
    private void updateAtFriendCreator(List<CommUser> atFriends, CommUser commUser) {
        for (CommUser item : atFriends) {
            if (item.id.equals(commUser.id)) {

            }
        }
    }

    @Override
    public void postCommentSuccess(Comment comment, CommUser replyToUser) {
        super.postCommentSuccess(comment, replyToUser);
        // Redraws the list so the new comment shows in its feed row.
        mFeedLvAdapter.notifyDataSetChanged();
    }

    protected void registerBroadcast() {
        // The same receiver handles all three broadcast kinds, which is why onDestroy unregisters
        // it.
        BroadcastUtils.registerUserBroadcast(getActivity(), mReceiver);
        BroadcastUtils.registerFeedBroadcast(getActivity(), mReceiver);
        BroadcastUtils.registerFeedUpdateBroadcast(getActivity(), mReceiver);
    }

    @Override
    public void onDestroy() { 
        BroadcastUtils.unRegisterBroadcast(getActivity(), mReceiver);
        super.onDestroy();
    }

    protected BroadcastUtils.DefalutReceiver mReceiver = new BroadcastUtils.DefalutReceiver() {

        @Override
        public void onReceiveUser(Intent intent) {
            // Only user-update and cancel-follow types are handled; other types are ignored.
            BroadcastUtils.BROADCAST_TYPE type = getType(intent);
            CommUser commUser = getUser(intent);
            if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_UPDATE) {
                updatedUserInfo(commUser);
            } else if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW) {
                onCancelFollowUser(commUser);
            }
        }

        @Override
        public void onReceiveFeed(Intent intent) {
            FeedItem feedItem = getFeed(intent);
            // A broadcast without a feed is ignored. Posts are added only when isMyFeedList is
            // true, while deletes apply to every list.
            if (feedItem != null) {
                BroadcastUtils.BROADCAST_TYPE type = getType(intent);
                if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_POST == type && isMyFeedList()) {
                    postFeedComplete(feedItem);
                } else if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_DELETE == type) {
                    deleteFeedComplete(feedItem);
                }
              
                mFeedsListView.invalidate();
            }
        }

        @Override
        public void onReceiveUpdateFeed(Intent intent) {
            // Copies like, comment and forward state onto the first item with the same id and
            // stops there. If nothing matches, the list is still notified. A null feed in the
            // intent would throw at the id comparison.
            FeedItem feedItem = getFeed(intent);
            List<FeedItem> items = mFeedLvAdapter.getDataSource();
            for (FeedItem item : items) {
                if (item.id.equals(feedItem.id)) {
                    item.isLiked = feedItem.isLiked;
                    item.likeCount = feedItem.likeCount;
                    item.likes = feedItem.likes;

                    item.commentCount = feedItem.commentCount;
                    item.comments = feedItem.comments;
                    item.forwardCount = feedItem.forwardCount;
                    break;
                }
            }
            mFeedLvAdapter.notifyDataSetChanged();
        }
    };
    

	@Override
	public void onRefreshStart() {
		
	}
	
	/**
	 * Delegates to the parent's handlerBaseResponse and returns its result unchanged.
	 */
	public boolean handleBaseResponse(AbsResponse<?> response) {
		return super.handlerBaseResponse(response);
	}
}
