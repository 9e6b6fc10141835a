/*
 * Shows the logged-in user's followed-user feed in a pull-to-refresh list, falling back to cached
 * feeds or to placeholder views when there is no network or login. The first time the fragment
 * becomes visible, loadDataFromServer either loads from the local database (result in
 * fetchSqlComplete) or checks login and asks UserInfoPresenter for the profile, after which
 * isNofeedAndNoFollow picks between a follow prompt and a server load whose results arrive in
 * fetchDataComplete. A broadcast receiver keeps the shared adapter list in step with user, feed,
 * login and logout events. Two ViewStubs, for the follow prompt and the network error, are
 * inflated on first use and then only toggled.
 */
package com.vellarex.haigou.ui.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.community.adapter.FollowedFeedAdapter;
import com.vellarex.haigou.ui.community.presenter.FollowedFeedListPresenter;
import com.vellarex.haigou.ui.community.presenter.UserInfoPresenter;
import com.vellarex.haigou.ui.community.ui.view.MvpActiveUserFgView;
import com.vellarex.haigou.ui.community.ui.view.MvpFeedView;
import com.vellarex.haigou.ui.community.ui.view.MvpUserInfoView;
import com.vellarex.haigou.ui.community.util.BroadcastUtils;
import com.vellarex.haigou.ui.createfeed.SelectImgActivity;
import com.vellarex.haigou.ui.home.BaseFragment;
import com.bumptech.glide.Glide;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for both FollowedFeedListPresenter and UserInfoPresenter, so many interface
 * callbacks are left empty; only the feed, loading and follow-count callbacks change the screen.
 */
