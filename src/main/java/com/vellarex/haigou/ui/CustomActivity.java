/*
 * Shows a content list for the category id passed in the launching intent, and closes at once when
 * that id is missing or empty. HomeHeader is given the id, the list, the header container and a
 * handler. It fills the list and switches between the list and a reload view through that
 * handler's messages. Pull-to-refresh, the reload button and the back-to-top button all act on the
 * same list and header. Resume and pause send matching begin and end browse reports for the
 * template path.
 */
package com.vellarex.haigou.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.HomeAdapter;
import com.vellarex.haigou.ui.homeview.HomeHeader;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

public class CustomActivity extends BaseActivity implements MyListView.MyListViewListener{
	/** 刷新列表 */
	public MyListView mList;
	private String currentId;
	private String title;
	private LinearLayout layouts;
	protected boolean isVisible;
	private TitleBar mTitleBar;
	private HomeHeader homeheader;
	private ImageView toTop;
	/**
	 * reInitData runs on resume only when this equals 401.
	 */
	private int currentCode = 0;
	
	private LinearLayout mNetWorkErroView;
	private Button mReloadButton;
	/**
	 * A message with what 0 hides the list and shows the reload view, what 1 restores the list,
	 * and any other value is ignored.
	 */
	private Handler netWorkhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadNetWork(false);
				break;
				
			case 1:
				loadNetWork(true);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom);
		currentId = getIntent().getStringExtra("id");
		// A null or empty id skips all view setup and finishes the activity, so no list or header
		// is built.
		if(currentId != null && !"".equals(currentId)){
			mList = (MyListView) findViewById(R.id.list);
			mList.setListViewListener(this);
			// 栏目头布局
			layouts = new LinearLayout(this);
			layouts.setOrientation(LinearLayout.VERTICAL);
			layouts.setBackgroundColor(getResources().getColor(R.color.home_line));
			mList.addHeaderView(layouts);
			mList.setHeaderDividersEnabled(false);
			mList.setFooterDividersEnabled(false);
			ImageLoader imageLoader = ImageLoader.getInstance();
			HomeAdapter mAdapter = new HomeAdapter(this,imageLoader,mList);
			mList.setAdapter(mAdapter);
			// Universal Image Loader pauses image loading while the list scrolls or flings and
			// resumes it when scrolling stops.
			mList.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true)); 
			title = getIntent().getStringExtra("title");
			//标题栏
			titleBar();
			//根据id加载adapter
			homeheader = new HomeHeader(currentId, this, 0, mList, layouts,netWorkhandler);
		}else{
			finish();
		}
	}
	private void titleBar(){
		mTitleBar = (TitleBar)findViewById(R.id.layout_title);
		mTitleBar.setPageTitle(title, 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					finish();
					break;
				default:
					break;
				}
			}
		});
		toTop = (ImageView) findViewById(R.id.toTop);
		toTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting position 0 jumps to the first item, which is the header container.
				mList.setSelection(0);
				 ReportDataUtil.updataClick(CustomActivity.this, "click_to_top", "/template/"+currentId, null, null);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The path here matches the one in onPause, so each visible period is reported as a begin
		// and end pair.
		ReportDataUtil.updataBrowse(this, "begin", "/custom_template/"+currentId);
		if(currentCode == 401)
		{
			reInitData();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ReportDataUtil.updataBrowse(this, "end", "/custom_template/"+currentId);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(homeheader != null)
		{
			homeheader.destory();
		}
	}
	@Override
	public void reInitData() {
		switch (MyApplication.currentLoginNumber) {
		case 0:
			break;

		case 1:
			break;

		case 2:
			break;

		case 3:
			break;

		default:
			break;
		}
	}
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application
	 * context.
	 */
	public final static void onStar(Context context,String title,String id){
		Intent intent = new Intent(context, CustomActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}


	@Override
	public void onBeforeChangeHeight() {
		if(homeheader != null)
		{
			// Hands the header's last update time and the list to TimeUtils before the pull header
			// changes height.
			long mUpdateDateTime = homeheader.getLastUpdateDateTime();
			TimeUtils.updateTextTime(this,mUpdateDateTime, mList);
		}
	}


	@Override
	public void onLoadMore() {
		
	}


	@Override
	public void onRefresh() {
		if(homeheader != null)
		{
			ReportDataUtil.statsRefreshAction(this, "/custom_template/"+currentId, "pull_refresh");
			homeheader.refresh();
		}else{
			// Without a header nothing can reload, so the refresh state is stopped straight away.
			mList.stopRefresh();
		}
	}
	
	private void loadNetWork(boolean isShow)
	{
		// The reload view is looked up on first use and reused after that.
		if(mNetWorkErroView == null)
		{
			mNetWorkErroView = (LinearLayout) findViewById(R.id.reload_view);
		}
		if(isShow){
			mList.setVisibility(View.VISIBLE);
			mNetWorkErroView.setVisibility(View.GONE);
		}else{
			mList.setVisibility(View.GONE);
			mNetWorkErroView.setVisibility(View.VISIBLE);
			if(mReloadButton == null)
			{
				mReloadButton = (Button) mNetWorkErroView.findViewById(R.id.reload_btn);
			}
			// The listener is attached each time the error view is shown, and a tap asks the
			// header to refresh again.
			mReloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					homeheader.refresh();
				}
			});
		}
	}
}
