package com.vellarex.haigou.ui.msg.hanfaner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.home.BaseFragmentActivity;
import com.vellarex.haigou.ui.home.FragmentPageAdapter;
import com.vellarex.haigou.ui.home.HomeViewPager;
import com.umeng.comm.core.beans.MessageCount;

/**
 * 韩范儿消息的界面
 */
public class MsgHanFanErActivity extends BaseFragmentActivity {
	private MsgCommentFragment mCommentFragment;
	private MsgLikeFragment mLikeFragment;
	/**
	 * Static so MsgCommentFragment can clear the comment badge. It is set to null in onDestroy.
	 */
	public static MsgHanfanerTabBar mBarBottom;
	private FragmentPageAdapter mPageAdapter;
	private HomeViewPager mViewPager;
	private TitleBar mTitleBar;
	
	private int currentSelect = 0;
	private MessageCount msgCount = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_hanfaner_page);
		
		// findControl must run first: initViewPager uses mBarBottom, which is assigned there.
		findControl();
		initControl();
		initViewPager();
		titleBar();
	}
	
	/**
	 * 初始化头部的控件
	 * */
	private void titleBar(){
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("韩范儿消息",0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG FLAG) {
				switch (FLAG) {
				case CHILD_LEFT_BUTTON:
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * [初始化控件]
	 */
	private void findControl() {
		mBarBottom = (MsgHanfanerTabBar) findViewById(R.id.bar_bottom);
		mViewPager = (HomeViewPager) findViewById(R.id.viewPager_home);
		// With no extra, both badges are hidden.
		msgCount=(MessageCount) getIntent().getParcelableExtra("msgCount");
		if(msgCount==null){
			mBarBottom.setCommentCumber(0);
			mBarBottom.setLikeCumber(0);
		}else{
			mBarBottom.setCommentCumber(msgCount.unReadCommentsCount);
			mBarBottom.setLikeCumber(msgCount.unReadLikesCount);
		}
	}

	/**
	 * 初始化控件内容
	 */
	private void initControl() {
	}
	
	/**
	 * [初始化ViewPager]
	 */
	private void initViewPager() {
		// With two pages, a limit of 2 keeps both fragments alive while switching tabs.
		mViewPager.setOffscreenPageLimit(2);
		mPageAdapter = new FragmentPageAdapter(this);
		if (mCommentFragment == null) {
			mCommentFragment = new MsgCommentFragment();
		}
		mPageAdapter.addFragment(mCommentFragment);
		
		if (mLikeFragment == null) {
			mLikeFragment = new MsgLikeFragment();
		}
		mPageAdapter.addFragment(mLikeFragment);
		
		mViewPager.setAdapter(mPageAdapter);
		// The tab bar takes over the pager's page-change listener and forwards events to the
		// listener set next.
		mBarBottom.setViewPager(mViewPager);
		mBarBottom.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(final int index) {
				MsgHanFanErActivity.this.onPageSelected(index);
			}
		});
		
		// The pager already shows page 0, so the tab bar calls onPageSelected(0) itself. This
		// clears the comment badge.
		mBarBottom.setCurrentItem(0);
	}
	

	/**
	 * 当ViewPager切换页卡时调用的方法
	 * @param index
	 */
	private void onPageSelected(final int index){
		// Opening a tab clears its own unread badge.
		if(index == 0){
			mBarBottom.setCommentCumber(0);
		}else if(index == 1){
			mBarBottom.setLikeCumber(0);
		}
		
		// Fragments are told about a selection only when the index actually changes.
		if (currentSelect != index) {
			mCommentFragment.onSelectedFragment(index == 0);
			mLikeFragment.onSelectedFragment(index == 1);
			currentSelect = index;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPageAdapter != null) {
			mPageAdapter = null;
		}
		if (mViewPager != null) {
			mViewPager.destroyDrawingCache();
			mViewPager = null;
		}
		mBarBottom = null;
	}
	
	/**
	 * 该类供别的类调用用到的方法
	 * @param context
	 * @param msgCount  消息的实体类
	 */
	public final static void onStar(Context context,MessageCount msgCount){
		Intent intent = new Intent(context,MsgHanFanErActivity.class);
		intent.putExtra("msgCount", msgCount);
		// Needed when context is not an Activity, such as an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
