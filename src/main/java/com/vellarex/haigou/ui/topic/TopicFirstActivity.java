/*
 * Shows one community topic: a header with the topic's banner, name and counts, two tabs each
 * backed by its own TopicFirstAdapter, and a refreshable, pageable list of feeds fetched through
 * the community SDK. The launching intent must carry the topic (without it the screen closes), an
 * optional target URL and the starting tab flag. isFlag records the visible tab and decides which
 * adapter, loader and next-page URL the refresh, load-more, item-click and result callbacks use.
 * Like, follow and create-feed actions go through loginClick, which may open LoginActivity and
 * replay the action from onResume. When no target URL is passed, the banner link is fetched from
 * the app's own endpoint.
 */
package com.vellarex.haigou.ui.topic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.TopicImageView;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.community.fragment.UserInfoActivity;
import com.vellarex.haigou.ui.createfeed.SelectImgActivity;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题一级界面
 */
public class TopicFirstActivity extends BaseListViewActivity implements
		View.OnClickListener, MyListView.MyListViewListener, ControlJumpUtil {
	/**
	 * Extra keys shared by onStar, which writes them, and onCreate, which reads them back.
	 */
	private static final String TOPIC_BEAN = "topicBean";
	private static final String TARGET_URL = "target_url";
	/**
	 * When a list holds at least one item, setBgAndData shows it on a tab switch instead of
	 * fetching from the server.
	 */
	private List<FeedItem> jingxuanData = new ArrayList<FeedItem>();
	private List<FeedItem> tuijianData = new ArrayList<FeedItem>();
	private TopicFirstAdapter newAdapter;
	private String targetUrl;
	private CommUser clickCommUser;
	private FeedItem clickFeedItem;
	private final String FILE_PATH = "/data"
			+ Environment.getDataDirectory()
			+ "/com.vellarex.haigou/vellarex/tempfile/";
	private CommunitySDK mSdkImpl = null;
	private MyListView listview;
	private TopicFirstAdapter jingxuanAdapter;
	private TextView create_feed;
	private TextView to_other;
	private ImageView toTop;
	/**
	 * Next-page URLs saved from the last fetch of each tab; null or empty means there is no
	 * further page, and load-more then only stops the footer.
	 */
	private String mJingXuanNextPageUrl = "";
	private String mNewNextPageUrl = "";
	private Button tab1;
	private Button tab2;
	private RelativeLayout layout_tab1;
	private RelativeLayout layout_tab2;
	private ImageView img_tab1;
	private ImageView img_tab2;
	private LinearLayout layout_youhui3;
	/**
	 * True while the first tab is shown, false for the second.
	 */
	private boolean isFlag = true;
	private Context mContext;
	private Topic mTopic = null;
	private TopicImageView feed_img;
	private TextView topicName;
	private TextView feedNumber;
	private TextView browseNumber;
	private TextView praiseNumber;
	private TextView subTopicName;

	private DisplayImageOptions options;
	private TitleBar mTitleBar;
	/**
	 * callback is true while a login screen opened by loginClick is pending; clickFlag keeps the
	 * action code that onResume replays once the user returns.
	 */
	private boolean callback = false;
	private int clickFlag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_listview);
		// A missing extras bundle or a missing topic ends the screen with an error toast before
		// any view is set up.
		if (getIntent() == null || getIntent().getExtras() == null) {
			showToast("数据异常");
			finish();
		} else {
			mTopic = (Topic) getIntent().getExtras().getParcelable(TOPIC_BEAN);
			if (mTopic == null) {
				showToast("数据异常");
				finish();
			} else {
				targetUrl = getIntent().getExtras().getString(TARGET_URL);
				// The banner link comes either from the intent or, when that is null or empty,
				// from the server; the server reply reaches requestHandler on the main thread
				// after onCreate returns, so to_other is already bound by then.
				if (targetUrl == null || "".equals(targetUrl)) {
					try {
						loadImgDataFromServer();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// init must run before linkToOther, click and setBgAndData, because it binds
				// to_other, the tab views and the list they use.
				init();
				if (targetUrl != null && !"".equals(targetUrl)) {
					linkToOther(targetUrl);
				}
				click();
				titleBar();
				boolean flag = getIntent().getExtras().getBoolean("isflag");
				// The isflag extra picks the starting tab; if it was never put, getBoolean returns
				// false and the second tab opens.
				setBgAndData(flag);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replays the action that needed a login exactly once, then clears the flag so later
		// resumes do not repeat it.
		if (callback) {
			loginClick(clickFlag);
			callback = false;
		}
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle(mTopic.name, 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar
				.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_TOPIC_FIRST);
		// The right button opens TopicSecondActivity with the same topic, target URL and current
		// tab; any title click, the back button included, then finishes this screen.
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG which) {
				switch (which) {
				case CHILD_RIGHT_BUTTON: {
					TopicSecondActivity.onStar(TopicFirstActivity.this,
							mTopic, targetUrl, isFlag);
				}
					break;
				default:
					break;
				}
				TopicFirstActivity.this.finish();
			}
		});

	}

	private void init() {
		// Stub, empty-URI and failure images are all the same grey colour; images are cached on
		// disk only and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				// 设置图片正在载入时显示的图片
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.color.grey_color_1).cacheInMemory(false)
				.cacheOnDisk(true).resetViewBeforeLoading(true).build();

		mContext = getBaseContext();
		mSdkImpl = CommunityFactory.getCommSDK(this);
		View header = View.inflate(mContext, R.layout.topic_header, null);
		View walletHeaderTwo = View.inflate(mContext,
				R.layout.topic_header_two, null);
		initHeader(header);
		listview = (MyListView) findViewById(R.id.listview);
		// Header order matters: the topic header comes first and the tab header second, and the
		// tab buttons are looked up inside the second one.
		listview.addHeaderView(header);
		listview.addHeaderView(walletHeaderTwo);
		tab1 = (Button) walletHeaderTwo.findViewById(R.id.tab1);
		tab2 = (Button) walletHeaderTwo.findViewById(R.id.tab2);
		layout_tab1 = (RelativeLayout) walletHeaderTwo
				.findViewById(R.id.layout_tab1);
		layout_tab2 = (RelativeLayout) walletHeaderTwo
				.findViewById(R.id.layout_tab2);
		img_tab2 = (ImageView) walletHeaderTwo.findViewById(R.id.img_tab2);
		img_tab1 = (ImageView) walletHeaderTwo.findViewById(R.id.img_tab1);
		layout_youhui3 = (LinearLayout) findViewById(R.id.layout_youhui3);
		initCommentsUI();
		jingxuanAdapter = new TopicFirstAdapter(this, imageLoader, mSdkImpl,
				false);
		listview.setAdapter(jingxuanAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				/**增加Header个数*/
				FeedItem item;
				// List positions below 3 are not feed rows, so position minus 3 gives the adapter
				// index; for example position 5 opens item 2 of the adapter for the visible tab,
				// and out-of-range positions are ignored.
				if (!isFlag) {
					if(arg2-3<0||arg2-3>=newAdapter.getCount()){
						return;
					}
					item = (FeedItem) newAdapter.getItem(arg2-3);
				} else {
					if(arg2-3<0||arg2-3>=jingxuanAdapter.getCount()){
						return;
					}
					item = (FeedItem) jingxuanAdapter.getItem(arg2-3);
				}
				// Passes the topic id and the adapter index along with the item.
				FeedActivity.onStar(TopicFirstActivity.this, item, false,mTopic.id,arg2-3);
			}
		});
		create_feed = (TextView) findViewById(R.id.create_feed);
		create_feed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loginClick(5);
				ReportDataUtil.updataOperateResource(TopicFirstActivity.this, "community",
						"feed_operation", mTopic.id, "writing_story", null, "0",
						"resource_click", null);

			}
		});
		to_other = (TextView) findViewById(R.id.to_other);
		toTop = (ImageView) findViewById(R.id.toTop);
		toTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listview.setSelection(0);
			}
		});
	}

	private void initHeader(View header) {
		feed_img = (TopicImageView) header.findViewById(R.id.feed_img);
		topicName = (TextView) header.findViewById(R.id.topicName);
		subTopicName = (TextView) header.findViewById(R.id.subTopicName);
		feedNumber = (TextView) header.findViewById(R.id.feedNumber);
		browseNumber = (TextView) header.findViewById(R.id.browseNumber);
		praiseNumber = (TextView) header.findViewById(R.id.praiseNumber);
		// The topic's customField is parsed as JSON for a subtitle and a banner image URL; if it
		// does not parse, both are left unset while the name and counts are still filled in.
		String str = mTopic.customField;
		JSONObject messageContents_obj = JsonHelper.loadJSON(str);
		if (messageContents_obj != null) {

			String subTitle = JsonHelper.getString(messageContents_obj,
					"subtitle");

			String detailImgUrl = JsonHelper.getString(messageContents_obj,
					"detailImgUrl");
			imageLoader.displayImage(detailImgUrl, feed_img, options,
					new AnimateFirstDisplayListener());
			subTopicName.setText(subTitle);
		}
		topicName.setText(mTopic.name);
		feedNumber.setText(mTopic.feedCount + "");
		// The browse and praise figures are both derived by TopicNumberUtil from the topic id and
		// feed count, differing only in the third argument, 9 or 2.
		browseNumber.setText(TopicNumberUtil.number(mTopic.id,
				mTopic.feedCount, 9)
				+ "");
		praiseNumber.setText(TopicNumberUtil.number(mTopic.id,
				mTopic.feedCount, 2)
				+ "");
	}

	/**
	 * Fades a loaded image in over 500 ms only the first time its URI is shown; the URI list is
	 * static and synchronized, so it is shared by every instance and lasts as long as the process.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public void initCommentsUI() {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		listview.addFooterView(load_foot_view);
		// Load-more is switched on here, and this activity receives both the refresh and load-more
		// callbacks.
		listview.setLoadMoreView(load_more_view);
		listview.setCanLoadMore(true);
		listview.setListViewListener(this);
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(false);
	}

	private void click() {
		layout_tab1.setOnClickListener(this);
		layout_tab2.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
	}

	/**
	 * 加载精选数据
	 */
	private void loadjingxuanDataFromServer() {
		// The connectivity result is also stored in the shared UrlUtil.isConnected field.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			// A refresh replaces the list: old rows are cleared before the first page is
			// requested.
			if (jingxuanAdapter != null && jingxuanAdapter.getCount() > 0) {
				jingxuanAdapter.clearData();
			}
			showWaitingDialog("");
			mSdkImpl.fetchTopicRecommendFeed(mTopic.id,
					new Listeners.FetchListener<FeedsResponse>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(FeedsResponse response) {
							// Only errCode 0 appends rows and saves the next-page URL; any other
							// code shows the server message.
							if (response.errCode == 0) {
								List<FeedItem> newFeedItems = response.result;
								jingxuanAdapter.addDataToFooter(newFeedItems);
								mJingXuanNextPageUrl = response.nextPageUrl;
							} else {
								showToast(response.errMsg);
							}
							// The waiting dialog and the refresh header are closed whether or not
							// the fetch succeeded.
							dismissWaitingDialog();
							listview.stopRefresh();
						}
					});

		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	/**
	 * 获取最新数据
	 */
	private void loadNewDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			if (newAdapter != null && newAdapter.getCount() > 0) {
				newAdapter.clearData();
			}
			showWaitingDialog("");
			mSdkImpl.fetchTopicFeed(mTopic.id, new Listeners.SimpleFetchListener<FeedsResponse>(){
				@Override
				public void onComplete(FeedsResponse response){
					if (response.errCode == 0) {
						List<FeedItem> newFeedItems = response.result;
						newAdapter.addDataToFooter(newFeedItems);
						mNewNextPageUrl = response.nextPageUrl;
					} else {
						showToast(response.errMsg);
					}
					dismissWaitingDialog();
					listview.stopRefresh();
				}
			});

		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	/**
	 * 加载更多精选数据
	 */
	private void loadMorejingxuanDataFromServer() {

		// Without a saved next-page URL no request is made and the footer is stopped at once.
		if (mJingXuanNextPageUrl != null && !"".equals(mJingXuanNextPageUrl)) {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {
				mSdkImpl.fetchNextPageData(mJingXuanNextPageUrl,
						FeedsResponse.class,
						new Listeners.SimpleFetchListener<FeedsResponse>() {
							@Override
							public void onComplete(FeedsResponse response) {
								if (response.errCode == 0) {
									// 保存好下一页需要的参数
									List<FeedItem> newFeedItems = response.result;
									jingxuanAdapter
											.addDataToFooter(newFeedItems);
									mJingXuanNextPageUrl = response.nextPageUrl;
									// Here the footer is stopped only after a successful page.
									listview.stopLoadMore();
								} else {
									showToast(response.errMsg);
								}
							}
						});
			} else {
				showToast("加载数据失败，请检查网络再试...");
			}
		} else {
			listview.stopLoadMore();
		}
	}

	/**
	 * 加载更多的最新数据
	 */
	private void loadMoreNewDataFromServer() {

		if (mNewNextPageUrl != null && !"".equals(mNewNextPageUrl)) {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {
				mSdkImpl.fetchNextPageData(mNewNextPageUrl,
						FeedsResponse.class,
						new Listeners.SimpleFetchListener<FeedsResponse>() {
							@Override
							public void onComplete(FeedsResponse response) {
								if (response.errCode == 0) {
									// 保存好下一页需要的参数
									List<FeedItem> newFeedItems = response.result;
									newAdapter.addDataToFooter(newFeedItems);
									mNewNextPageUrl = response.nextPageUrl;
									listview.stopLoadMore();
								} else {
									showToast(response.errMsg);
								}
							}
						});
			} else {
				showToast("加载数据失败，请检查网络再试...");
			}
		} else {
			listview.stopLoadMore();
		}
	}

	public void OnBackClick(View v) {
		DataStatistics.uploadEventStatus(this, "mywallet_back_btn", "1");
		finish();
	}

	@Override
	public void onClick(View arg0) {
		// Only the second tab's ids choose the second tab; every other clicked view selects the
		// first.
		switch (arg0.getId()) {
		case R.id.tab2:
		case R.id.layout_tab2:
		case R.id.tab4:
		case R.id.layout_tab4:
			setBgAndData(false);
			break;
		default:
			setBgAndData(true);
			break;
		}
	}

	private void setBgAndData(boolean flag) {
		isFlag = flag;
		// Both tabs are reset to the plain colour with their markers hidden before the chosen one
		// is highlighted.
		tab1.setTextColor(getResources().getColor(R.color.productTitleText));
		tab2.setTextColor(getResources().getColor(R.color.productTitleText));
		img_tab1.setVisibility(View.INVISIBLE);
		img_tab2.setVisibility(View.INVISIBLE);
		if (flag) {
			tab1.setTextColor(getResources().getColor(R.color.title_bg));
			img_tab1.setVisibility(View.VISIBLE);
			// Each tab keeps a single adapter that is reused and cleared on every switch; the
			// boolean passed to the constructor is false for the first tab and true for the
			// second.
			if (jingxuanAdapter == null) {
				jingxuanAdapter = new TopicFirstAdapter(this, imageLoader,
						mSdkImpl, false);
			} else {
				jingxuanAdapter.clearData();
			}
			listview.setAdapter(jingxuanAdapter);
			// Cached data is shown when present; otherwise a full fetch from the server runs.
			if (jingxuanData != null && jingxuanData.size() >= 1) {
				jingxuanAdapter.addDataToFooter(jingxuanData);
			} else {
				loadjingxuanDataFromServer();
			}
			jingxuanAdapter
					.setOnItemClickLinster(new TopicFirstAdapter.OnItemClickLinster() {

						@Override
						public void toUserInfo(CommUser user) {
							clickCommUser = user;
							toUserInfoActivity();
						}

						@Override
						public void toFeedComment(FeedItem feedItem) {
							clickFeedItem = feedItem;
							FeedActivity.onStar(TopicFirstActivity.this,
									feedItem, true);
						}

						@Override
						public void like(FeedItem feedItem) {
							clickFeedItem = feedItem;
							loginClick(4);
						}

						@Override
						public void fllow(CommUser user) {
							clickCommUser = user;
							loginClick(2);
						}
					});

		} else {
			tab2.setTextColor(getResources().getColor(R.color.title_bg));
			img_tab2.setVisibility(View.VISIBLE);
			if (newAdapter == null) {
				newAdapter = new TopicFirstAdapter(this, imageLoader, mSdkImpl,
						true);
			} else {
				newAdapter.clearData();
			}
			listview.setAdapter(newAdapter);
			if (tuijianData != null && tuijianData.size() >= 1) {
				newAdapter.addDataToFooter(tuijianData);
			} else {
				loadNewDataFromServer();
			}
			newAdapter
					.setOnItemClickLinster(new TopicFirstAdapter.OnItemClickLinster() {

						@Override
						public void toUserInfo(CommUser user) {
							clickCommUser = user;
							toUserInfoActivity();
						}

						@Override
						public void toFeedComment(FeedItem feedItem) {
							clickFeedItem = feedItem;
							FeedActivity.onStar(TopicFirstActivity.this,
									feedItem, true);
						}

						@Override
						public void like(FeedItem feedItem) {
							clickFeedItem = feedItem;
							loginClick(4);
						}

						@Override
						public void fllow(CommUser user) {
							clickCommUser = user;
							loginClick(2);
						}
					});
		}
		// Scrolls to list position 2 after the switch.
		listview.setSelection(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts this screen with the topic, optional target URL and starting tab; pass true to open
	 * on the first tab.
	 */
	public static final void onStar(Context context, Topic mTopic,
			String targetUrl, boolean flag) {
		Intent intent = new Intent(context, TopicFirstActivity.class);
		intent.putExtra(TOPIC_BEAN, mTopic);
		intent.putExtra(TARGET_URL, targetUrl);
		intent.putExtra("isflag", flag);
		context.startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Refresh and load-more act on whichever tab isFlag marks as visible.
		if (isFlag) {
			loadjingxuanDataFromServer();
		} else {
			loadNewDataFromServer();
		}
	}

	@Override
	public void onLoadMore() {
		if (isFlag) {
			loadMorejingxuanDataFromServer();
		} else {
			loadMoreNewDataFromServer();
		}
	}

	@Override
	public void reInitData() {

	}

	/**
	 * Requests the topic's extra data by id from the app endpoint; the reply is handled by
	 * requestHandler and nothing is sent when the topic is null.
	 */
	public void loadImgDataFromServer() throws JSONException {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			if (mTopic != null) {
				String topicId=mTopic.id;
				String url = UrlUtil.Endpoint
						+ "community/topic?topicId="
						+ topicId;
				NetUtil.downloadString(url, null, requestHandler);
			}
		} else {
			showToast("网络不可用...");
		}
	}

	/** Makes the topic's banner open the address, reporting the click first. */
	private void linkToOther(final String targetURL) {
		to_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reports the click with resource code 999 and the target URL before leaving for
				// it.
				ReportDataUtil.updataOperateResource(TopicFirstActivity.this,
						"community", "feed_operation",
						mTopic.id, "999", null, "0",
						"resource_click", targetURL);
				ActivityUtil.GoToOtherView(
						TopicFirstActivity.this, targetURL);
			}
		});
	}

	/**
	 * Created as a field on the main thread, so replies are handled on the main looper.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What values 0, 200 and 201 are all handled alike as a returned body.
			case 201:
			case 200:
			case 0: {
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// A missing or unparsable body, or one without a code, leaves SyncFlag at 0
					// and nothing happens.
					int SyncFlag = 0;
					try {
						if (messageContents_obj != null) {
							SyncFlag = messageContents_obj.getInt("code");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Only code 200 is acted on: data.targetURL becomes the banner link.
					switch (SyncFlag) {
					case 200:
						JSONObject subSection_obj = JsonHelper
								.getJSONObject(messageContents_obj, "data");
						linkToOther(JsonHelper.getString(subSection_obj, "targetURL"));
						break;
					}
				}
			}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void toLike() {
		if (clickFeedItem != null) {
			// Like counters are found by a tag of the feed id followed by "1"; for feed id "abc"
			// the tag is "abc1".
			final TextView textView = (TextView)this.listview.findViewWithTag(clickFeedItem.id+"1");
			if (clickFeedItem.isLiked) {
				mSdkImpl.postUnLike(clickFeedItem.id,
						new Listeners.SimpleFetchListener<SimpleResponse>() {
							@Override
							public void onComplete(SimpleResponse arg0) {
								if (arg0.errCode == 0) {
									textView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.bi_android_hanfan_huati_icon_zan_normal), null, null, null);
									clickFeedItem.likeCount--;
									textView.setText(clickFeedItem.likeCount+"");
									// Count, icon and isLiked change only after the server accepts
									// the request, so the state never flips on failure.
									clickFeedItem.isLiked = !clickFeedItem.isLiked;
								}
							}
						});
			} else {
				mSdkImpl.postLike(clickFeedItem.id,
						new Listeners.SimpleFetchListener<SimpleResponse>() {
							@Override
							public void onComplete(SimpleResponse arg0) {
								if (arg0.errCode == 0) {
									textView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.bi_android_hanfan_home_guanzhui_icon_zan_pressed), null, null, null);
									clickFeedItem.likeCount++;
									textView.setText(clickFeedItem.likeCount+"");
									clickFeedItem.isLiked = !clickFeedItem.isLiked;
								}
							}
						});
			}
		}
	}

	private void toCreateFeed() {
		SelectImgActivity.onStar(TopicFirstActivity.this, mTopic, false);
	}

	private void tofollow() {
		if (clickCommUser != null) {
			// Follow labels are tagged with the user id followed by "2"; for user id "u7" the tag
			// is "u72".
			final TextView textView = (TextView)this.listview.findViewWithTag(clickCommUser.id+"2");
			if (!clickCommUser.isFollowed) {
				mSdkImpl.followUser(clickCommUser,
						new Listeners.SimpleFetchListener<Response>() {
							@Override
							public void onComplete(Response response) {
								if (response.errCode == 0) {
									textView.setText("已关注");
									clickCommUser.isFollowed = !clickCommUser.isFollowed;
								}
							}
						});
			} else {
				mSdkImpl.cancelFollowUser(clickCommUser,
						new Listeners.SimpleFetchListener<Response>() {
							@Override
							public void onComplete(Response response) {
								if (response.errCode == 0) {
									textView.setText("关注");
									clickCommUser.isFollowed = !clickCommUser.isFollowed;
								}
							}
						});
			}
		}
	}

	private void toUserInfoActivity() {
		if (clickCommUser != null) {
			Intent intent = new Intent();
			ComponentName componentName = new ComponentName(TopicFirstActivity.this,
					UserInfoActivity.class);
			intent.setComponent(componentName);
			intent.putExtra("user", clickCommUser);
			startActivity(intent);
		}
	}
	
	/**
	 * Action codes: 2 follow, 3 user info, 4 like, 5 create feed; any other code does nothing
	 * after login.
	 */
	private void loginClick(final int type){
		clickFlag = type;
		CommonUtils.checkLoginAndFireCallback(this,
				new Listeners.SimpleFetchListener<LoginResponse>() {
					@Override
					public void onComplete(LoginResponse response) {
						if (response.errCode == 0) {
							// With errCode 0 the user is logged in and the action runs at once.
							switch (type) {
							case 2:
								tofollow();
								break;
							case 3:
								toUserInfoActivity();
								break;
							case 4:
								toLike();
								break;
							case 5:
								toCreateFeed();
								break;

							default:
								break;
							}
						}else if(response.errCode == 1200&&!callback){
							callback = true;
							Intent intent = new Intent(TopicFirstActivity.this,LoginActivity.class);
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying data removes its "feed" extra from the adapter of the tab visible
		// now, whatever the request code.
		if(data != null){
			FeedItem feed = data.getParcelableExtra("feed");
			if(isFlag){
				jingxuanAdapter.removeData(feed);
			}else{
				newAdapter.removeData(feed);
			}
		}
	}

	@Override
	public void onBeforeChangeHeight() {

	}
}
