/*
 * Lists either the users a given user follows or that user's fans, picked by the "type" extra,
 * with pull-to-refresh and load-more. The user comes from the "user" extra, and both list
 * presenters share one adapter. Each resume or refresh shows a waiting dialog and runs a login
 * check, then has the presenter for the current type load. Load-more goes to the same presenter.
 * Follow toggles go through a separate recommend presenter, which also carries out a pending
 * follow or unfollow after login, and a finish-self broadcast closes the page.
 */
package com.vellarex.haigou.ui.community.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.community.adapter.FocusActiveUserAdapter;
import com.vellarex.haigou.ui.community.presenter.FansFgPresenter;
import com.vellarex.haigou.ui.community.presenter.FollowedUserFgPresenter;
import com.vellarex.haigou.ui.community.presenter.RecommendUserFgPresenter;
import com.vellarex.haigou.ui.community.ui.view.MvpActiveUserFgView;
import com.vellarex.haigou.ui.community.util.BroadcastUtils;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.adapters.RecommendTopicAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户粉丝和关注
 */
public class UserInfoFollowedCountActivity extends BaseActivity implements MvpActiveUserFgView,
		MyListView.MyListViewListener {

	/**
	 * 根据不同的type走不同的接口
	 * 0 关注  1 粉丝 
	 */
	private int mCurrentType = -1;

	/**
	 * List with load-more enabled, bound to mAdapter in initWidgets.
	 */
	protected MyListView mFallowedFeedsListView;
	
	/**
	 * Shared by the followed and fans presenters, so whichever one is active fills this same list.
	 */
	protected FocusActiveUserAdapter mAdapter;

	private Dialog mWaitingDialog;

	/**关注用户*/
	private FollowedUserFgPresenter mFollowedUserFgPresenter;
	
	/**推荐用户*/
	private RecommendUserFgPresenter  mRecommendUserFgPresenter;
	
	/**粉丝用户*/
	private FansFgPresenter mFunsUserFgPresenter;
	
	/**通知去登录时，判断是否需要关注用户*/
	private boolean isFollowedStatus;

	/**通知去登录时，要关注的对象*/
	private CommUser mFollowedUser;

	/**
	 * User whose follows or fans are shown. Its id goes to both list presenters, and
	 * CommonUtils.isMyself on it picks the title wording.
	 */
	private CommUser mUser;

	/**
	 * 标题栏
	 */
	private TitleBar mTitleBar;

	/**
	 * Looping loading animation, restarted each time createDialog builds a dialog.
	 */
	protected AnimationDrawable _animaition;

	/**
	 * Closes the page only on TYPE_FINISH_SELF broadcasts.
	 */
	protected BroadcastUtils.DefalutReceiver mReceiver  = new BroadcastUtils.DefalutReceiver() {
		/**
		 * Receive to finish current page
		 * @param intent
		 */
		@Override
		public void onReceiveFinishSelf(Intent intent) {
			BroadcastUtils.BROADCAST_TYPE type = getType(intent);
			if(type == BroadcastUtils.BROADCAST_TYPE.TYPE_FINISH_SELF){
				UserInfoFollowedCountActivity.this.finish();
			}
		}
	};

	/**
	 * 关注和取消关注监听
	 */
	private RecommendTopicAdapter.FollowListener<CommUser> mListener = new RecommendTopicAdapter.FollowListener<CommUser>() {
		@Override
		public void onFollowOrUnFollow(CommUser user, ToggleButton toggleButton, boolean isFollow) {
			// Follow and unfollow go through mRecommendUserFgPresenter whatever the list type,
			// with the toggle passed along.
			if(isFollow){
				mRecommendUserFgPresenter.followUser(user, toggleButton);
			}else {
				mRecommendUserFgPresenter.cancelFollowUser(user, toggleButton);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bl_followed_list_comm_feeds_frgm_layout);
		
		mUser  =  getIntent().getExtras().getParcelable("user");
		isFollowedStatus = getIntent().getBooleanExtra("followed_status", false);
		if(getIntent().getExtras()!=null)
			mFollowedUser  = getIntent().getExtras().getParcelable("followed_user");
		// Defaults to -1. Only 0 selects follows, so -1, 1 or any other value loads fans.
		mCurrentType = getIntent().getIntExtra("type", -1);
		
		// finish() does not return from onCreate; the setup below still runs before the activity
		// closes.
		if (TextUtils.isEmpty(mUser.id)) {
			this.finish();
		}
		
		BroadcastUtils.registerFinshSelfBroadcast(this, mReceiver);
		mAdapter = new FocusActiveUserAdapter(this,new ArrayList<CommUser>(),mUser,mCurrentType);
		mFollowedUserFgPresenter = new  FollowedUserFgPresenter(this, this,mAdapter,mUser.id);
		// Given a null adapter: here it only carries out follow and unfollow actions, and does not
		// fill a list.
		mRecommendUserFgPresenter = new RecommendUserFgPresenter(this,this, null);
		mFunsUserFgPresenter = new FansFgPresenter(this, this, mAdapter, mUser.id);
		// Runs before initWidgets; it needs only the presenters created above.
		setNoLoginFollowUser();
		initWidgets();
	}
	
	protected void initWidgets() {
		titleBar();
		mFallowedFeedsListView = (MyListView)findViewById(R.id.followed_umeng_comm_feed_listview);
		LinearLayout load_more_view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.load_more_view,null);
		// Load-more is on here; onLoadMore sends it to the presenter chosen by mCurrentType.
		mFallowedFeedsListView.setCanLoadMore(true);
		mFallowedFeedsListView.setLoadMoreView(load_more_view);
		mFallowedFeedsListView.setPullRefreshEnable(true);
		mFallowedFeedsListView.setListViewListener(this);
		mFallowedFeedsListView.setAdapter(mAdapter);
		mAdapter.setFollowListener(mListener);
	}

	/**
	 * 没有登录去登录之后判断是否需要关着
	 */
	private void setNoLoginFollowUser(){
		// Acts only when a target user was passed in and the login check returns errCode 0;
		// followed_status then picks follow or unfollow.
		if(mRecommendUserFgPresenter !=null && mFollowedUser!=null)
			CommonUtils.checkLoginAndFireCallback(this, new Listeners.SimpleFetchListener<LoginResponse>() {
				@Override
				public void onComplete(LoginResponse response) {
					if(response.errCode==0){
						if(isFollowedStatus)
							mRecommendUserFgPresenter.followUserWithUI(mFollowedUser);
						else
							mRecommendUserFgPresenter.cancelFollowUserWithoutUI(mFollowedUser);
					}
				}
			});
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		// Type 0 gives a follows title and anything else a fans title; isMyself picks "我的" or
		// "Ta的". For example, type 1 for another user gives "Ta的粉丝".
		if (mCurrentType == 0) {
			if (CommonUtils.isMyself(mUser)) {
				mTitleBar.setPageTitle("我的关注",0);
			} else {
				mTitleBar.setPageTitle("Ta的关注",0);
			}
		} else {
			if (CommonUtils.isMyself(mUser)) {
				mTitleBar.setPageTitle("我的粉丝",0);
			} else {
				mTitleBar.setPageTitle("Ta的粉丝",0);
			}
		}
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG tag) {
				switch (tag) {
					case CHILD_LEFT_BUTTON:
						UserInfoFollowedCountActivity.this.finish();
						break;
				}
			}
		});
	}

    @Override
    public void onBeforeChangeHeight() {
	
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the first one after onCreate.
		loadDataFromServier();
	}

    @Override
    public void onRefresh() {
    	// Refresh takes the same path as resume, so it also raises the waiting dialog.
    	loadDataFromServier();
    }
    
    @Override
	protected void reInitData() {

	}
    
	@Override
	public void onLoadMore() {
		// Type 0 pages the follows list; every other type pages fans.
		if(mCurrentType == 0)
			mFollowedUserFgPresenter.loadMoreData();
		else 
			mFunsUserFgPresenter.loadMoreData();
	}

	@Override
	public void onRefreshStart() {
	}
	
	@Override
	protected void onDestroy() {
		BroadcastUtils.unRegisterBroadcast(this,mReceiver);
		super.onDestroy();
	}

	@Override
	public void onRefreshEnd() {
		// Stops both the refresh and load-more indicators, since either may be running when the
		// presenter reports an end.
		dismissWaitingDialog();
		mFallowedFeedsListView.stopRefresh();
		mFallowedFeedsListView.stopLoadMore();
	}

	@Override
	public void showToast(String resName) {
		// The text is treated as a resource name and resolved by ToastMsg.
		ToastMsg.showShortMsgByResName(resName);
	}

	@Override
	public List<CommUser> getBindDataSource() {
		return mAdapter.getDataSource();
	}
	
	@Override
	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * No network check here. The presenter is chosen inside the login callback, so the current
	 * mCurrentType decides which list loads.
	 */
	private void loadDataFromServier(){
		showWaitingDialog("正在加载......");
		CommonUtils.checkLoginAndFireCallback(this, new Listeners.SimpleFetchListener<LoginResponse>() {

			@Override
			public void onComplete(LoginResponse response) {

				if(mCurrentType == 0)
                    mFollowedUserFgPresenter.loadDataFromServer();
				else
					mFunsUserFgPresenter.loadDataFromServer();
			}
		});
	}
	@Override
	protected void showWaitingDialog(String aMessage) {
		// A hidden dialog is shown again. Otherwise any showing dialog is dismissed, dropped and
		// rebuilt.
		if (mWaitingDialog != null && !mWaitingDialog.isShowing()) {
			mWaitingDialog.show();
		}else {
			dismissWaitingDialog();
			mWaitingDialog = null;
			createDialog();
		}
	}
	
	private void createDialog(){
		// Builds only when mWaitingDialog is null; it is not cancelable, so only
		// dismissWaitingDialog closes it.
		if (mWaitingDialog == null) {
			mWaitingDialog = new Dialog(this, 	R.style.dialog);
			mWaitingDialog.getWindow();
			mWaitingDialog.setContentView(R.layout.loading_new);
			mWaitingDialog.setCancelable(false);
			ImageView img_loading = (ImageView) mWaitingDialog.findViewById(R.id.img_loading);
			// The loading image's background must be an AnimationDrawable; stopping before start
			// restarts it from the first frame.
			_animaition = (AnimationDrawable) img_loading.getBackground();
			_animaition.setOneShot(false);
			if (_animaition.isRunning()) {
				_animaition.stop();
			}
			_animaition.start();
			mWaitingDialog.show();
		}
	}

	@Override
	public void dismissWaitingDialog() {
		
		// Any IllegalArgumentException from dismiss is swallowed.
		try {
			if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Left empty: this screen never toggles an empty view.
	 */
	@Override
	public void hideEmptyView() {
		
	}

	@Override
	public void showEmptyView() {
		
	}

	@Override
	public void updateFollowedStatus(CommUser user, boolean isFollowed) {
		// Null-guarded, so a status update arriving before mAdapter exists does nothing.
		if(mAdapter!=null)
			mAdapter.updateFunsCount(isFollowed, user);
	}

}