public class AllFeedsFragment extends BaseFragment implements MvpActiveUserFgView, MyListView.MyListViewListener,
        MvpUserInfoView,MvpFeedView,View.OnClickListener {
    protected String mNextPageUrl = "";

    /**
     * One adapter per fragment instance, also handed to the feed presenter; receivers, scrap
     * removal and updates edit its data source in place and then call notifyDataSetChanged.
     */
    protected FollowedFeedAdapter mFollowedFeedLvAdapter;
    protected MyListView mFallowedFeedsListView;

    /**
     * Container switched by setMainViewIsVisable: hidden on logout without network, visible
     * otherwise.
     */
    protected RelativeLayout mRelativeLayout;

    protected ImageView mPostBtn;

    /**
     * Holds the follow prompt; a ViewStub can be inflated only once, so isInflateGuanzhu records
     * that and later calls only change the visibility of mGoguanzhu.
     */
    protected ViewStub mViewStub;
    private boolean isInflateGuanzhu;
    private View mGoguanzhu;
    private ImageView mTopBtn;
    private Button mGoButton;
    private FollowedFeedListPresenter mFollowedFeedListPresenter;

    /**
     * Root from onCreateView; initViews looks up every child here, so it must run after
     * onCreateView.
     */
    private View mMainView;

    /**
     * Inflated network-error layout; stays null until setNoNetworkViewVisibale first runs, which
     * the hide method checks for.
     */
    private View mLinearLayoutView;

    private ViewStub mNetWorkErroView;
    private Button mReloadButton;
    /**
     * Per instance, so each fragment performs its own first load in setUserVisibleHint when it is
     * first made visible; later loads go through refresh or reload.
     */
    private boolean isFirstInit = true;

    /** Set once mReceiver is registered, so a recreated view does not register it again. */
    private boolean mReceiverRegistered;

    /** Feeds of users whose follow was cancelled; removed from the list on the next fetch. */
    private List<FeedItem> mScrapItems;
    /**
     * Fetches the logged-in user's profile; its result decides, through isNofeedAndNoFollow,
     * whether the feed list is loaded at all.
     */
    private UserInfoPresenter mUserPresenter;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenters are created before any view exists; the adapter reaches the feed presenter
        // later, in initAdapter.
        mFollowedFeedListPresenter = new FollowedFeedListPresenter(this,getActivity());
        mUserPresenter=new UserInfoPresenter(getActivity(),this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout_* attributes on the layout's root are not applied.
        mMainView= inflater.inflate(R.layout.fallowed_umeng_comm_feeds_frgm_layout, null);
        return mMainView;
    }

    /**
     * Sets up the list with a load-more footer, pull refresh, this fragment as list listener and
     * the image-pausing scroll listener, then finds the stubs and buttons and registers the
     * receiver.
     */
    protected void initViews() {
        mFallowedFeedsListView = (MyListView)mMainView.findViewById(R.id.fallowed_umeng_comm_feed_listview);
        LinearLayout load_more_view=(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.load_more_view,null);
        mFallowedFeedsListView.setCanLoadMore(true);
        mFallowedFeedsListView.setLoadMoreView(load_more_view);
        mFallowedFeedsListView.setPullRefreshEnable(true);
        mFallowedFeedsListView.setListViewListener(this);
        mFallowedFeedsListView.setOnScrollListener(mGlideScrollListener);
        mNetWorkErroView = (ViewStub)mMainView.findViewById(R.id.allfeeds_network_erro);
        mViewStub = (ViewStub) mMainView.findViewById(R.id.umeng_comm_guanzhu);
        mRelativeLayout=(RelativeLayout) mMainView.findViewById(R.id.guanzhu_main_view);
        mPostBtn = (ImageView)mMainView.findViewById(R.id.umeng_comm_new_post_btn);
        mTopBtn=(ImageView) mMainView.findViewById(R.id.toTop);
        mTopBtn.setOnClickListener(this);
        mPostBtn.setOnClickListener(this);
        registerBroadcast();
        initAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews();
        initAdapter();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Replaces any earlier scrap list with the feeds whose creator equals the given user, so only
     * the latest unfollow is queued; fetchDataComplete removes them after the next fetch. Matching
     * uses CommUser.equals.
     */
    protected void onCancelFollowUser(CommUser user) {
        List<FeedItem> items = mFollowedFeedLvAdapter.getDataSource();
        if (mScrapItems == null) {
            mScrapItems = new ArrayList<FeedItem>();
        } else {
            mScrapItems.clear();
        }
        for (FeedItem item : items) {
            if (item.creator.equals(user)) {
                mScrapItems.add(item);
            }
        }
    }

    /**
     * Registers one receiver for five broadcast kinds; it is unregistered in onDestroy rather than
     * when the view is destroyed, and mReceiverRegistered keeps a recreated view from adding it
     * again.
     */
    protected void registerBroadcast() {
        if (mReceiverRegistered) {
            return;
        }
        mReceiverRegistered = true;
        BroadcastUtils.registerUserBroadcast(getActivity(), mReceiver);
        BroadcastUtils.registerFeedBroadcast(getActivity(), mReceiver);
        BroadcastUtils.registerFeedUpdateBroadcast(getActivity(), mReceiver);
        BroadcastUtils.registerLoginBroadcast(getActivity(), mReceiver);
        BroadcastUtils.registerLogoutBroadcast(getActivity(), mReceiver);
    }

    /**
     * Creates the adapter only when none exists, so repeated calls rebind the same adapter and
     * data to the list and to the presenter.
     */
    public void initAdapter() {
        if (mFollowedFeedLvAdapter == null) {
            mFollowedFeedLvAdapter = new FollowedFeedAdapter(getActivity(), new ArrayList<FeedItem>());
        }
        mFallowedFeedsListView.setAdapter(mFollowedFeedLvAdapter);
        if(mFollowedFeedListPresenter != null){
            mFollowedFeedListPresenter.setFeedListViewAdapter(mFollowedFeedLvAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Example: the first call with true clears isFirstInit and loads with the database fallback;
     * later true or false calls load nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirstInit) {
            isFirstInit = false;
            loadDataFromServer(true,false);
        }
    }

    @Override
	public void onBeforeChangeHeight() {
		
	}

    // 刷新当前页面
    @Override
	public void onRefresh() {
		// Passes isLoadDB false, so a refresh without network shows a toast instead of reading the
		// database, and stops both list indicators.
		loadDataFromServer(false,true);
	}

    /**
     * 联网加载关注，无网络时可从本地数据库加载
     */
    private void loadDataFromServer(final boolean isLoadDB,final boolean isFromRefresh) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            if(isLoadDB){
                mFollowedFeedListPresenter.loadDataFromDB();
            }else {
                showToast(getActivity().getResources().getString(R.string.login_net_error));
            }
            if(isFromRefresh){
                mFallowedFeedsListView.stopRefresh();
                mFallowedFeedsListView.stopLoadMore();
            }
        }else{
            // Online, the refresh indicator is not stopped here; fetchDataComplete calls
            // stopRefresh once feeds arrive.
            CommonUtils.checkLoginAndFireCallback(getActivity(), new Listeners.SimpleFetchListener<LoginResponse>() {
                @Override
                public void onComplete(LoginResponse response) {
                    if (response.errCode == 0) {
                        CommUser loginUser = CommConfig.getConfig().loginedUser;
                        mUserPresenter.setCurrentUser(loginUser);
                        mUserPresenter.fetchUserProfile();
                    }else{
                        setMainViewIsVisable(View.VISIBLE);
                        setGuanzhuViewVisible();
                        setNoNetWorkViewGone();
                        setListViewIsVisable(View.GONE);
                    }
                }
            });
        }
     }
    // 加载更多
    @Override
    public void onLoadMore() {
        loadMoreFeed();
    }

    @Override
    public void onDestroy() {
        // Pairs with registerBroadcast; the receiver lives until the fragment itself is destroyed.
        BroadcastUtils.unRegisterBroadcast(getActivity(), mReceiver);
        super.onDestroy();
    }

    /**
     * Pauses Glide image loading while the list scrolls and resumes it once scrolling stops, so
     * rows do not fetch images mid-fling.
     */
    private AbsListView.OnScrollListener mGlideScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 0 is AbsListView.SCROLL_STATE_IDLE; touch-scroll and fling both pause requests.
            if (scrollState == 0) {
                Glide.with(getActivity()).resumeRequests();
            } else {
                Glide.with(getActivity()).pauseRequests();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Does nothing if the presenter is missing. Offline it toasts and stops both indicators;
     * online, the next page is requested only after the login check returns errCode 0, and
     * hideLoading stops the footer.
     */
    protected void loadMoreFeed() {
        if (mFollowedFeedListPresenter != null) {
            if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                showToast(getActivity().getResources().getString(R.string.login_net_error));
                mFallowedFeedsListView.stopRefresh();
                mFallowedFeedsListView.stopLoadMore();
            }else{
                CommonUtils.checkLoginAndFireCallback(getActivity(), new Listeners.SimpleFetchListener<LoginResponse>() {
                    @Override
                    public void onComplete(LoginResponse response) {
                        if (response.errCode == 0) {
                            mFollowedFeedListPresenter.fetchNextPageData();
                        }
                    }
                });
            }
        }
    }

    /**
     * Created with the fragment instance, so registerBroadcast and onDestroy act on the same
     * receiver object.
     */
    protected BroadcastUtils.DefalutReceiver mReceiver = new BroadcastUtils.DefalutReceiver() {

        @Override
        public void onReceiveUser(Intent intent) {
            // A user update rewrites creator objects across the list; an unfollow only queues that
            // user's feeds for removal on the next fetch.
            BroadcastUtils.BROADCAST_TYPE type = getType(intent);
            CommUser user = getUser(intent);
            if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_UPDATE) {
                updatedUserInfo(user);
            }
            if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW) {
                onCancelFollowUser(user);
            }
        }

        @Override
        public void onReceiveFeed(Intent intent) {
            // Broadcasts without a feed are ignored. A posted feed goes to the top only when
            // isMyFeedList holds; a deleted feed is removed by FeedItem equality.
            FeedItem feedItem = getFeed(intent);
            if (feedItem != null) {
                BroadcastUtils.BROADCAST_TYPE type = getType(intent);
                if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_POST == type && isMyFeedList()) {
                    postFeedComplete(feedItem);
                } else if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_DELETE == type) {
                    deleteFeedComplete(feedItem);
                }
                mFallowedFeedsListView.invalidate();
            }
        }

        @Override
        public void onReceiveUpdateFeed(Intent intent) {
            FeedItem feedItem = getFeed(intent);
            // Matches by feed id, copies the like, comment and forward state onto the first
            // matching item and stops; the adapter is notified even when nothing matched.
            List<FeedItem> items = mFollowedFeedLvAdapter.getDataSource();
            for (FeedItem item : items) {
                if (!item.id.equals(feedItem.id)) {
                    continue;
                }
                item.isLiked = feedItem.isLiked;
                item.likeCount = feedItem.likeCount;
                item.likes = feedItem.likes;
                item.commentCount = feedItem.commentCount;
                item.comments = feedItem.comments;
                item.forwardCount = feedItem.forwardCount;
                break;
            }
            mFollowedFeedLvAdapter.notifyDataSetChanged();
        }

        @Override
        public void onReceiveLoginStatus(Intent intent) {

            // Only TYPE_LOGIN_ACCOUNT refetches the profile, which re-enters the same flow as a
            // successful login check in loadDataFromServer.
            BroadcastUtils.BROADCAST_TYPE type = getType(intent);
            if(type == BroadcastUtils.BROADCAST_TYPE.TYPE_LOGIN_ACCOUNT){
                CommUser user = CommConfig.getConfig().loginedUser;
                mUserPresenter.setCurrentUser(user);
                mUserPresenter.fetchUserProfile();
            }
        }

        @Override
        public void onReceiveLogoutStatus(Intent intent) {
            // Online, the follow prompt replaces the list; offline, the main container is hidden
            // and the network error view shown.
            BroadcastUtils.BROADCAST_TYPE type = getType(intent);
            if(type == BroadcastUtils.BROADCAST_TYPE.TYPE_LOGOUT_ACCOUNT){
                if (DeviceUtils.isNetworkAvailable(getActivity())) {
                    setNoNetWorkViewGone();
                    setMainViewIsVisable(View.VISIBLE);
                    setListViewIsVisable(View.GONE);
                    setGuanzhuViewVisible();
                }else{
                    setMainViewIsVisable(View.GONE);
                    setNoNetworkViewVisibale();
                }

            }
        }
    };

    @Override
    public void showToast(String resName) {
        Toast.makeText(getActivity(), resName, Toast.LENGTH_SHORT).show();
    }

    @Override
    public List<CommUser> getBindDataSource() {
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
    }

    @Override
    public void hideEmptyView() {
    }

    @Override
    public void showEmptyView() {
    }

    /**
     * Stops only the load-more footer; the pull header is stopped in fetchDataComplete.
     */
    @Override
    public void hideLoading() {
        mFallowedFeedsListView.stopLoadMore();
    }

    @Override
	public void onRefreshEnd() {
	}

	/**
	 * Replaces the list data, then drops feeds queued by onCancelFollowUser and clears the queue
	 * so the following fetch does not remove them again.
	 */
	@Override
    public void fetchDataComplete(List<FeedItem> feedItems) {
        mFollowedFeedLvAdapter.updateListViewData(feedItems);
        if (mScrapItems != null && mScrapItems.size() > 0) {
            mFollowedFeedLvAdapter.getDataSource().removeAll(mScrapItems);
            mFollowedFeedLvAdapter.notifyDataSetChanged();
            mScrapItems.clear();
        }
        mFallowedFeedsListView.stopRefresh();
    }

    /**
     * Inserts at position 0 and scrolls there so the new post is in view.
     */
    protected void postFeedComplete(FeedItem feedItem) {
        mFollowedFeedLvAdapter.addToFirst(feedItem);
        mFallowedFeedsListView.setSelection(0);
    }

    /**
     * Removal uses FeedItem.equals, so the broadcast item must compare equal to the listed one.
     */
    protected void deleteFeedComplete(FeedItem feedItem) {
        mFollowedFeedLvAdapter.getDataSource().remove(feedItem);
        mFollowedFeedLvAdapter.notifyDataSetChanged();
    }

    /**
     * Hook for subclasses; here posted feeds are always added.
     */
    protected boolean isMyFeedList() {
        return true;
    }

    /**
     * False when no user is logged in or the user id is empty; otherwise compares the feed
     * creator's id with the logged-in user's id.
     */
    protected boolean isMyFeed(FeedItem feedItem) {
        CommUser user = CommConfig.getConfig().loginedUser;
        if (user != null && !TextUtils.isEmpty(user.id)) {
            return feedItem.creator.id.equals(user.id);
        }
        return false;
    }

    /**
     * Rewrites every feed, including forwarded source feeds, then notifies the adapter once.
     */
    public void updatedUserInfo(CommUser user) {
        List<FeedItem> feedItems = mFollowedFeedLvAdapter.getDataSource();
        for (FeedItem feed : feedItems) {
            updateFeedContent(feed, user);
        }
        mFollowedFeedLvAdapter.notifyDataSetChanged();
    }

    /**
     * The feed's own creator is replaced only when isMyFeed holds, which compares with the
     * logged-in user; likes and comments are matched against the broadcast user's id. Forwarded
     * feeds recurse into sourceFeed.
     */
    private void updateFeedContent(FeedItem feed, CommUser user) {
        if (isMyFeed(feed)) {
            feed.creator = user;
        }
        updateLikeCreator(feed.likes, user);
        updateCommentCreator(feed.comments, user);

        updateAtFriendCreator(feed.atFriends, user);
        if (feed.sourceFeed != null) {
            updateFeedContent(feed.sourceFeed, user);
        }
    }

    /**
     * Swaps in the new user object on each like whose creator id matches.
     */
    private void updateLikeCreator(List<Like> likes, CommUser user) {
        for (Like likeItem : likes) {
            if (likeItem.creator.id.equals(user.id)) {
                likeItem.creator = user;
            }
        }
    }

    /**
     * Swaps in the new user object on each comment whose creator id matches.
     */
    private void updateCommentCreator(List<Comment> comments, CommUser user) {
        for (Comment commentItem : comments) {
            if (commentItem.creator.id.equals(user.id)) {
                commentItem.creator = user;
            }
        }
    }

    private void updateAtFriendCreator(List<CommUser> friends, CommUser user) {
        for (CommUser item : friends) {
            if (item.id.equals(user.id)) {
                continue;
            }
        }
    }


    @Override
    public boolean handlerResponse(AbsResponse<?> response) {
        return false;
    }

    @Override
    public boolean handleResponse(AbsResponse<?> response) {
        return false;
    }

    @Override
    public void onRefreshStart() {
    }

    @Override
    public void onSelectedFragment(boolean state) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void clearListView() {
    }

    @Override
    public void cleanAndUpdateTopicView(List<Topic> topics) {

    }

    @Override
    public void updateFollowedStatus(CommUser user, boolean isFollowed) {

    }

    @Override
    public void setupUserInfo(CommUser user) {

    }

    @Override
    public void updateFollowTextView(int followNum) {

    }

    @Override
    public void updateFeedTextView(int feedNum) {

    }

    @Override
    public void updateFansTextView(int fansNum) {

    }

    @Override
    public void setToggleButtonStatus(boolean isFollowed) {

    }

    /**
     * Called with a count from the user presenter. Example: 0 or 1 hides the list and shows the
     * follow prompt; 2 or more shows the list and, after a successful login check, loads feeds
     * from the server.
     */
    @Override
    public void isNofeedAndNoFollow(int feeds) {
        setNoNetWorkViewGone();
        setMainViewIsVisable(View.VISIBLE);
        if (feeds < 2) { //登陆但是没关注
            setListViewIsVisable(View.GONE);
            setGuanzhuViewVisible();
        }else{
            setGuanzhuViewGone();
            setListViewIsVisable(View.VISIBLE);
            CommonUtils.checkLoginAndFireCallback(getActivity(), new Listeners.SimpleFetchListener<LoginResponse>() {
                @Override
                public void onComplete(LoginResponse response) {
                    if (response.errCode == 0) {
                        mFollowedFeedListPresenter.loadDataFromServer();
                    }
                }
            });
        }

    }

    /**
     * The go_guanzhu_btn and reload_btn ids only receive clicks after their stubs have been
     * inflated.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toTop:
                if(mFallowedFeedsListView != null){
                    mFallowedFeedsListView.setSelection(0);
                }
                break;
            case R.id.umeng_comm_new_post_btn:
                CommonUtils.checkLoginAndFireCallback(getActivity(), new Listeners.SimpleFetchListener<LoginResponse>() {
                    @Override
                    public void onComplete(LoginResponse response) {
                        if (response.errCode == 0) {
                            SelectImgActivity.onStar(getActivity(), null, false);
                        }else if(response.errCode == 1200){
                            Intent intent=new Intent(getActivity(),LoginActivity.class);
                            intent.putExtra("community_from",5);
                            getActivity().startActivity(intent);
                        }
                    }
                });

                break;
            case R.id.go_guanzhu_btn:
                CommonUtils.checkLoginAndFireCallback(getActivity(), new Listeners.SimpleFetchListener<LoginResponse>() {
                    @Override
                    public void onComplete(LoginResponse response) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), TalentListActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.reload_btn:
                // Passes isLoadDB false, so without network this only shows a toast.
                loadDataFromServer(false,false);//重新加载
                break;
            default:
                break;
        }
    }

    /**
     * Cached feeds show the list; an empty or null result, reached only offline, shows the network
     * error view instead.
     */
    @Override
    public void fetchSqlComplete(List<FeedItem> feedItems) {
        if(feedItems != null && feedItems.size() > 0){
            setGuanzhuViewGone();
            setNoNetWorkViewGone();
            setListViewIsVisable(View.VISIBLE);
            mFollowedFeedLvAdapter.updateListViewData(feedItems);
        }else{
            setGuanzhuViewGone();
            setNoNetworkViewVisibale();
            setListViewIsVisable(View.GONE);
        }

    }

    /**
     * The first call inflates the stub, which leaves the prompt visible and wires its button;
     * later calls just make it visible again.
     */
    private void setGuanzhuViewVisible(){
        if (mViewStub != null && !isInflateGuanzhu) {
            isInflateGuanzhu = true;
            mGoguanzhu = mViewStub.inflate();
            mGoButton = (Button) mGoguanzhu.findViewById(R.id.go_guanzhu_btn);
            mGoButton.setOnClickListener(this);
        } else {
            if (mGoguanzhu != null) {
                mGoguanzhu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the prompt only if it was inflated and visible.
     */
    private void setGuanzhuViewGone(){
        if (mGoguanzhu != null&&mGoguanzhu.getVisibility() == View.VISIBLE) {
            mGoguanzhu.setVisibility(View.GONE);
        }
    }

    /**
     * True after the network-error stub has been inflated, so it is never inflated twice.
     */
    private boolean isInflateNoNetWork;

    /**
     * Mirrors setGuanzhuViewVisible: inflate and wire the reload button once, then toggle
     * visibility.
     */
    private void setNoNetworkViewVisibale(){
        if (mNetWorkErroView != null && !isInflateNoNetWork) {
            isInflateNoNetWork = true;
            mLinearLayoutView = mNetWorkErroView.inflate();
            mReloadButton = (Button) mLinearLayoutView.findViewById(R.id.reload_btn);
            mReloadButton.setOnClickListener(this);
        } else {
            if (mLinearLayoutView != null) {
                mLinearLayoutView.setVisibility(View.VISIBLE);
            }
        }

    }

    private void setNoNetWorkViewGone(){
        if (mLinearLayoutView != null&&mLinearLayoutView.getVisibility() == View.VISIBLE) {
            mLinearLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while the list view has not been found.
     */
    private void setListViewIsVisable(int code){
        if(mFallowedFeedsListView != null){
            mFallowedFeedsListView.setVisibility(code);
        }
    }
    private void setMainViewIsVisable(int code){
        if(mRelativeLayout != null){
            mRelativeLayout.setVisibility(code);
        }
    }

}
