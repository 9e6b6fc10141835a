/*
 * Shows one community topic as a pull-to-refresh list, with a header for the topic's image,
 * subtitle and counts and two tabs of feeds: jingxuan, fetched by fetchTopicRecommendFeed, and
 * newest, fetched by fetchTopicFeed. onCreate reads the Topic from the intent and builds the views
 * in init, wiring the tabs before setBgAndData picks a tab, swaps in its adapter and loads its
 * first page. onRefresh and onLoadMore use isFlag to route to the current tab's loaders, and each
 * tab keeps its own next-page URL. Like and create-feed actions go through loginClick; when login
 * is needed it sets callback so that onResume replays the action stored in clickFlag. With no
 * target URL in the intent, a topic request is sent and requestHandler binds the banner link from
 * its reply.
 */
package com.vellarex.haigou.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.TopicImageView;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.TitleBar.OnTitleClickListener;
import com.vellarex.haigou.ui.TitleBar.TITLE_CHILDVIEW_FLAG;
import com.vellarex.haigou.ui.createfeed.SelectImgActivity;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.searchview.PullWallListView;
import com.vellarex.haigou.ui.searchview.PullWallListView.MyListViewListener;
import com.vellarex.haigou.ui.topic.TopicSecondAdapter.OnItemClickLinster;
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
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners.FetchListener;
import com.umeng.comm.core.listeners.Listeners.SimpleFetchListener;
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
 * 社区话题
 * 
 */
