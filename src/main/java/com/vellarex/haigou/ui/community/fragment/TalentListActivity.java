/*
 * Shows a pull-to-refresh list of recommended users and hands each follow toggle to a presenter,
 * which drives the screen back through the view callbacks. Each resume checks the network first.
 * With a connection, it shows a waiting dialog and runs a login check, then asks the presenter to
 * load. Without one, it hides the main layout and shows an error panel, inflated on first use,
 * with a reload button. When launched with a "followed_user" extra, it also carries out a pending
 * follow or unfollow once login succeeds. A finish-self broadcast receiver closes the page; it is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.vellarex.haigou.ui.community.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.community.adapter.ActiveUserAdapter;
import com.vellarex.haigou.ui.community.presenter.RecommendUserFgPresenter;
import com.vellarex.haigou.ui.community.ui.view.MvpActiveUserFgView;
import com.vellarex.haigou.ui.community.util.BroadcastUtils;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.ui.adapters.RecommendTopicAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 达人推荐页面
 */
public class TalentListActivity extends BaseActivity implements MvpActiveUserFgView,
        MyListView.MyListViewListener,View.OnClickListener {

    /**
     * Stub that showEmptyView inflates into mEmptyView the first time the presenter reports no
     * data.
     */
    private ViewStub mViewStub;

    /**
     * Pull-to-refresh list of recommended users; initWidgets turns load-more off, so only a
     * refresh reloads it.
     */
    protected MyListView mFallowedFeedsListView;

    /**
     * Content container, hidden while offline so the network error panel takes its place.
     */
    private RelativeLayout mRelativeLayout;

    /**达人推荐数据适配器*/
    protected ActiveUserAdapter mAdapter;

    /**达人推荐Presenter*/
    private RecommendUserFgPresenter  mRecommendUserFgPresenter;

    /**
     * Stays null until showEmptyView inflates mViewStub, and is reused after that.
     */
    private View mEmptyView;

    /**
     * Loading dialog, built lazily by createDialog and dismissed in onRefreshEnd.
     */
    private Dialog mWaitingDialog;

    /**通知去登录时，判断是否需要关注用户*/
    private boolean isFollowedStatus;

    /**通知去登录时，要关注的对象*/
    private CommUser mFollowedUser;

    private TitleBar mTitleBar;

    /**网络错误视图*/
    protected ViewStub mNetWorkErroViewStub;

    /**刷新按钮*/
    protected Button mReloadButton;

    /**网络异常提示View*/
    protected View mLinearLayoutView;

    /**标志位：判断是否第一次加载网络异常Stub*/
    private boolean isFirstInitStub;

    /**
     * Looping frame animation on the dialog's loading image, restarted whenever a dialog is built.
     */
    protected AnimationDrawable _animaition;

    /**
     * Closes the page only for TYPE_FINISH_SELF broadcasts; any other type reaching it is ignored.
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
                TalentListActivity.this.finish();
            }
        }
    };

    /**
     * 关注和取消关注监听
     */
    private RecommendTopicAdapter.FollowListener<CommUser> mListener = new RecommendTopicAdapter.FollowListener<CommUser>() {
        @Override
        public void onFollowOrUnFollow(CommUser user, ToggleButton toggleButton, boolean isFollow) {
            // isFollow is the toggle's requested state: true goes to followUser and false to
            // cancelFollowUser, with the toggle passed along with the user.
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
        setContentView(R.layout.talent_list_comm_feeds_frgm_layout);
        // followed_status defaults to false, so a missing extra means an unfollow is replayed for
        // followed_user.
        isFollowedStatus = getIntent().getBooleanExtra("followed_status", false);
        // getExtras() is null when the intent carries no extras; mFollowedUser then stays null and
        // setNoLoginFollowUser does nothing.
        if(getIntent().getExtras()!=null)
            mFollowedUser  = getIntent().getExtras().getParcelable("followed_user");
        mAdapter = new ActiveUserAdapter(this,new ArrayList<CommUser>());
        // The presenter must exist before setNoLoginFollowUser, which checks it for null, and it
        // shares mAdapter with the list bound in initWidgets.
        mRecommendUserFgPresenter = new RecommendUserFgPresenter(this, this,mAdapter);
        setNoLoginFollowUser();
        BroadcastUtils.registerFinshSelfBroadcast(this, mReceiver);
        initWidgets();
    }

    /**
     * 没有登录去登录之后判断是否需要关着
     */
    private void setNoLoginFollowUser(){
        // Acts only when a target user was passed in, and only on errCode 0. For example,
        // followed_status true with errCode 0 calls followUserWithUI, while any nonzero errCode
        // leaves the user untouched.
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

    /**
     * Must run after mAdapter is created, because it binds the adapter to the list and installs
     * mListener on it.
     */
    protected void initWidgets() {
        titleBar();
        mViewStub = (ViewStub) findViewById(R.id.umeng_comm_empty);
        mFallowedFeedsListView = (MyListView)findViewById(R.id.talent_umeng_comm_feed_listview);
        mNetWorkErroViewStub  = (ViewStub) findViewById(R.id.allfeeds_network_erro);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.talent_main_view);
        // Inflated without a parent because the list takes it as its load-more footer.
        LinearLayout load_more_view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.load_more_view,null);
        mFallowedFeedsListView.setCanLoadMore(false);
        mFallowedFeedsListView.setLoadMoreView(load_more_view);
        mFallowedFeedsListView.setPullRefreshEnable(true);
        mFallowedFeedsListView.setListViewListener(this);
        mFallowedFeedsListView.setAdapter(mAdapter);
        mAdapter.setFollowListener(mListener);
    }

    /**
     * 设置网络异常提示可见
     */
    private void setNetWorkErroViewVisable(){
        // isFirstInitStub ensures inflate runs once; a ViewStub cannot be inflated a second time,
        // because it leaves its parent after the first inflate.
        if(mNetWorkErroViewStub!=null&&!isFirstInitStub){
            isFirstInitStub = true;
            mLinearLayoutView = mNetWorkErroViewStub.inflate();
            mReloadButton = (Button) mLinearLayoutView.findViewById(R.id.reload_btn);
            mReloadButton.setOnClickListener(this);
        }
        // On later calls, this only makes the panel inflated earlier visible again.
        if(mLinearLayoutView!=null)
            mLinearLayoutView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏网络异常提示
     */
    private void setNetWorkErroViewGone(){
        if(mLinearLayoutView!=null&&mLinearLayoutView.getVisibility() == View.VISIBLE)
            mLinearLayoutView.setVisibility(View.GONE);
    }

    /**
     * 设置加载数据视图可见还是隐藏
     * @param code
     */
    private void setMainViewShow(int code){
        // code is a View visibility constant such as View.VISIBLE or View.GONE, applied unchanged.
        if(mRelativeLayout!=null)
            mRelativeLayout.setVisibility(code);
    }

    /**
     * 检测网络，登录后加载数据
     */
    private void loadDataFromServier(){
        // Offline, no dialog is shown and no request is made; only the error panel appears.
        if(DeviceUtils.isNetworkAvailable(this)){
            showWaitingDialog("正在加载......");
            // The presenter loads only after the login check calls back; the dialog shown above is
            // closed later in onRefreshEnd.
            CommonUtils.checkLoginAndFireCallback(this, new Listeners.SimpleFetchListener<LoginResponse>() {
                @Override
                public void onComplete(LoginResponse response) {
                    mRecommendUserFgPresenter.loadDataFromServer();
                }
            });
            // These run as soon as the request is started, not when it finishes, so the content
            // shows behind the dialog.
            setMainViewShow(View.VISIBLE);
            setNetWorkErroViewGone();
        }else {
            setMainViewShow(View.GONE);
            setNetWorkErroViewVisable();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the receiver no longer finishes this activity
        // once it is destroyed.
        BroadcastUtils.unRegisterBroadcast(this,mReceiver);
        super.onDestroy();
    }

    @Override
    protected void reInitData() {}

    @Override
    protected void showWaitingDialog(String aMessage) {
        // A dialog that exists but is hidden is shown again. When there is no dialog, or it is
        // already showing, it is dismissed, the reference is dropped and createDialog builds a new one.
        if (mWaitingDialog != null && !mWaitingDialog.isShowing()) {
            mWaitingDialog.show();
        }else {
            dismissWaitingDialog();
            mWaitingDialog = null;
            createDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDataFromServier();
    }

    /**
     * Builds a dialog only when none exists; showWaitingDialog nulls the field first to force a
     * rebuild.
     */
    private void createDialog(){
        if (mWaitingDialog == null) {
            mWaitingDialog = new Dialog(this, 	R.style.dialog);
            mWaitingDialog.getWindow();
            mWaitingDialog.setContentView(R.layout.loading_new);
            // Not cancelable, so the back key cannot close it; only dismissWaitingDialog does.
            mWaitingDialog.setCancelable(false);
            ImageView img_loading = (ImageView) mWaitingDialog.findViewById(R.id.img_loading);
            // The loading image's background must be an AnimationDrawable, or this cast throws
            // ClassCastException.
            _animaition = (AnimationDrawable) img_loading.getBackground();
            // Frames loop. If the drawable is already running, stopping it first makes start()
            // begin again from the first frame.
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

        // Any IllegalArgumentException from dismiss is swallowed, so this method never passes that
        // exception on.
        try {
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        }
    }

    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("达人推荐",0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG tag) {
                // Only the left back button is handled; taps on other title children are ignored.
                switch (tag) {
                    case CHILD_LEFT_BUTTON:
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onBeforeChangeHeight() {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh skips the network check and waiting dialog of loadDataFromServier; it
        // only repeats the login check and the presenter load.
        CommonUtils.checkLoginAndFireCallback(this, new Listeners.SimpleFetchListener<LoginResponse>() {
            @Override
            public void onComplete(LoginResponse response) {
                mRecommendUserFgPresenter.loadDataFromServer();
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {
        // Called by the presenter when a load ends. It clears both the dialog and the list's
        // refresh header, since either may be active.
        dismissWaitingDialog();
        mFallowedFeedsListView.stopRefresh();
    }

    @Override
    public void showToast(String resName) {
        Toast.makeText(this, resName, Toast.LENGTH_SHORT).show();

    }

    @Override
    public List<CommUser> getBindDataSource() {
        // Hands the presenter the adapter's data source.
        return mAdapter.getDataSource();
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideEmptyView() {
        // The list and the empty view are kept opposite; the empty view is hidden only if it has
        // been inflated.
        mFallowedFeedsListView.setVisibility(View.VISIBLE);
        if(mEmptyView!=null && mEmptyView.getVisibility()==View.VISIBLE)
            mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        mFallowedFeedsListView.setVisibility(View.GONE);
        // Inflated on first use only, because a stub inflates once; later calls reuse mEmptyView.
        if(mEmptyView==null)
            mEmptyView = mViewStub.inflate();
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateFollowedStatus(CommUser user, boolean isFollowed) {
        // Passes the follow outcome and the user to the adapter's updateFunsCount.
        mAdapter.updateFunsCount(isFollowed, user);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reload_btn:
                // Reload checks the network again. While offline, it only toasts the
                // login_net_error string and leaves the error panel showing.
                if(DeviceUtils.isNetworkAvailable(this)){
                    loadDataFromServier();
                }else {
                    showToast(getResources().getString(R.string.login_net_error));
                }
                break;
            default:
                break;
        }
    }

}
