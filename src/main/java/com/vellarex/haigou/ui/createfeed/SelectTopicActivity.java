/*
 * Shows a grid of community topics fetched through the community SDK and hands the tapped topic
 * back to the activity that opened it. onCreate first wires the grid to its adapter, then sets up
 * the title bar, then starts the fetch. On success the topics are appended to the adapter; on an
 * error code the server message is shown as a toast. A tap puts the Topic into the result intent
 * under "topic_name" with result code 2 and finishes, while the back button finishes with no
 * result. Callers open the screen through onStar, which uses request code 2.
 */
package com.vellarex.haigou.ui.createfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.TopicResponse;

import java.util.List;

public class SelectTopicActivity extends BaseActivity {

	private GridView gridview;
	private SelectTopicAdapter adapter;
	private TitleBar mTitleBar;

	/**
	 * Obtained in init and set to null in onDestroy; loadDataFromServer relies on init having run
	 * before it.
	 */
	private CommunitySDK mSdkImpl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_topic);
		init();
		titleBar();
		loadDataFromServer();
	}

	private void init() {
		mSdkImpl = CommunityFactory.getCommSDK(this);
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new SelectTopicAdapter(this);
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions below the count are used, because getItem returns null at or past
				// the count and that null would end up as the result extra.
				if (position < adapter.getCount()) {
					Topic model = (Topic) adapter.getItem(position);
					Intent intent = new Intent(SelectTopicActivity.this,
							CreateMyFeedActivity.class);
					intent.putExtra("topic_name", model);
					// The caller reads the Topic from the "topic_name" extra; result code 2 is the
					// same number as the request code onStar uses.
					setResult(2, intent);
					finish();
				}
			}
		});
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("标签", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

	private void loadDataFromServer() {
		// The check result is written to the shared static UrlUtil.isConnected, so any other code
		// reading that flag sees this value.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			showWaitingDialog("");
			mSdkImpl.fetchTopics(new Listeners.SimpleFetchListener<TopicResponse>() {
				@Override
				public void onComplete(TopicResponse response) {
					// errCode 0 is the success case; the result is cast unchecked to a list of
					// Topic, and a null or empty list only makes the adapter redraw.
					if (response.errCode == 0) {
						List<Topic> topics = (List<Topic>) response.result;
						adapter.addDataToFooter(topics);
					} else {
						showToast(response.errMsg);
					}
					// Runs after both branches, so the waiting dialog is closed on success and on
					// a server error.
					dismissWaitingDialog();
				}
			});
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSdkImpl = null;
	}

	/**
	 * Static launcher. Because it uses startActivityForResult with request code 2, the activity
	 * passed in receives the chosen topic.
	 */
	public final static void onStar(Activity activity) {
		Intent intent = new Intent(activity, SelectTopicActivity.class);
		activity.startActivityForResult(intent, 2);
	}

	@Override
	protected void reInitData() {

	}

}