public class TopicSecondActivity extends BaseListViewActivity implements
		OnClickListener, MyListViewListener {
	/**
	 * Tab buttons from the second header view; tab1 selects jingxuan and tab2 selects newest,
	 * through onClick.
	 */
	private Button tab1, tab2;
	private final String FILE_PATH = "/data"
			+ Environment.getDataDirectory() + "/com.vellarex.haigou/vellarex/tempfile/";

	protected PullWallListView mFeedsListView;
	private ImageView toTop;
	private TitleBar mTitleBar;// 头部标题
	private TopicImageView feed_img;
	private TextView topicName, subTopicName, feedNumber, browseNumber,
			praiseNumber, create_feed, to_other;
	private RelativeLayout layout_tab1, layout_tab2;
	private ImageView img_tab1, img_tab2;
	private TopicSecondAdapter jingxuanAdapter, newAdapter;

	private Context mContext;
	/**
	 * setBgAndData adds these lists to the tab's adapter when they hold at least one item, and
	 * fetches from the server otherwise.
	 */
	private List<FeedItem> jingxuanData = new ArrayList<FeedItem>();
	private List<FeedItem> tuijianData = new ArrayList<FeedItem>();
	/**
	 * Feed whose like button was tapped, kept in a field so toLike can act on it after the
	 * asynchronous login check returns.
	 */
	private FeedItem clickFeedItem;
	private CommunitySDK mSdkImpl = null;
	/**
	 * Null or empty means no further page, so load-more only stops the footer spinner.
	 */
	private String mJingXuanNextPageUrl = "", mNewNextPageUrl = ""; // 分页地址

	protected TopicSecondAdapter topicSecondAdapter;
	/**
	 * True while the jingxuan tab is shown; onRefresh, onLoadMore, onActivityResult, toTop and the
	 * title's right button all read it.
	 */
	private boolean isFlag = true;
	private Topic mTopic = null;
	/**
	 * Set when the login page is started and cleared in onResume after replaying the action; while
	 * set, loginClick won't start the login page again.
	 */
	private boolean callback = false;
	/**
	 * Action code handed to loginClick: 4 toggles a like, 5 opens feed creation; -1 means none
	 * yet.
	 */
	private int clickFlag = -1;
	/**
	 * Extra keys shared with onStar, which writes what onCreate reads.
	 */
	private final static String TOPIC_BEAN = "topicBean";
	private final static String TARGET_URL = "target_url";
	private String targetUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_second_listview);
		// Assumes getExtras() is non-null; a missing topic ends the screen before any view is
		// bound.
		mTopic = getIntent().getExtras().getParcelable(TOPIC_BEAN);
		if (mTopic == null) {
			showToast("数据异常");
			finish();
		} else {
			targetUrl = getIntent().getExtras().getString(TARGET_URL);
			// The topic request is made only when the caller passed no target URL; its reply then
			// supplies the banner link.
			if (targetUrl == null || "".equals(targetUrl)) {
				try {
					loadImgDataFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// init creates to_other, tab1, tab2 and the indicators that linkToOther, click and
			// setBgAndData use, so it must run first.
			init();
			if (targetUrl != null && !"".equals(targetUrl)) {
				linkToOther(targetUrl);
			}
			click();
			titleBar();

			// "isflag" chooses the starting tab: true is jingxuan, false is newest.
			boolean flag = getIntent().getExtras().getBoolean("isflag");

			setBgAndData(flag);
			toTop = (ImageView) findViewById(R.id.toTop);
			// Reloads the current tab by resetting its adapter and re-adding or refetching its
			// items.
			toTop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setBgAndData(isFlag);
				}
			});
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Replays the action that was waiting on login, using the stored clickFlag.
		if (callback) {
			loginClick(clickFlag);
			callback = false;
		}
	}

	/**
	 * Builds Endpoint + "community/topic?topicId=" + id, so topic id 42 requests
	 * ".../community/topic?topicId=42"; the reply goes to requestHandler. It also updates the
	 * shared UrlUtil.isConnected flag.
	 */
	public void loadImgDataFromServer() throws JSONException {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			if (mTopic != null) {
				String topicId = mTopic.id;
				StringBuilder url = new StringBuilder();
				url.append(UrlUtil.Endpoint);
				url.append("community/topic?topicId=");
				url.append(topicId);

				NetUtil.downloadString(url.toString(), null, requestHandler);
			}
		} else {
			showToast("网络不可用...");
		}
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle(mTopic.name, 0);
		mTitleBar
				.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_TOPIC_TWO);
		// finish() runs after any title click, so the back button closes the screen and the right
		// button closes it after opening TopicFirstActivity with the same topic, URL and tab.
		mTitleBar.setOnTitleClickListener(new OnTitleClickListener() {

			@Override
			public void onClick(View v, TITLE_CHILDVIEW_FLAG titleChildFlag) {
				switch (titleChildFlag) {
				case CHILD_RIGHT_BUTTON:
					TopicFirstActivity.onStar(TopicSecondActivity.this, mTopic,
							targetUrl, isFlag);
					break;
				default:
					break;
				}
				// Reached for every title child, not only the right button.
				finish();
			}
		});
	}

	private DisplayImageOptions options;

	private void init() {
		// Grey placeholder while loading, for an empty URI and on failure; disk cache only and
		// RGB_565 to keep bitmap memory down.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.color.grey_color_1).cacheInMemory(false)
				.cacheOnDisk(true).resetViewBeforeLoading(true).build();

		// Base context, later used by toLike to load the like icons.
		mContext = getBaseContext();
		mSdkImpl = CommunityFactory.getCommSDK(this);
		initRefreshView();
		// Header order matters: the topic header is added before the tab header, and both scroll
		// with the list.
		View header = View.inflate(mContext, R.layout.topic_header, null);
		View walletHeaderTwo = View.inflate(mContext,
				R.layout.topic_header_two, null);
		// 头部信息
		initHeader(header);
		mFeedsListView.addHeaderView(header);
		// 精选和推荐
		tab1 = (Button) walletHeaderTwo.findViewById(R.id.tab1);
		tab2 = (Button) walletHeaderTwo.findViewById(R.id.tab2);
		layout_tab1 = (RelativeLayout) walletHeaderTwo
				.findViewById(R.id.layout_tab1);
		layout_tab2 = (RelativeLayout) walletHeaderTwo
				.findViewById(R.id.layout_tab2);
		img_tab2 = (ImageView) walletHeaderTwo.findViewById(R.id.img_tab2);
		img_tab1 = (ImageView) walletHeaderTwo.findViewById(R.id.img_tab1);
		mFeedsListView.addHeaderView(walletHeaderTwo);

		// Starting adapter for jingxuan (last argument false; the newest adapter passes true).
		// setBgAndData reuses or replaces it.
		jingxuanAdapter = new TopicSecondAdapter(this, imageLoader, mSdkImpl,
				mTopic.id, false);
		mFeedsListView.setAdapter(jingxuanAdapter);

		create_feed = (TextView) findViewById(R.id.create_feed);
		// Writing a story requires login, so the tap goes through loginClick(5) before the click
		// is reported.
		create_feed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loginClick(5);
				ReportDataUtil.updataOperateResource(TopicSecondActivity.this,
						"community", "feed_operation", mTopic.id,
						"writing_story", null, "0",
						"resource_click", null);
			}
		});
		to_other = (TextView) findViewById(R.id.to_other);
	}

	private void initHeader(View header) {
		feed_img = (TopicImageView) header.findViewById(R.id.feed_img);
		topicName = (TextView) header.findViewById(R.id.topicName);
		subTopicName = (TextView) header.findViewById(R.id.subTopicName);
		feedNumber = (TextView) header.findViewById(R.id.feedNumber);
		browseNumber = (TextView) header.findViewById(R.id.browseNumber);
		praiseNumber = (TextView) header.findViewById(R.id.praiseNumber);
		// Subtitle and detail image come from the topic's customField JSON; if it does not parse,
		// both stay unset while name and counts are still filled.
		String customField = mTopic.customField;
		JSONObject jsonObject = JsonHelper.loadJSON(customField);
		if (jsonObject != null) {
			String subTitle = JsonHelper.getString(jsonObject,
					"subtitle");
			subTopicName.setText(subTitle);
			String detailImgUrl = JsonHelper.getString(jsonObject,
					"detailImgUrl");
			imageLoader.displayImage(detailImgUrl, feed_img, options,
					new AnimateFirstDisplayListener());
		}
		topicName.setText(mTopic.name);
		feedNumber.setText(mTopic.feedCount + "");

		// Browse and praise counts are not read from the topic; TopicNumberUtil computes them from
		// the topic id and feed count, with arguments 9 and 2.
		browseNumber.setText(TopicNumberUtil.number(mTopic.id,
				mTopic.feedCount, 9) + "");
		praiseNumber.setText(TopicNumberUtil.number(mTopic.id,
				mTopic.feedCount, 2) + "");

	}

	protected void initRefreshView() {
		mFeedsListView = (PullWallListView) findViewById(R.id.topic_second_listview);
		LinearLayout load_more_view = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.load_more_view, null);
		// Load-more and pull-refresh both report to this activity's onLoadMore and onRefresh.
		mFeedsListView.setCanLoadMore(true);
		mFeedsListView.setLoadMoreView(load_more_view);
		mFeedsListView.setListViewListener(this);
		mFeedsListView.setPullRefreshEnable(true);
	}

	private void click() {
		layout_tab1.setOnClickListener(this);
		layout_tab2.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
	}

	// 精选feed
	private void loadjingxuanDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			// Clears the tab before fetching, so a refresh replaces the list rather than appending
			// to it.
			if (jingxuanAdapter != null && jingxuanAdapter.getCount() > 0) {
				jingxuanAdapter.clearData();
			}
			showWaitingDialog("");
			mSdkImpl.fetchTopicRecommendFeed(mTopic.id, new FetchListener<FeedsResponse>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(FeedsResponse response) {
					// errCode 0 is success: items are appended and nextPageUrl is saved for
					// onLoadMore. The dialog is dismissed on both paths.
					if (response.errCode == 0) {
						List<FeedItem> newFeedItems = response.result;
						jingxuanAdapter.addDataToFooter(newFeedItems);
						mJingXuanNextPageUrl = response.nextPageUrl;
					} else {
						showToast(response.errMsg);
					}
					dismissWaitingDialog();
				}
			});
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	// 最新feed
	private void loadNewDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			// Same clear-then-fetch flow as the jingxuan loader, for the newest tab and its own
			// page URL.
			if (newAdapter != null && newAdapter.getCount() > 0) {
				newAdapter.clearData();
			}
			showWaitingDialog("");
			mSdkImpl.fetchTopicFeed(mTopic.id, new SimpleFetchListener<FeedsResponse>() {
				@Override
				public void onComplete(FeedsResponse response) {
					if (response.errCode == 0) {
						List<FeedItem> newFeedItems = response.result;
						newAdapter.addDataToFooter(newFeedItems);
						mNewNextPageUrl = response.nextPageUrl;
					} else {
						showToast(response.errMsg);
					}
					dismissWaitingDialog();
				}
			});
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	// 精选feed 下一页
	private void loadMorejingxuanDataFromServer() {
		// With no next page the request is skipped, but stopLoadMore still ends the footer's
		// loading state.
		if (!(mJingXuanNextPageUrl == null || "".equals(mJingXuanNextPageUrl))) {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {
				mSdkImpl.fetchNextPageData(mJingXuanNextPageUrl,
						FeedsResponse.class,
						new SimpleFetchListener<FeedsResponse>() {
							@Override
							public void onComplete(FeedsResponse response) {
								List<FeedItem> newFeedItems = response.result;
								jingxuanAdapter.addDataToFooter(newFeedItems);
								// Replacing the URL moves paging forward; a null or empty value
								// ends paging on the next call.
								mJingXuanNextPageUrl = response.nextPageUrl;
								mFeedsListView.stopLoadMore();
							}
						});
			} else {
				showToast("加载数据失败，请检查网络再试...");
			}
		} else {
			mFeedsListView.stopLoadMore();
		}

	}

	// 最新feed 下一页
	private void loadMoreNewDataFromServer() {
		// Same paging flow for the newest tab, keyed on mNewNextPageUrl.
		if (!(mNewNextPageUrl == null || "".equals(mNewNextPageUrl))) {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {
				mSdkImpl.fetchNextPageData(mNewNextPageUrl,
						FeedsResponse.class,
						new SimpleFetchListener<FeedsResponse>() {
							@Override
							public void onComplete(FeedsResponse response) {
								if (response.errCode == 0) {
									List<FeedItem> newFeedItems = response.result;
									newAdapter.addDataToFooter(newFeedItems);
									mNewNextPageUrl = response.nextPageUrl;
									mFeedsListView.stopLoadMore();
								} else {
									showToast(response.errMsg);
								}
							}
						});
			} else {
				showToast("加载数据失败，请检查网络再试...");
			}
		} else {
			mFeedsListView.stopLoadMore();
		}

	}

	public void OnBackClick(View v) {
		DataStatistics.uploadEventStatus(this,
				"mywallet_back_btn",
				"1");
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only tab1, tab2 and their layouts register this listener; the tab2 pair shows newest and
		// the rest show jingxuan.
		switch (v.getId()) {
		case R.id.tab2:
		case R.id.layout_tab2:
			setBgAndData(false);
			break;
		default:
			setBgAndData(true);
			break;
		}
	}

	private void setBgAndData(boolean flag) {
		// Resets both tabs to the plain colour and hides both indicators, then highlights only the
		// chosen one.
		isFlag = flag;
		tab1.setTextColor(getResources().getColor(R.color.productTitleText));
		tab2.setTextColor(getResources().getColor(R.color.productTitleText));
		img_tab1.setVisibility(View.INVISIBLE);
		img_tab2.setVisibility(View.INVISIBLE);
		if (flag) {
			tab1.setTextColor(getResources().getColor(R.color.title_bg));
			img_tab1.setVisibility(View.VISIBLE);
			if (jingxuanAdapter == null) {
				jingxuanAdapter = new TopicSecondAdapter(this, imageLoader,
						mSdkImpl, mTopic.id, false);
			} else {
				// Clears the reused adapter before setAdapter so stale rows from the last display
				// don't remain.
				jingxuanAdapter.clear();
			}
			mFeedsListView.setAdapter(jingxuanAdapter);
			if (jingxuanData != null && jingxuanData.size() >= 1) {
				jingxuanAdapter.addDataToFooter(jingxuanData);
			} else {
				loadjingxuanDataFromServer();
			}
			// Row listeners are set again on each switch: a comment tap opens FeedActivity, and a
			// like stores the feed and goes through loginClick(4).
			jingxuanAdapter
					.setOnItemClickLinster(new OnItemClickLinster() {

						@Override
						public void toFeedComment(FeedItem feedItem) {
							clickFeedItem = feedItem;
							FeedActivity.onStar(TopicSecondActivity.this,
									feedItem, true);
						}

						@Override
						public void like(FeedItem feedItem) {
							clickFeedItem = feedItem;
							loginClick(4);
						}

					});
		} else {
			tab2.setTextColor(getResources().getColor(R.color.title_bg));
			img_tab2.setVisibility(View.VISIBLE);
			if (newAdapter == null) {
				newAdapter = new TopicSecondAdapter(this, imageLoader,
						mSdkImpl, mTopic.id, true);
			} else {
				newAdapter.clear();
			}
			mFeedsListView.setAdapter(newAdapter);
			if (tuijianData != null && tuijianData.size() >= 1) {
				newAdapter.addDataToFooter(tuijianData);
			} else {
				loadNewDataFromServer();
			}
			newAdapter
					.setOnItemClickLinster(new OnItemClickLinster() {

						@Override
						public void toFeedComment(FeedItem feedItem) {
							clickFeedItem = feedItem;
							FeedActivity.onStar(TopicSecondActivity.this,
									feedItem, true);
						}

						@Override
						public void like(FeedItem feedItem) {
							clickFeedItem = feedItem;
							loginClick(4);
						}

					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 跳转方法
	 */
	public static final void onStar(Context context, Topic mTopic,
			String targetUrl, boolean flag) {
		// The extras match what onCreate reads: the topic under TOPIC_BEAN, the tab under
		// "isflag", the link under TARGET_URL.
		Intent intent = new Intent(context, TopicSecondActivity.class);
		intent.putExtra(TOPIC_BEAN, mTopic);
		intent.putExtra("isflag", flag);
		intent.putExtra(TARGET_URL, targetUrl);
		context.startActivity(intent);
	}

	@Override
	public void reInitData() {

	}

	@Override
	public void onBeforeChangeHeight() {
	}

	@Override
	public void onRefresh() {
		if (isFlag) {
			loadjingxuanDataFromServer();
		} else {
			loadNewDataFromServer();
		}
		// stopRefresh runs at once, before the asynchronous fetch finishes; the waiting dialog
		// shows progress meanwhile.
		mFeedsListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		if (isFlag) {
			loadMorejingxuanDataFromServer();
		} else {
			loadMoreNewDataFromServer();
		}
	}

	// 赞
	private void toLike() {
		if (clickFeedItem != null) {
			// The like-count view is found by the tag feed id + "1", so feed "abc" maps to the
			// view tagged "abc1".
			final TextView textView = (TextView) mFeedsListView
					.findViewWithTag(clickFeedItem.id + "1");
			// Toggles by the current state, and counts, icon and isLiked change only when errCode
			// is 0. For example, a liked feed with 7 likes becomes 6, with the normal icon, after
			// a successful unlike.
			if (clickFeedItem.isLiked) {
				mSdkImpl.postUnLike(clickFeedItem.id,
						new SimpleFetchListener<SimpleResponse>() {
							public void onComplete(SimpleResponse response) {
								if (response.errCode == 0) {
									textView.setCompoundDrawablesWithIntrinsicBounds(
											mContext.getResources().getDrawable(
													R.drawable.bi_android_hanfan_huati_icon_zan_normal),
											null, null, null);
									clickFeedItem.likeCount = clickFeedItem.likeCount - 1;
									textView.setText(clickFeedItem.likeCount
											+ "");
									clickFeedItem.isLiked = !clickFeedItem.isLiked;
								}
							}
						});
			} else {
				mSdkImpl.postLike(clickFeedItem.id,
						new SimpleFetchListener<SimpleResponse>() {
							public void onComplete(SimpleResponse response) {
								if (response.errCode == 0) {
									textView.setCompoundDrawablesWithIntrinsicBounds(
											mContext.getResources().getDrawable(
													R.drawable.bi_android_hanfan_home_guanzhui_icon_zan_pressed),
											null, null, null);
									clickFeedItem.likeCount = clickFeedItem.likeCount + 1;
									textView.setText(clickFeedItem.likeCount
											+ "");
									clickFeedItem.isLiked = !clickFeedItem.isLiked;
								}
							}
						});

			}
		}
	}

	// 发布
	private void toCreateFeed() {
		SelectImgActivity.onStar(TopicSecondActivity.this, mTopic, false);
	}

	private void loginClick(final int type) {
		// Stored first so onResume can replay the same action if login is needed.
		clickFlag = type;
		CommonUtils.checkLoginAndFireCallback(this,
				new SimpleFetchListener<LoginResponse>() {
					@Override
					public void onComplete(LoginResponse response) {
						// errCode 0 means logged in, and the action runs right away.
						if (response.errCode == 0) {
							switch (type) {
							case 4:
								toLike();
								break;
							case 5:
								toCreateFeed();
								break;
							default:
								break;
							}
						} else if (response.errCode == 1200) {
							// 未登录时跳转登录页，回来后在 onResume 中重试
							if (!callback) {
								callback = true;
								Intent intent = new Intent(
										TopicSecondActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}

						}
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not checked: any result whose data holds a "feed" removes
		// that item from the current tab's adapter.
		if (data != null) {
			FeedItem feed = data.getParcelableExtra("feed");
			if (isFlag) {
				jingxuanAdapter.removeData(feed);
			} else {
				newAdapter.removeData(feed);
			}
		}
	}

	// 加载图片
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by all instances for the life of the process. The
		 * synchronizedList wrapper makes each contains and add call lock the list.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI fades in over 500 ms only the first time it loads; later loads of the same
				// URI show with no animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/** Makes the topic's banner open the address, reporting the click first. */
	private void linkToOther(final String targetURL) {
		// Each call replaces the previous listener, so the last link bound is the one opened.
		to_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportDataUtil.updataOperateResource(
						TopicSecondActivity.this, "community",
						"feed_operation", mTopic.id, "999",
						null, "0", "resource_click", targetURL);
				ActivityUtil.GoToOtherView(
						TopicSecondActivity.this, targetURL);
			}
		});
	}

	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message codes 0, 200 and 201 are all treated as a reply carrying a JSON string.
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject contentsObj = JsonHelper.loadJSON(jsonString);
					int syncFlag = 0;
					try {
						// code stays 0 when the JSON fails to parse or lacks "code", so only a
						// reply whose code is 200 binds the link.
						syncFlag = contentsObj != null ? contentsObj.getInt("code") : 0;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (syncFlag == 200) {
						JSONObject data = JsonHelper.getJSONObject(contentsObj,
								"data");
						// The click listener opens the address from this response.
						linkToOther(JsonHelper.getString(data, "targetURL"));
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
