/*
 * Hosts the two community pages, the feed list and the topic list, in a ViewPager driven by a
 * segmented tab bar. initWidgets, called from the base onCreateView, sets up the title and tabs,
 * creates both child fragments, builds the pager and registers a broadcast receiver that onDestroy
 * unregisters. Selection from outside arrives through onSelectedFragment, which gates browse
 * reporting in onResume and onPause and may show a one-time help dialog. The starting page index
 * is a static field shared by all instances.
 */
package com.vellarex.haigou.ui.community.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.community.presenter.NullPresenter;
import com.vellarex.haigou.ui.community.ui.view.SegmentView;
import com.vellarex.haigou.ui.community.util.BroadcastUtils;
import com.vellarex.haigou.ui.searchview.CustomViewPager;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.umeng.comm.core.utils.DeviceUtils;

/**
 * 社区界面的容器Fragment。
 *
 * 该Fragment用来管理社区界面"发现"和"热门话题"两个Fragment
 */
public class CommunityFragment extends BaseFragment<Void, NullPresenter>{

    SegmentView mSegmentView;

    private Fragment mCurrentFragment;

    private CustomViewPager mViewPager;

    private View mTitleLayout;

    private AllFeedsFragment mMainFeedFragment;

    private TopicFragment mTopicFragment;

    private String[] mTitles;

    /**
     * Read only in initTitle, so setNavTitleVisibility must run before the view is created to have
     * any effect.
     */
    private int mTitleVisible = View.VISIBLE;

    /**记录当前页面展示的位置*/
    public static int mCurrentPostion = 1;
    /**
     * Set by onSelectedFragment; browse reporting in onResume and onPause happens only while it is
     * true.
     */
    private boolean selectedFragment=false;
    private Dialog mDialog;

    @Override
    protected void initWidgets() {
        initTitle(mRootView);
        initFragment();
        initViewPager(mRootView);
    }

    private void initTitle(View rootView) {
        mTitles = getResources().getStringArray(R.array.umeng_comm_feed_titles);
        mTitleLayout = rootView.findViewById(R.id.topic_action_bar);
        // The GONE setting is immediately replaced by mTitleVisible, which defaults to VISIBLE.
        mTitleLayout.setVisibility(View.GONE);
        mTitleLayout.setVisibility(mTitleVisible);
        mSegmentView = (SegmentView) rootView.findViewById(R.id.umeng_comm_segment_view);
        mSegmentView.setTabs(mTitles);
        // Index 1 is the topic page, matching the pager's starting item mCurrentPostion of 1.
        mSegmentView.selectItemIndex(1);
        mSegmentView.setOnItemCheckedListener(new SegmentView.OnItemCheckedListener() {
            @Override
            public void onCheck(RadioButton button, int position, String title) {
                // Passing false switches off the scroll animation when a tab is tapped.
                mViewPager.setCurrentItem(position,false);
            }
        });
    }

