/*
 * Lists nearby places for the user's location and returns the chosen one to CreateMyFeedActivity.
 * If no Location arrived in the intent, it first asks the current location SDK for one, but only
 * when the network is up. Then it fetches place names through the community SDK. Row taps store
 * the choice in a static field on CreateMyFeedActivity and finish with result code 3.
 */
package com.vellarex.haigou.ui.createfeed;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.LocationItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.location.Locateable;
import com.umeng.comm.core.nets.responses.LocationResponse;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 当前所在位置
 */
public class SelectLocationActivity extends BaseActivity {

	private Location mLocation;
	private String locationAddr;
	private ListView listview;
	private SelectLocationAdapter adapter;
	private CommunitySDK mSdkImpl = null;
	private TitleBar mTitleBar;

	@Override
	protected void reInitData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_location);
		// Both extras come from onStar; locationAddr is the earlier choice, which the adapter
		// highlights.
		mLocation = getIntent().getExtras().getParcelable("location");
		locationAddr = getIntent().getExtras().getString("locationAddr");

		init();
		titleBar();

		// Each branch shows the waiting dialog once; getMyLocation opens its own.
		if (mLocation == null) {
			getMyLocation();
		} else {
			showWaitingDialog("");
			getLocationDetailAddr();
		}

	}

	/**
	 * regist the location action
	 */
	public void getMyLocation() {
		// The connectivity check is written into a shared static field before it is used here.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			showWaitingDialog("");
			((Locateable) LocationSDKManager.getInstance().getCurrentSDK())
					.requestLocation(this,
							new Listeners.SimpleFetchListener<Location>() {

								@Override
								public void onComplete(Location location) {
									mLocation = location;

									if (mLocation != null) {
										getLocationDetailAddr();
									} else {
										showToast("获取位置信息失败");
										dismissWaitingDialog();
									}
								}
							});
		} else {
			// No dialog was opened in this branch, so there is nothing to dismiss.
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	private void init() {
		mSdkImpl = CommunityFactory
				.getCommSDK(SelectLocationActivity.this);

		listview = (ListView) findViewById(R.id.listview);
		adapter = new SelectLocationAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < adapter.getCount()) {
					LocationItem item = (LocationItem) adapter.getItem(position);
					// The chosen item goes back through a static field, not the result intent, and
					// result code 3 matches the request code used in onStar.
					CreateMyFeedActivity.locationItem = item;
					Intent intent = new Intent(SelectLocationActivity.this,
							CreateMyFeedActivity.class);
					setResult(3, intent);
					finish();
				}
			}
		});
	}


	/**
	 * 获取位置信息
	 */
	private void getLocationDetailAddr() {
		mSdkImpl.getLocationAddr(mLocation,
				new Listeners.SimpleFetchListener<LocationResponse>() {
					@Override
					public void onComplete(LocationResponse response) {
						// An errCode of 0 means success; any other value shows the server's
						// message.
						if (response.errCode == 0) {
							// Builds the "don't show location" sentinel row, which the adapter
							// recognises by this exact description.
							LocationItem item = LocationItem.makeLocationItem(
									"", "", null);
							item.description = "不显示位置";
							List<LocationItem> list = new ArrayList<LocationItem>();
							list.add(item);

							// Results are inserted at index 1, after the sentinel, so the sentinel
							// is always the first row.
							list.addAll(1, (Collection) response.result);
							
							adapter.addDataToFooter(list,locationAddr);
						} else {
							showToast(response.errMsg);
						}
						// The dialog is dismissed on both success and error.
						dismissWaitingDialog();
					}
				});
	}

	/**
	 * The caller gets result code 3 only when a row is tapped; the back button finishes without
	 * setting a result.
	 */
	public static final void onStar(Activity context, Location location,
			String locationAddr) {
		Intent intent = new Intent(context, SelectLocationActivity.class);
		intent.putExtra("location", location);
		intent.putExtra("locationAddr", locationAddr);
		context.startActivityForResult(intent, 3);
	}
	
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("我的位置", 0);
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSdkImpl = null;
		// Pauses the current location SDK, which getMyLocation may have asked for a location.
		LocationSDKManager.getInstance().getCurrentSDK().onPause();
	}
}