    private Context mContext;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext stays null until this runs, which keeps onSelectedFragment from showing the
        // help dialog before the activity exists.
        mContext=getActivity();
    }

    /**
     * 注册广播
     */
    protected void registerBroadcast(){
        BroadcastUtils.registersendFeedBroadcast(getActivity(), mReceiver);
    }
    /**
     * 取消广播接收者
     */
    @Override
    public void onDestroy() {
        BroadcastUtils.unRegisterBroadcast(getActivity(), mReceiver);
        super.onDestroy();
    }
    /**
     * 广播接收者，在发布feed的时候接收广播
     */
    protected BroadcastUtils.DefalutReceiver mReceiver = new BroadcastUtils.DefalutReceiver(){
        @Override
        public void onReceiveCreateFeed(Intent intent) {
            // On a create-feed broadcast both the pager and the tab bar move to page 0, the feed
            // list; both are set because no pager listener here updates the tabs.
            BroadcastUtils.BROADCAST_TYPE type = getType(intent);
            // 切换至发现界面
            if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_CREATE_FEED) {
                if (mViewPager != null && mSegmentView != null) {
                    mViewPager.setCurrentItem(0);
                    mSegmentView.selectItemIndex(0);
                }
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        if(selectedFragment) {
            ReportDataUtil.updataBrowse(getActivity(), "begin", "/community/index");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(selectedFragment) {
            ReportDataUtil.updataBrowse(getActivity(),"end","/community/index");
        }
    }

    /**
     * 获取ViewPager对象
     */
    public ViewPager getViewPager(){
        return mViewPager;
    }

    /**
     * 设置title的可见性
     */
    public void setNavTitleVisibility(int visible){
        // Values other than VISIBLE, INVISIBLE and GONE are ignored, keeping the last valid value.
        if(visible == View.VISIBLE || visible == View.INVISIBLE || visible == View.GONE )
        mTitleVisible = visible;
    }
    
    /**
     * 初始化viewpager对象
     */
    private void initViewPager(View rootView) {
        mViewPager = (CustomViewPager)rootView.findViewById(R.id.viewPager);
        // The limit equals the page count, so the pager keeps every page alive instead of
        // destroying off-screen ones.
        mViewPager.setOffscreenPageLimit(mTitles.length);
        CommFragmentPageAdapter adapter = new CommFragmentPageAdapter(
                getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(mCurrentPostion);
        // The receiver is registered here, during view creation, and released in onDestroy.
        registerBroadcast();
    }

    /**
     * 初始化fragment对象，包括“发现”和“话题”两个页面
     */
    private void initFragment(){
        mMainFeedFragment = new AllFeedsFragment();
        mTopicFragment = new TopicFragment();
        // Set once to the feed page; it does not follow the pager when the page changes.
        mCurrentFragment = mMainFeedFragment;
    }

    public Fragment getCurrentFragment(){
        return mCurrentFragment;
    }

    /**
     * Maps pager position 0 to the feed fragment and 1 to the topic fragment; any other position
     * yields null.
     */
    private Fragment getFragment(int pos){
        Fragment fragment = null;
        switch (pos){
            case 0:
                fragment = mMainFeedFragment;
                break;
            case 1:
                fragment = mTopicFragment;
                break;
        }
        return fragment;
    }
    class CommFragmentPageAdapter extends FragmentPagerAdapter {

        public CommFragmentPageAdapter(FragmentManager fm){
            super(fm);
        }
        @Override
        public Fragment getItem(int pos) {
            return getFragment(pos);
        }

        @Override
        public int getCount() {
            // The page count follows the length of the title array.
            return mTitles.length;
        }
    }

    /**
     * 清空ListView中的数据
     */
    public void cleanAdapterData() {
        if (mMainFeedFragment != null) {
            mMainFeedFragment.clearListView();
        }
    }
    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umeng_comm_community_frag_layout, null);
    }

    @Override
    protected NullPresenter createPresenters() {
        return new NullPresenter();
    }

	@Override
	public void onSelectedFragment(boolean isSelected) {
		selectedFragment=isSelected;
        // The help dialog needs all of these: the page is selected, the activity context is set,
        // the help_status flag is still true (its default when never written), the network is
        // available and the topic page, index 1, is showing.
        if(isSelected&&mContext!=null&&isLoginStatus(mContext)){
            if(DeviceUtils.isNetworkAvailable(getActivity())){
                if(mViewPager.getCurrentItem() ==1){
                    // Tapping anywhere on the help view closes the dialog.
                    mDialog  = new Dialog(getActivity(),R.style.Transparent);
                    FragmentActivity activity = getActivity();
                    View view = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.help_dialog, null);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mDialog!=null&&mDialog.isShowing())
                            mDialog.dismiss();
                        }
                    });
                    mDialog.setContentView(view);
                    mDialog.show();
                    // Storing false means the dialog appears at most once, since later selections
                    // read the flag as false.
                    saveHelpStatus(getActivity(),false);
                }
            }
        }

	}
    private void saveHelpStatus(Context context, boolean isShowLogin) {
        SharedPreferences pre = context.getSharedPreferences("help_status",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("help_status", isShowLogin);
        // commit writes synchronously, so the flag is stored before the method returns.
        editor.commit();
    }

    private boolean isLoginStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "help_status", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install counts as not having seen the help yet.
        boolean isOnce = preferences.getBoolean("help_status", true);
        return isOnce;
    }
}
