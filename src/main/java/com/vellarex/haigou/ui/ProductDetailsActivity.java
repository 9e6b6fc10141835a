/*
 * Shows one product's detail screen. onCreate reads the product id from the launching Intent and
 * starts three asynchronous requests: the product JSON, the user's like state, and a list of
 * community feed ids. Each reply arrives as a Message on a Handler. When the product reply carries
 * body code 200, initData parses it into public static fields (mProductDetailsBean, offers,
 * photosArrayList, commentBean_list), then fills prices, the image slider, comments and an HTML
 * description. Like, support and oppose send PUT or DELETE requests. Their handlers update the
 * buttons and store the server code in currentCode. statue records which action ran, so onResume
 * can repeat it through reInitData after a 401.
 */
package com.vellarex.haigou.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.FormSiteLogo;
import com.vellarex.haigou.customui.MsgHanFanErImgAdapter;
import com.vellarex.haigou.customui.MyWebView;
import com.vellarex.haigou.customui.ScrollViewExtend;
import com.vellarex.haigou.customui.SlideImageLayout;
import com.vellarex.haigou.customui.UserIconLayout;
import com.vellarex.haigou.data.beans.CommentBean;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.data.beans.Offerbean;
import com.vellarex.haigou.data.beans.ProductDetailsBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.comment.CommentActivity;
import com.vellarex.haigou.ui.community.ui.view.MetaoRoundImageView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.ui.imageviewer.ImagePagerActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.shoppingcart.ShoppingCartActivity;
import com.vellarex.haigou.ui.topic.FeedActivity;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.HttpsUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.TimeUtils;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedItemResponse;

import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends BaseActivity implements ControlJumpUtil {
	public static final String TO_PRODUCTDETAIL = "to_productdetai;";
	/**
	 * Preferences file holding the kefu_guide_details flag. The flag is written false once the
	 * user taps the guide cover, so the overlay stays hidden on later visits.
	 */
	private static final String PREFS_NAME = "KefuPrefsFile";
	/**
	 * Read from the "from" extra, defaulting to 0. When it is 1, initData opens TobuyActivity as
	 * soon as the product data has been applied.
	 */
	private int from_flag;
	private RelativeLayout shelves_layout;
	private TextView shelves_txt;
	private RelativeLayout shelves_layout_1;
	private TextView shelves_txt_1;
	private RelativeLayout PriceArea2_layout1;
	private RelativeLayout PriceArea2_layout1_1;

	/**
	 * Holds the product's end stamp minus startStamp once initData runs. For example, a start of
	 * 1000 and an end of 5000 store 4000; this class only logs the value.
	 */
	private long endStamp;

	private long startStamp;
	 
	private Button buy_it_btn_2;
	/**
	 * Price taken from the first offer's totalPrice in initUiData, with a null or empty value
	 * giving 0. ShareButtonClick sends it as text.
	 */
	public static Float mlast_price;
	/**
	 * mlast_price after Util.floatToFloat. It is the value shown as the final price and the one
	 * subtracted from the reference price to get sp_price.
	 */
	private Float Last_value;
	/**
	 * Reference price minus Last_value, rounded to one decimal in initUiData and shown with a ￥
	 * prefix.
	 */
	public static Float sp_price;
	/**
	 * Photo URLs from the product's "photos" array. Each one becomes a slider page, and the whole
	 * array is handed to ImagePagerActivity and ShareActivity.
	 */
	public static String[] photosArrayList;
	/**
	 * Rebuilt from the "offers" array on every initData call; initData refuses an empty array
	 * before this list is created.
	 */
	public static List<Offerbean> offers;
	public static ProductDetailsBean mProductDetailsBean;
	private Offerbean mOfferbean;

	private Timer mTimer = null;

	private LinearLayout layout_djs;
	private TextView value_djs;

	private final String FILE_PATH = Environment.getDataDirectory()
			+ "/data/com.vellarex.haigou/vellarex/localhtml/";

	/**
	 * Directory where getRatesFromLoacl looks for the cached rates file tempdata1.
	 */
	private final String FILE_PATH_MAIN = "/data"
			+ Environment.getDataDirectory() + "/com.vellarex.haigou/vellarex/"
			+ "tempfile/";
	/**
	 * One prebuilt page view per photo, served as-is by SlideImageAdapter.
	 */
	private ArrayList<View> mImagePageViewList = null;
	private ViewPager mViewPager = null;
	/**
	 * Index of the slider page last selected. onClickPicArea opens the full-screen viewer at this
	 * page.
	 */
	private int pageIndex = 0;
	private LinearLayout mImageCircleView = null;
	/**
	 * One indicator dot per photo, restyled on each page change by ImagePageChangeListener.
	 */
	private ImageView[] mImageCircleViews = null;
	private SlideImageLayout mSlideLayout = null;
	public static ArrayList<CommentBean> commentBean_list;
	private ImageButton likebtn;
	/**
	 * Like state last reported by the server. isLikeToServer sends a DELETE while it is true and a
	 * PUT while it is false.
	 */
	private Boolean isLiked = false;
	private Button buy_it_btn;

	/**
	 * Business channel from the "buzChannel" extra. It stays empty only if reading the extra
	 * throws; a missing extra leaves it null.
	 */
	public static String buzChannel = "";
	/**
	 * From the product JSON. A value of 1 labels both buy buttons "立即下单"; any other value labels
	 * them "加入购物车".
	 */
	public static int checkoutRule = 0;
	private String item_id;

	private ScrollViewExtend mScrollViewExtend;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private MyWebView webView;

	public CurrencyBean mCurrencyItem = null;

	private List<CurrencyBean> CurrencyBeans;

	/**
	 * Comment total from the product JSON; it decides the badge on comments_btn.
	 */
	private int comments_count = 0;
	private Button comments_btn;

	DisplayImageOptions options;

	private SharedPreferences mKefuguider = null;

	private ImageView Kefu_guider;

	private ImageView Kefu_guider_cover;

	public Activity mActivity;

	Button supportscnt;
	Button opposedscnt;

	private LinearLayout hanfaner_listview;

	private RelativeLayout feed_layout;

	/**
	 * Last user action that needs the server: 1 is a like toggle, 2 is support, 3 is oppose.
	 * reInitData repeats that action after a 401 reply.
	 */
	private int statue = 0;
	/**
	 * Product "isActive" flag, taken as true when the key is absent. When false, setProductState
	 * shows both shelves layouts and hides both price areas.
	 */
	private boolean shelves = true;
	private boolean isSale = true;
	/**
	 * Views are looked up only after setContentView, and the product request is started after the
	 * click listeners are set. The like and website buttons can therefore be tapped before any
	 * product data has arrived.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details_view);

		comments_btn = (Button) findViewById(R.id.comments_count);
		SlideImageLayout.CurrentViewFlag = 1;

		mActivity = ProductDetailsActivity.this;

		// Image options for avatars and feed images. An empty or failing URI shows the default
		// head drawable, and images are cached on disk but not in memory.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bl_sppl_head)
				.showImageOnFail(R.drawable.bl_sppl_head).cacheInMemory(false)
				.cacheOnDisk(true).resetViewBeforeLoading(true).build();

		mScrollViewExtend = (ScrollViewExtend) findViewById(R.id.ScrollView);

		webView = (MyWebView) findViewById(R.id.webView);
		Button gotoWebSite = (Button) findViewById(R.id.gotoWebsite);
		Button gotoWebSite_1 = (Button) findViewById(R.id.gotoWebsite_1);
		likebtn = (ImageButton) findViewById(R.id.like_btn);

		// A like tap needs both a network connection and a login. Without a login it opens
		// LoginActivity and sends nothing; without a network it only shows a toast.
		likebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UrlUtil.isConnected = NetUtil
						.isNetworkConnected(ProductDetailsActivity.this);
				if (UrlUtil.isConnected) {
					if (ShoppingCartNewHelper.iSLogined()) {
						isLikeToServer();
					} else {
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						mActivity.startActivity(intent);
					}
				} else {
					showToast("操作失败。请检查网络...");
				}
			}
		});

	
		// Both website buttons open WebViewActivity with the product URL that initData stored in
		// mProductDetailsBean.
		gotoWebSite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mActivity,"官网直达链接");
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("WebSiteUrl", mProductDetailsBean.getUrl());
				intent.setClass(ProductDetailsActivity.this, WebViewActivity.class);
				startActivity(intent);
			}
		});
		gotoWebSite_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mActivity,"官网直达链接");
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("WebSiteUrl", mProductDetailsBean.getUrl());
				intent.setClass(ProductDetailsActivity.this, WebViewActivity.class);
				startActivity(intent);
			}
		});
		
		
		// item_id is the only key in every request URL built by this class, for the product,
		// likes, support, oppose and feeds.
		Intent intent = getIntent();
		if (null != intent) {
			item_id = intent.getStringExtra("id");
			from_flag = intent.getIntExtra("from", 0);

			try {
				buzChannel = intent.getStringExtra("buzChannel");
			} catch (Exception e) {
				buzChannel = "";
			}
		}
		// 获取数据
		try {
			// Both calls only start asynchronous requests. The waiting dialog shown by
			// loadDataFromServer is closed by requestHandler when the reply arrives.
			loadDataFromServer();
			getLikeState();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The guide flag defaults to true, so the overlay appears on the first visit. Tapping the
		// cover commits false and hides both overlay views immediately.
		mKefuguider = getSharedPreferences(PREFS_NAME, 0);
		Kefu_guider = (ImageView) findViewById(R.id.kefu_guider);
		Kefu_guider_cover = (ImageView) findViewById(R.id.kefu_guider_cover);
		if (null != mKefuguider) {
			if (!mKefuguider.getBoolean("kefu_guide_details", true)) {
				Kefu_guider.setVisibility(View.GONE);
				Kefu_guider_cover.setVisibility(View.GONE);
			} else {
				Kefu_guider_cover.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences.Editor editor = mKefuguider.edit();
						editor.putBoolean("kefu_guide_details", false);
						editor.commit();
						Kefu_guider.setVisibility(View.GONE);
						Kefu_guider_cover.setVisibility(View.GONE);
					}
				});

				Kefu_guider.setVisibility(View.VISIBLE);
				Kefu_guider_cover.setVisibility(View.VISIBLE);
			}
		} else {
			Kefu_guider_cover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = mKefuguider.edit();
					editor.putBoolean("kefu_guide_details", false);
					editor.commit();
					Kefu_guider.setVisibility(View.GONE);
					Kefu_guider_cover.setVisibility(View.GONE);
				}
			});

			Kefu_guider.setVisibility(View.VISIBLE);
			Kefu_guider_cover.setVisibility(View.VISIBLE);
		}

		// Feed ids are requested independently of the product data; feedRequestHandler turns them
		// into at most three feed rows.
		loadFeedFromServer();
	}

	/**
	 * Handles the feed-id reply. Only msg.what 0, 200 or 201 carries a body, and only body code
	 * 200 goes further. The "feed" string of each element in "data" is collected in order; for
	 * example, [{"feed":"a"},{"feed":"b"}] gives ["a","b"], which goes to setHanFanerData.
	 */
	private Handler feedRequestHandler = new Handler() {
		public void handleMessage(Message msg) {
			String jsonString = null;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				jsonString = (String) msg.obj;

				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// A body that does not parse as JSON ends handling without any message to the
					// user.
					if (messageContents_obj == null) {
						return;
					}
					// SyncFlag stays 0 when "code" is missing, so such a reply counts as a
					// failure.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (SyncFlag == 200) {
						JSONArray dataString_array = JsonHelper.getJSONArray(
								messageContents_obj, "data");
						if (dataString_array != null) {
							int length = dataString_array.length();
							List<String> feedIdList = new ArrayList<String>();

							for (int i = 0; i < length; i++) {
								JSONObject object = JsonHelper.getJSONObject(
										dataString_array, i);
								feedIdList.add(JsonHelper.getString(object,
										"feed"));
							}

							if (feedIdList != null && feedIdList.size() > 0) {
								setHanFanerData(feedIdList);
							}
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private CommunitySDK mSdkImpl = null;

	/**
	 * Requests the feed ids linked to this product through the productId query parameter; offline
	 * it only shows a toast.
	 */
	private void loadFeedFromServer() {
		UrlUtil.isConnected = NetUtil
				.isNetworkConnected(ProductDetailsActivity.this);
		if (UrlUtil.isConnected) {
			NetUtil.downloadString(UrlUtil.Endpoint + "umeng/feeds"
					+ "?productId=" + item_id, null, feedRequestHandler);
		} else {
			showToast("请检查网络...");
		}
	}

	/**
	 * Reads the saved login cookie from the LoginCookies preferences and copies it into the static
	 * cookie fields of HttpsUtil and MyApplication. A missing or empty cookie leaves those fields
	 * unchanged.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SharedPreferences mUserCookies = getSharedPreferences("LoginCookies",
				Context.MODE_PRIVATE);
		if (null != mUserCookies) {
			String cookie = mUserCookies.getString("Cookies", "");
			if (cookie != null && !"".equals(cookie)) {
				HttpsUtil.cookies_value = cookie;
				MyApplication.cookies_value = cookie;
			}
		}
	}

	// 读取评论数据
	public ArrayList<CommentBean> getCommentsData() {

		// Builds a sample list that holds the same CommentBean object twice. It does not use
		// commentBean_list.
		ArrayList<CommentBean> list = new ArrayList<CommentBean>();
		CommentBean comment = new CommentBean();
		comment.setAvatar("../res/drawable/ic_launcher.png");
		comment.setContent("hello world");
		comment.setCreated("1小时前");
		comment.setNickname("sample_user");

		list.add(comment);
		list.add(comment);

		return list;
	}

	/**
	 * Rebuilds the comment area from commentBean_list, which initData fills just before calling
	 * this. A divider follows every row except the last, so 3 comments give 3 rows and 2 dividers,
	 * and an empty list leaves the area empty.
	 */
	public void loadComments() {
		LayoutInflater inflater2 = LayoutInflater
				.from(ProductDetailsActivity.this);
		LinearLayout comments = (LinearLayout) findViewById(R.id.product_commts_list);
		comments.removeAllViews();
		for (int i = 0; i < commentBean_list.size(); i++) {
			RelativeLayout layout = (RelativeLayout) inflater2.inflate(
					R.layout.comment_item_adapter, null);

			UserIconLayout usericonlayout = (UserIconLayout) layout
					.findViewById(R.id.sItemIcon);
			imageLoader.displayImage(commentBean_list.get(i).getAvatar(),
					usericonlayout, options, animateFirstListener);

			TextView username = (TextView) layout.findViewById(R.id.user_name);
			username.setText(commentBean_list.get(i).getNickname());

			TextView createtime = (TextView) layout
					.findViewById(R.id.create_time);
			createtime.setText(commentBean_list.get(i).getCreated());

			TextView content = (TextView) layout.findViewById(R.id.content);
			content.setText(commentBean_list.get(i).getContent());
			comments.addView(layout);

			// The divider is skipped after the final row, so no separator trails the list.
			if ((i < (commentBean_list.size() - 1))) {
				ImageView devideline = new ImageView(this);
				devideline.setMaxHeight(1);
				devideline.setPadding(20, 0, 20, 0);
				devideline.setImageDrawable(getResources().getDrawable(
						R.drawable.bl_line_30));
				comments.addView(devideline);
			}
		}
	}

	/**
	 * Asks whether the current user has liked this product; getLikeStateHandler applies the
	 * answer. Offline it does nothing and shows no message.
	 */
	private void getLikeState() throws JSONException {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			NetUtil.downloadString(UrlUtil.Endpoint + "user/likes/" + item_id,
					null, getLikeStateHandler);
		}
	}

	/**
	 * Each call trims item_id and reports a browse "begin" for the product path; onPause reports
	 * the matching "end".
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (null != item_id) {
			item_id = item_id.trim();
		}
		ReportDataUtil.updataBrowse(this, "begin",
				"/product/" + item_id);

		Button mCartCountBtn = (Button) findViewById(R.id.cart_count);
		// The cart badge uses the shared ShoppingCartNewHelper count. A count of 0 hides the badge
		// but keeps its space in the layout.
		int cartCount = ShoppingCartNewHelper.CartCount;
		if (cartCount != 0) {
			mCartCountBtn.setVisibility(View.VISIBLE);
			mCartCountBtn.setText(String.valueOf(cartCount));
		} else {
			mCartCountBtn.setVisibility(View.INVISIBLE);
		}

		// A 401 stored by a like, support or oppose handler triggers reInitData here, so the last
		// action is sent again when the user comes back to this screen.
		if (currentCode == 401)
			reInitData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (null != item_id) {
			item_id = item_id.trim();
		}
		ReportDataUtil.updataBrowse(this, "end",
				"/product/" + item_id);
	}

	/**
	 * Like state from the server: code 200 shows the liked icon, and code 404 shows the plain
	 * icon. Any other code sets isLiked false but leaves the icon as it was. The waiting dialog is
	 * dismissed for every message, including ones without a body.
	 */
	private Handler getLikeStateHandler = new Handler() {
		public void handleMessage(Message msg) {
			String jsonString = null;

			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				jsonString = (String) msg.obj;

				if (jsonString != null) {

					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e1) {

						e1.printStackTrace();
					}
					if (SyncFlag == 200) {
						isLiked = true;
						likebtn.setBackgroundDrawable(mActivity.getResources()
								.getDrawable(R.drawable.bl_sd_icon_like_02));
					} else {
						if(SyncFlag == 404){
							isLiked = false;
							likebtn.setBackgroundDrawable(mActivity.getResources()
									.getDrawable(R.drawable.bl_sd_icon_like));
						}else {
							isLiked = false;
						}
					}
				}
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}

	};

	/**
	 * Starts one feed fetch per id, stopping once the feed list already holds more than two rows.
	 * This check sees only rows present when the loop runs; each fetch's completion checks the
	 * limit again before adding a row.
	 */
	private void setHanFanerData(List<String> feedItemIds) {
		feed_layout = (RelativeLayout) findViewById(R.id.feed_layout);

		if (feedItemIds != null && feedItemIds.size() > 0) {
			mSdkImpl = CommunityFactory.getCommSDK(this);

			hanfaner_listview = (LinearLayout) findViewById(R.id.hanfaner_listview);

			int size = feedItemIds.size();

			for (int i = 0; i < size; i++) {
				if (hanfaner_listview != null
						&& hanfaner_listview.getChildCount() > 2) {
					break;
				}
				String feedId = feedItemIds.get(i);
				loadFeedFromServer(feedId);
			}
		}
	}

	/**
	 * Fetches one feed through the community SDK. A feed is added only when errCode is 0, a result
	 * exists, it has at least one image and the list holds at most two rows. Adding a row also
	 * makes the feed section visible.
	 */
	private void loadFeedFromServer(String feedItemId) {
		UrlUtil.isConnected = NetUtil
				.isNetworkConnected(ProductDetailsActivity.this);
		if (UrlUtil.isConnected) {
			mSdkImpl.fetchFeedWithId(feedItemId,
					new Listeners.SimpleFetchListener<FeedItemResponse>() {

						@Override
						public void onStart() {

						}

						// 只展示带图片的feed，最多三条
						@Override
						public void onComplete(FeedItemResponse response) {
							if (null != response
									&& response.errCode == 0) {
								final FeedItem feedItem = response.result;
								if (feedItem != null) {
									List<ImageItem> imgs = feedItem.imageUrls;
									if (imgs != null && imgs.size() > 0) {
										if (hanfaner_listview != null
												&& hanfaner_listview
														.getChildCount() > 2) {
											return;
										}
										initFeedItem(feedItem);
										feed_layout.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					});
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	/**
	 * Builds one feed row from a FeedItem. The counts line for commentCount 4 and likeCount 10
	 * reads "评论(4)   赞(10)". Empty text hides the text view. The avatar loads only for an icon URL
	 * longer than 3 characters, otherwise the default avatar is shown.
	 */
	private void initFeedItem(final FeedItem feedItem) {
		LayoutInflater inflater = LayoutInflater
				.from(ProductDetailsActivity.this);
		RelativeLayout convertView = (RelativeLayout) inflater.inflate(
				R.layout.product_hanfaner, null);
		MetaoRoundImageView login_user_img = (MetaoRoundImageView) convertView
				.findViewById(R.id.login_user_img);
		TextView login_user_name = (TextView) convertView
				.findViewById(R.id.login_user_name);

		TextView create_time = (TextView) convertView
				.findViewById(R.id.create_time);

		TextView feed_txt = (TextView) convertView.findViewById(R.id.feed_txt);

		MsgHanFanErImgAdapter img_1 = (MsgHanFanErImgAdapter) convertView
				.findViewById(R.id.img_1);
		MsgHanFanErImgAdapter img_2 = (MsgHanFanErImgAdapter) convertView
				.findViewById(R.id.img_2);
		MsgHanFanErImgAdapter img_3 = (MsgHanFanErImgAdapter) convertView
				.findViewById(R.id.img_3);
		TextView like_count_text = (TextView) convertView
				.findViewById(R.id.like_count_text);
		like_count_text.setText("评论(" + feedItem.commentCount + ")" + "   "
				+ "赞(" + feedItem.likeCount + ")");
		String feedTxt = feedItem.text;
		if (null == feedTxt || "".equals(feedTxt)) {
			feed_txt.setVisibility(View.GONE);
		} else {
			feed_txt.setVisibility(View.VISIBLE);
			feed_txt.setText(feedTxt);
		}

		create_time.setText(TimeUtils.showTime(feedItem.publishTime));

		CommUser feedUser = feedItem.creator;
		if (null != feedUser) {
			login_user_name.setText(feedUser.name);
			if (feedUser.iconUrl != null && !"".equals(feedUser.iconUrl)
					&& feedUser.iconUrl.length() > 3) {
				imageLoader.displayImage(feedUser.iconUrl, login_user_img,
						options, animateFirstListener);
			} else {
				login_user_img
						.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.bi_android_hanfan_details_page_default_avatar));
			}
		}

		// Up to three images are shown in order, and slots without an image are hidden. With two
		// images, img_1 and img_2 are visible and img_3 is gone. A null list leaves all three
		// slots as the layout defines them.
		List<ImageItem> imgs = feedItem.imageUrls;
		if (imgs != null) {
			int length = imgs.size();
			if (length > 0) {
				img_1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(imgs.get(0).middleImageUrl, img_1,
						options, animateFirstListener);
				if (length > 1) {
					img_2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imgs.get(1).middleImageUrl, img_2,
							options, animateFirstListener);
					if (length > 2) {
						img_3.setVisibility(View.VISIBLE);
						imageLoader.displayImage(imgs.get(2).middleImageUrl,
								img_3, options, animateFirstListener);
					} else {
						img_3.setVisibility(View.GONE);
					}
				} else {
					img_2.setVisibility(View.GONE);
					img_3.setVisibility(View.GONE);
				}
			} else {
				img_1.setVisibility(View.GONE);
				img_2.setVisibility(View.GONE);
				img_3.setVisibility(View.GONE);
			}
		}

		// Tapping the row reports a FEED_DETAIL click carrying the feed id, then opens
		// FeedActivity for that feed.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String target = "type=FEED_DETAIL&target=" + feedItem.id;
				ReportDataUtil.updataClick(ProductDetailsActivity.this,
						"product_partners_said", target, null,
						null);
				FeedActivity.onStar(ProductDetailsActivity.this, feedItem,
						false);
			}
		});
		// Rows are added only while the list holds at most two children, which keeps the section
		// at three feeds.
		if (hanfaner_listview == null || hanfaner_listview.getChildCount() <= 2)
			hanfaner_listview.addView(convertView);
	}

	/**
	 * Clears the feed rows on destroy, removing the views added by initFeedItem.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (hanfaner_listview != null && hanfaner_listview.getChildCount() > 0) {
			hanfaner_listview.removeAllViews();
		}
	}

	/**
	 * Shows the waiting dialog, then either requests products/<item_id> for requestHandler or,
	 * offline, shows the reload view with its retry button and closes the dialog.
	 */
	public void loadDataFromServer() throws JSONException {
		showWaitingDialog("加载中...");

		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {

			loadNetWork(true);
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lastItemID", "Action");
			jsonObject.put("timestamp", "Login");
			params.add(new BasicNameValuePair("json", jsonObject.toString()));
			NetUtil.downloadString(UrlUtil.Endpoint + "products/" + item_id,
					null, requestHandler);
		} else {

			loadNetWork(false);
			dismissWaitingDialog();
			showToast("网络不可用...");
		}
	}

	/**
	 * Reads an asset as text by joining its lines without line breaks, so "a\nb" becomes "ab". Any
	 * failure, such as a missing asset, returns an empty string.
	 */
	public String getFromAssets(String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Maps the product reply to an outcome. Body code 200 leads to initData, and any JSONException
	 * from it, an empty offers array included, closes the screen. Every other body code and the
	 * error codes 400, 403, 404, 500, 600 and 2046 show a toast and finish. The dialog is
	 * dismissed on all paths.
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {

			String jsonString = null;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				jsonString = (String) msg.obj;
				if (jsonString != null) {

					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							initData(jsonString);
						} catch (JSONException e) {
							finish();
						}
					} else {
						showToast("该商品不存在...");
						finish();
					}
				}
				dismissWaitingDialog();
				break;
			case 400:
			case 404:
				showToast("该商品不存在...");
				finish();
				break;
			case 500:
				showToast("服务器异常");
				finish();
				break;
			case 403:
				showToast("服务器异常");
				finish();
				break;
			case 2046:
				showToast("网络不给力，加载失败");
				finish();
				break;
			case 600:
				showToast("政策原因，服务器只读不可操作");
				finish();
				break;
			default:
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}

		;
	};

	/**
	 * Parses the "data" object into a new ProductDetailsBean. getString and getInt throw
	 * JSONException for a missing key, and requestHandler turns that into finish(). Order matters:
	 * offers are built before initUiData reads offers.get(0), initUiData assigns the buy buttons
	 * before they are relabelled below, and photos are parsed before the slider is built.
	 */
	public void initData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		mProductDetailsBean = new ProductDetailsBean();
		mProductDetailsBean.setId(dataString_obj.getString("id"));
		mProductDetailsBean.setName(dataString_obj.getString("name"));
		mProductDetailsBean.setTags(dataString_obj.getString("tags"));
		mProductDetailsBean.setRating(dataString_obj.getInt("rating"));
		mProductDetailsBean.setPrice(dataString_obj.getString("price"));
		mProductDetailsBean.setSalePrice(dataString_obj.getString("salePrice"));
		mProductDetailsBean.setReferencePrice(dataString_obj
				.getString("referencePrice"));
		mProductDetailsBean.setUrl(dataString_obj.getString("url"));
		mProductDetailsBean.setSku(dataString_obj.getString("sku"));
		mProductDetailsBean.setTax(Float.valueOf(dataString_obj
				.getString("tax")));
		mProductDetailsBean.setTariff(Float.valueOf(dataString_obj
				.getString("tariff")));
		mProductDetailsBean.setInternationalFreight(dataString_obj
				.getString("internationalFreight"));
		mProductDetailsBean.setOverseasFreight(dataString_obj
				.getString("overseasFreight"));
		mProductDetailsBean.setHomeFreight(dataString_obj
				.getString("homeFreight"));
		mProductDetailsBean.setOption1(dataString_obj.getString("option1"));
		mProductDetailsBean.setOption2(dataString_obj.getString("option2"));
		mProductDetailsBean.setCountry(dataString_obj.getString("country"));
		mProductDetailsBean.setCurrency(dataString_obj.getString("currency"));
		mProductDetailsBean.setHomeFreight(dataString_obj
				.getString("homeFreight"));
		mProductDetailsBean.setSupplierId(dataString_obj
				.getString("supplierId"));
		mProductDetailsBean.setSupplierLogo(dataString_obj
				.getString("supplierLogo"));
		mProductDetailsBean.setWeight(dataString_obj.getString("weight"));
		mProductDetailsBean.setLikes(dataString_obj.getString("likes"));
		mProductDetailsBean.setLimit(dataString_obj.getInt("limits"));
		mProductDetailsBean.setComments(dataString_obj.getInt("comments"));
		mProductDetailsBean.setOption1(dataString_obj.getString("option1"));
		mProductDetailsBean.setOption2(dataString_obj.getString("option2"));
		
		JSONArray option1Array = dataString_obj.getJSONArray("option1Values");
		JSONArray option2Array = dataString_obj.getJSONArray("option2Values");
		JSONArray offer_list = dataString_obj.getJSONArray("offers");
		// An empty offers array is rejected here, before any UI changes, so initUiData can always
		// read a first offer.
		if (offer_list.length() == 0)
			throw new JSONException("offers is empty");
		offers = new ArrayList<Offerbean>();
		comments_count = mProductDetailsBean.getComments();
		// Badge rule: 0 hides the button, 1 to 99 shows the number, and 100 or more shows "...";
		// for example, 150 shows "...".
		if (comments_count == 0) {
			comments_btn.setVisibility(View.INVISIBLE);
		} else if (comments_count >= 100) {
			comments_btn.setVisibility(View.VISIBLE);
			comments_btn.setText("...");
		} else {
			comments_btn.setVisibility(View.VISIBLE);
			comments_btn.setText("" + comments_count);
		}
		int offerList_length = offer_list.length();
		for (int i = 0; i < offerList_length; i++) {
			mOfferbean = new Offerbean();
			JSONObject obj = JsonHelper.getJSONObject(offer_list, i);
			mOfferbean.setId(JsonHelper.getString(obj, "id"));
			mOfferbean.setPrice(JsonHelper.getString(obj, "price"));
			mOfferbean.setSalePrice(JsonHelper.getString(obj, "salePrice"));
			mOfferbean.setAmount(JsonHelper.getInt(obj, "amount"));
			mOfferbean.setOption1(JsonHelper.getString(obj, "option1"));
			mOfferbean.setOption2(JsonHelper.getString(obj, "option2"));
			mOfferbean.setCurrency(JsonHelper.getString(obj, "currency"));
			mOfferbean.setWeight(JsonHelper.getString(obj, "weight"));
			// If reading totalPrice throws, the offer gets "0", so initUiData shows a final price
			// of 0.
			try {
				mOfferbean.setTotalPrice(JsonHelper.getString(obj, "totalPrice"));
			}catch(Exception e) {
				//对数据进行兼容 
				mOfferbean.setTotalPrice("0");
			}
			offers.add(mOfferbean);
		}
		String[] option1Values = new String[option1Array.length()];
		String[] option2Values = new String[option2Array.length()];

		for (int i = 0; i < option1Array.length(); i++)
			option1Values[i] = JsonHelper.getStringFromArray(option1Array, i);

		for (int i = 0; i < option2Array.length(); i++)
			option2Values[i] = JsonHelper.getStringFromArray(option2Array, i);

		mProductDetailsBean.setOption1Values(option1Values);
		mProductDetailsBean.setOption2Values(option2Values);
		mProductDetailsBean.setOpposedCount(dataString_obj.getInt("opposed"));
		mProductDetailsBean.setSupportedCount(dataString_obj
				.getInt("supported"));
		// initUiData runs before photos, the description and comments are parsed, because it only
		// needs the bean fields and the first offer.
		initUiData();// 初始化Ui显示数据
		JSONArray photos_list = dataString_obj.getJSONArray("photos");
		photosArrayList = new String[photos_list.length()];
		for (int i = 0; i < photos_list.length(); i++)
			photosArrayList[i] = JsonHelper.getStringFromArray(photos_list, i);
		mProductDetailsBean.setDescription(dataString_obj
				.getString("description"));
		JSONArray commentbean_lists = dataString_obj
				.getJSONArray("selectedComments");
		commentBean_list = new ArrayList<CommentBean>();
		int commentbeanList_length = commentbean_lists.length();
		for (int i = 0; i < commentbeanList_length; i++) {
			CommentBean commentb = new CommentBean();
			JSONObject obj = JsonHelper.getJSONObject(commentbean_lists, i);
			JSONObject objauthor = JsonHelper.getJSONObject(obj, "author");
			commentb.setAvatar(JsonHelper.getString(objauthor, "avatar"));
			commentb.setNickname(JsonHelper.getString(objauthor, "nickname"));
			commentb.setContent(JsonHelper.getString(obj, "content"));
			commentb.setCreated(JsonHelper.getString(obj, "created"));
			commentBean_list.add(commentb);
		}
		loadComments();

		// The description is shown with JavaScript off, zoom off and single-column layout. It is
		// wrapped in an HTML page whose CSS makes images and tables fill the width and sets a 12px
		// grey body font.
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		final WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(false);
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		String description = mProductDetailsBean.getDescription();
		String summary = "<!DOCTYPE html> <html><head><meta charset=\"utf-8\" /><meta name=\"viewport\" content=\"user-scalable=no, width=device-width, initial-scale=1.0, maximum-scale=1.0\" /><style type=\"text/css\">";
		summary += "img { width:100% }";
		summary += "table { width:100% }";
		summary += "body {font-family: \"雅黑\"; font-size: 12px; color: #8d8d8d; margin: 0px;} p { padding:10px 0px 0px; line-height:18px}\n";
		summary += "</style></head><body>" + description + "</body></html>";

		// A file named "webview" is removed if present, then the page is written to webview.html.
		// A failed write is only logged, and the WebView still loads the file URL.
		File files = new File(FILE_PATH, "webview");// 判断本地是否已经存储
		if (files.exists()) {
			files.delete();
		}
		try {
			FileUtil.localSave(summary, FILE_PATH, "webview.html");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		webView.loadUrl("file://" + FILE_PATH + "webview.html");

		mImagePageViewList = new ArrayList<View>();
		getLayoutInflater();
		mViewPager = (ViewPager) findViewById(R.id.image_slide_page);
		final RelativeLayout top_pic_area = (RelativeLayout) findViewById(R.id.top_pic_area);
		mViewPager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		// Each photo gives one slider page and one indicator dot, and the dot row is built from 10
		// by 10 layouts from mSlideLayout.
		final int length = photosArrayList.length;
		mImageCircleViews = new ImageView[length];

		mImageCircleView = (LinearLayout) findViewById(R.id.layout_circle_images);

		mSlideLayout = new SlideImageLayout(this);
		mSlideLayout.setCircleImageLayout(length);
		for (int i = 0; i < length; i++) {
			View pic_view = mSlideLayout.getSlideImageLayout(photosArrayList[i]);
			pic_view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			pic_view.getHeight();
			pic_view.getWidth();
			mImagePageViewList.add(pic_view);

			mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
			mImageCircleView.addView(mSlideLayout.getLinearLayout(
					mImageCircleViews[i], 10, 10));
		}
		// The ViewPager and top_pic_area share a single LayoutParams object, sized from
		// mSlideLayout's parent width and height.
		ViewGroup.LayoutParams laParams = mViewPager.getLayoutParams();
		laParams.width = mSlideLayout.getParentWidth();
		laParams.height = mSlideLayout.getParentHeight();
		top_pic_area.setLayoutParams(laParams);
		mViewPager.setLayoutParams(laParams);
		mViewPager.setAdapter(new SlideImageAdapter());
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
		checkoutRule = JsonHelper.getInt(dataString_obj, "checkoutRule");
		final String businessLogo = JsonHelper.getString(dataString_obj,
				"businessLogo");
		startStamp = JsonHelper.getLong(dataString_obj, "startStamp");
		// endStamp is stored relative to startStamp, not as an absolute time.
		endStamp = JsonHelper.getLong(dataString_obj, "endStamp")-startStamp;
		Log.e("end222222",endStamp+"");
		// isActive is read first, then forced to true when the key is absent, so only an explicit
		// false marks the product as off the shelves.
		shelves = JsonHelper.getBoolean(dataString_obj, "isActive");
		if (!dataString_obj.has("isActive")) {
			shelves = true;
		}
		mProductDetailsBean.setBusinessLogo(businessLogo);
		mProductDetailsBean.setCheckoutRule(checkoutRule);

		if (checkoutRule == 1) {
			buy_it_btn.setText("立即下单");
			buy_it_btn_2.setText("立即下单");
		} else {
			buy_it_btn.setText("加入购物车");
			buy_it_btn_2.setText("加入购物车");
		}

		layout_djs = (LinearLayout) findViewById(R.id.layout_djs);
		value_djs = (TextView) findViewById(R.id.value_djs);
		// When launched with from = 1, the buy screen opens right after the data is applied, the
		// same way a buy-button tap opens it.
		if (from_flag == 1) {
			Intent intent = new Intent(ProductDetailsActivity.this,
					TobuyActivity.class);
			intent.putExtra("xd_from", 0);
			startActivity(intent);
		}
		setProductState();
	}

	/**
	 * Toggles between the off-shelves layouts and the two price areas according to shelves; true
	 * shows the prices.
	 */
	private void setProductState() {
		PriceArea2_layout1_1 = (RelativeLayout) findViewById(R.id.PriceArea2_layout1_1);
		PriceArea2_layout1 = (RelativeLayout) findViewById(R.id.PriceArea2_layout1);
		shelves_layout_1  = (RelativeLayout) findViewById(R.id.shelves_layout_1);
		shelves_layout = (RelativeLayout) findViewById(R.id.shelves_layout);
		shelves_txt_1 = (TextView) findViewById(R.id.shelves_txt_1);
		shelves_txt = (TextView) findViewById(R.id.shelves_txt);
		if (!shelves) {
			shelves_layout_1.setVisibility(View.VISIBLE);
			shelves_layout.setVisibility(View.VISIBLE);
			PriceArea2_layout1_1.setVisibility(View.GONE);
			PriceArea2_layout1.setVisibility(View.GONE);
		}else {
			shelves_layout_1.setVisibility(View.GONE);
			shelves_layout.setVisibility(View.GONE);
			PriceArea2_layout1_1.setVisibility(View.VISIBLE);
			PriceArea2_layout1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the cached rates file tempdata1 fully in 2048-byte chunks, trims the text and passes
	 * it to SetRateInfo. A missing file or any read or parse error returns quietly and leaves
	 * CurrencyBeans as it was.
	 */
	private void getRatesFromLoacl() {
		InputStream instreamChannelInfo;
		try {
			final File files = new File(FILE_PATH_MAIN, "tempdata1");
			if (!files.exists()) {
				return;
			}

			instreamChannelInfo = new FileInputStream(FILE_PATH_MAIN + "/"
					+ "tempdata1");
		} catch (Exception e) {
			return;
		}
		try {
			byte[] buffer = new byte[2048];
			StringBuilder stringBuilder = new StringBuilder();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int readBytes = 0; (readBytes = instreamChannelInfo
					.read(buffer)) > 0;) {
				bytes.write(buffer, 0, readBytes);
			}
			stringBuilder.append(bytes.toString());
			String ratesdata = stringBuilder.toString();

			ratesdata = ratesdata.trim();
			SetRateInfo(ratesdata);

		} catch (Exception e) {
		}

	}

	/**
	 * Parses the nested rates JSON ("data", then "rates", then "currencies") into CurrencyBeans.
	 * An existing list is cleared and reused instead of replaced. Each entry's "rate" is stored
	 * through setRefePrice.
	 */
	public void SetRateInfo(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");

		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		String ratesString = dataString_obj.getString("rates");

		JSONObject ratesString_obj = JsonHelper.loadJSON(ratesString);

		if (CurrencyBeans == null) {
			CurrencyBeans = new ArrayList<CurrencyBean>();
		} else {
			CurrencyBeans.clear();
		}

		JSONArray currency_list = ratesString_obj.getJSONArray("currencies");
		int currency_length = currency_list.length();
		for (int i = 0; i < currency_length; i++) {
			mCurrencyItem = new CurrencyBean();
			JSONObject obj = JsonHelper.getJSONObject(currency_list, i);
			mCurrencyItem.setName(JsonHelper.getString(obj, "name"));
			mCurrencyItem.setCode(JsonHelper.getString(obj, "code"));
			mCurrencyItem.setRefePrice(JsonHelper.getString(obj, "rate"));
			CurrencyBeans.add(mCurrencyItem);
		}
	}

	/**
	 * Fills the price section. The currency symbol comes from the first non-null list,
	 * HomeMainFragment's and then MyApplication's, matched by code without regard to case. Only
	 * when both lists are null does a fixed table for the listed codes apply. With no match the
	 * symbol is empty.
	 */
	private void initUiData() {
		String currency_tv = mProductDetailsBean.getCurrency().trim();

		String currency_logo = "";

		if (HomeMainFragment.mCurrencyBeans != null) {
			// The loop does not stop at a match, so the last entry with a matching code sets the
			// symbol.
			for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans
						.get(i).getCode())) {
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i)
							.getSymbol();
					String rate = HomeMainFragment.mCurrencyBeans.get(i)
							.getRefePrice();
				}
			}
		} else if (MyApplication.mCurrencyBeans != null) {
			for (int i = 0; i < MyApplication.mCurrencyBeans.size(); i++) {
				if (currency_tv.equalsIgnoreCase(MyApplication.mCurrencyBeans
						.get(i).getCode())) {
					currency_logo = MyApplication.mCurrencyBeans.get(i)
							.getSymbol();
					String rate = MyApplication.mCurrencyBeans.get(i)
							.getRefePrice();
				}
			}
		} else if (currency_tv.equalsIgnoreCase("USD")) {
			currency_logo = "$";
		} else if (currency_tv.equalsIgnoreCase("HKD")) {
			currency_logo = "$";
		} else if (currency_tv.equalsIgnoreCase("JPY")) {
			currency_logo = "円";
		} else if (currency_tv.equalsIgnoreCase("EUR")) {
			currency_logo = "€";
		} else if (currency_tv.equalsIgnoreCase("RMB")) {
			currency_logo = "￥";
		}else if (currency_tv.equalsIgnoreCase("GRP")) {
			currency_logo = "£";
		}else if (currency_tv.equalsIgnoreCase("KRW")) {
			currency_logo = "₩";//韩元
		}

		TextView mProduct_title_tv = (TextView) findViewById(R.id.sItemTitle);
		TextView mDiscountPrice_tv = (TextView) findViewById(R.id.sdiscountPrice);
		TextView mOriginalPrice_tv = (TextView) findViewById(R.id.soriginalPrice);
		TextView mlast_price_tv = (TextView) findViewById(R.id.slast_Price);
		TextView mReference_Price = (TextView) findViewById(R.id.sReference_Price);
		FormSiteLogo mFormSiteLogo = (FormSiteLogo) findViewById(R.id.from_site);

		TextView mDiscountPrice_tv_2 = (TextView) findViewById(R.id.sdiscountPrice_1);
		TextView mOriginalPrice_tv_2 = (TextView) findViewById(R.id.soriginalPrice_1);

		int mRating = Integer.valueOf(String.valueOf(mProductDetailsBean
				.getRating()));
		TextView mSp_price_tv = (TextView) findViewById(R.id.sp_price);
		TextView mlast_price_tv_2 = (TextView) findViewById(R.id.slast_Price_1);
		TextView mReference_Price_2 = (TextView) findViewById(R.id.sReference_Price_1);
		TextView mSp_price_tv_2 = (TextView) findViewById(R.id.sp_price_1);
		mSp_price_tv.getPaint().setFakeBoldText(true); // 加粗
		mSp_price_tv_2.getPaint().setFakeBoldText(true); // 加粗
		TextView mFrom_city_tv = (TextView) findViewById(R.id.from_city);
		TextView mFrom_city_tv_1 = (TextView) findViewById(R.id.from_city_1);
		TextView mUpdate_time_tv = (TextView) findViewById(R.id.update_time);
		TextView weight_value_tv = (TextView) findViewById(R.id.weight_value);
		TextView mPrice_detail = (TextView) findViewById(R.id.price_detail);
		TextView mPrice_detail_2 = (TextView) findViewById(R.id.price_detail_1);

		TextView mDiscount_value = (TextView) findViewById(R.id.discount_value);
		mProduct_title_tv.setText(mProductDetailsBean.getName());
		buy_it_btn = (Button) findViewById(R.id.buy_it);
		buy_it_btn_2 = (Button) findViewById(R.id.buy_it_1);

		// Both buy buttons send the same analytics with different event names and open
		// TobuyActivity with xd_from 0.
		buy_it_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {// 去购买
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("id", item_id);
				MobclickAgent.onEvent(mActivity,"立即下单",map);
				DataStatistics.uploadEventStatus(ProductDetailsActivity.this, "detail_addtocart_1", "1");
			
				Intent intent = new Intent(ProductDetailsActivity.this,
						TobuyActivity.class);
				intent.putExtra("xd_from", 0);
				startActivity(intent);
				ReportDataUtil.updataClick(ProductDetailsActivity.this,
						"product_add_cart_popup", item_id, null, null);
			}
		});

		buy_it_btn_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {// 去购买
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("id", item_id);
				MobclickAgent.onEvent(mActivity,"立即下单底部",map);
				DataStatistics.uploadEventStatus(ProductDetailsActivity.this, "detail_addtocart_2", "1");
				Intent intent = new Intent(ProductDetailsActivity.this,
						TobuyActivity.class);
				intent.putExtra("xd_from", 0);
				startActivity(intent);
				ReportDataUtil.updataClick(ProductDetailsActivity.this,
						"product_add_cart_popup", item_id, null, null);
			}
		});

		String SalePrice = mProductDetailsBean.getSalePrice();
		String Price = mProductDetailsBean.getPrice();
		// When the sale and list price strings are equal, the struck-through original price and
		// the discount label are hidden.
		if(SalePrice.equalsIgnoreCase(Price)) {
			mOriginalPrice_tv.setVisibility(View.INVISIBLE);
			mOriginalPrice_tv_2.setVisibility(View.INVISIBLE);
			mDiscount_value.setVisibility(View.GONE);
		}
		// For JPY the symbol follows the number; for other currencies it comes first. A price
		// divided by 10000 is shown in 万 units when the value from Util.floatToFloat exceeds 1.
		// For example, 35000 gives 3.5 and "3.5万". Otherwise a string ending in ".0" is shown
		// as-is, and any other is passed through Util.StringToFloat.
		if (currency_tv.equalsIgnoreCase("JPY")) {
			Float discountPrice = Util.floatToFloat(Float.valueOf(SalePrice)/10000,100);
			if(discountPrice >1) {
				mDiscountPrice_tv.setText(discountPrice+"万" + currency_logo);
				mDiscountPrice_tv_2.setText(discountPrice+"万" + currency_logo);
			}else {
				if (String.valueOf(SalePrice).endsWith(".0")) {
					mDiscountPrice_tv.setText(SalePrice + currency_logo);
					mDiscountPrice_tv_2.setText(SalePrice + currency_logo);
				} else {
					float SalePrice_float = Util.StringToFloat(SalePrice, 10);
					mDiscountPrice_tv.setText(SalePrice_float + currency_logo);
					mDiscountPrice_tv_2.setText(SalePrice_float + currency_logo);
				}
			}
			mOriginalPrice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mOriginalPrice_tv_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			Float originalPrice = Util.floatToFloat(Float.valueOf(Price)/10000,100);
			if(originalPrice>1) {
				mOriginalPrice_tv.setText("原价:" +originalPrice +"万"+ currency_logo);
				mOriginalPrice_tv_2.setText("原价:" +originalPrice +"万"+ currency_logo);
			}else {
				if (String.valueOf(Price).endsWith(".0")) {
					mOriginalPrice_tv.setText("原价:" + Price + currency_logo);
					mOriginalPrice_tv_2.setText("原价:" + Price + currency_logo);
				} else {
					float SalePrice_float = Util.StringToFloat(Price, 10);
					mOriginalPrice_tv.setText("原价:" + SalePrice_float + currency_logo);
					mOriginalPrice_tv_2.setText("原价:" + SalePrice_float + currency_logo);
				}
			}
				
		} else {
			Float discountPrice = Util.floatToFloat(Float.valueOf(SalePrice)/10000,100);
			if(discountPrice >1) {
				mDiscountPrice_tv.setText(currency_logo + discountPrice+"万");
				mDiscountPrice_tv_2.setText(currency_logo + discountPrice+"万");
			}else {
				if (String.valueOf(SalePrice).endsWith(".0")) {
					mDiscountPrice_tv.setText(currency_logo + SalePrice);
					mDiscountPrice_tv_2.setText(currency_logo + SalePrice);
				} else {
					float SalePrice_float = Util.StringToFloat(SalePrice, 10);
					mDiscountPrice_tv.setText(currency_logo + SalePrice_float);
					mDiscountPrice_tv_2.setText(currency_logo + SalePrice_float);
				}
			}
				
			mOriginalPrice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mOriginalPrice_tv_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			Float originalPrice = Util.floatToFloat(Float.valueOf(Price)/10000,100);
			if(originalPrice>1) {
				mOriginalPrice_tv.setText("原价:" +currency_logo + originalPrice+"万");
				mOriginalPrice_tv_2.setText("原价:" +currency_logo+ originalPrice+"万");
			}else {
				if (String.valueOf(Price).endsWith(".0")) {
					mOriginalPrice_tv.setText("原价:" + currency_logo + Price);
					mOriginalPrice_tv_2.setText("原价:" + currency_logo + Price);
				} else {
					float SalePrice_float = Util.StringToFloat(Price, 10);
					mOriginalPrice_tv.setText("原价:" + currency_logo
							+ SalePrice_float);
					mOriginalPrice_tv_2.setText("原价:" + currency_logo
							+ SalePrice_float);
				}
			}
				
		}
		mOriginalPrice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mOriginalPrice_tv_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The discount label is 100 minus the truncated percentage of sale over list price. For
		// example, sale 66.5 and price 100 give 66.5, truncated to 66, so the label reads "34".
		Float discount_value = (Float.valueOf(SalePrice)) / (Float.valueOf(Price)) * 100;
		mDiscount_value.setText(String.valueOf(100 - new Float(
				discount_value).intValue()));
		mDiscountPrice_tv.getPaint().setFakeBoldText(true); // 加粗
		mDiscountPrice_tv_2.getPaint().setFakeBoldText(true); // 加粗
		// Rates come from MyApplication's list first, then HomeMainFragment's. If both are null,
		// getRatesFromLoacl fills CurrencyBeans from the cached file. When nothing matches,
		// mCurrencyBean stays the new CurrencyBean made below.
		String currency = mProductDetailsBean.getCurrency();
		CurrencyBeans = MyApplication.mCurrencyBeans;
		CurrencyBean mCurrencyBean = new CurrencyBean();
		if (CurrencyBeans != null) {
			for (CurrencyBean p : CurrencyBeans) {
				if (currency.equalsIgnoreCase(p.getCode())) {
					mCurrencyBean = p;
				}
			}
		} else {
			CurrencyBeans = HomeMainFragment.mCurrencyBeans;
			if (null == CurrencyBeans) {
				getRatesFromLoacl();
			}
			if (CurrencyBeans != null) {
				for (CurrencyBean p : CurrencyBeans) {
					if (currency.equalsIgnoreCase(p.getCode())) {
						mCurrencyBean = p;
					}
				}
			}
		}
		Float weight = Float.valueOf(mProductDetailsBean.getWeight());
		TextView currency_textview = (TextView) findViewById(R.id.currency_tv);
		TextView currency_textview2 = (TextView) findViewById(R.id.currency_tv_1);
		// Without a matched currency name the rate labels are hidden rather than shown with an
		// empty rate.
		if (mCurrencyBean.getName() == null) {
			currency_textview.setVisibility(View.INVISIBLE);
			currency_textview2.setVisibility(View.INVISIBLE);
		} else {
			// Weight is divided by 1000 and rounded to two decimals: 1234 gives 1.234, then 123.4,
			// rounded to 123, then 1.23.
			Float weight_f = Math.round(Float
					.valueOf(weight.floatValue() / 1000.0F) * 100.0F) / 100.0F;
			currency_textview.setText(String.format(
					getString(R.string.currency), currency_logo,
					mCurrencyBean.getRefePrice(), weight_f));
			currency_textview2.setText(String.format(
					getString(R.string.currency), currency_logo,
					mCurrencyBean.getRefePrice(), weight_f));
		}

		Float internationalFreight = Float.valueOf(mProductDetailsBean
				.getInternationalFreight());
		Float overseasFreight = Float.valueOf(mProductDetailsBean
				.getOverseasFreight());
		Float homeFreight = Float.valueOf(mProductDetailsBean
				.getHomeFreight());
		Float mSalePrice = Float.valueOf(mProductDetailsBean.getSalePrice());
		Float mPrice = Float.valueOf(mProductDetailsBean.getPrice());
		Float tax = mProductDetailsBean.getTax();
		Float tariff = mProductDetailsBean.getTariff();
		Float mWeight = weight / 1000.0F;
		// The division result is rounded up to a whole number: 1.2 gives 2, and 2.0 stays 2.
		int mweightInteger = mWeight.intValue();
		int mweight_int = 0;
		if (mWeight > Float.valueOf(String.valueOf(mweightInteger))) {
			mweight_int = mweightInteger + 1;
		} else {
			mweight_int = mweightInteger;
		}
		// offers holds at least one entry, because initData rejects an empty list with a
		// JSONException. A null or empty totalPrice is shown as 0.
		String totalPrice = offers.get(0).getTotalPrice();
		if(null == totalPrice||"".equals(totalPrice))
			mlast_price = 0F;
		else
			mlast_price = Float.parseFloat(totalPrice);
		Last_value = Util.floatToFloat(mlast_price);
		mlast_price_tv.setText(String.format(
				getString(R.string.last_price_about), String.valueOf(Last_value)));
		mlast_price_tv_2.setText(String.format(
				getString(R.string.last_price_about), String.valueOf(Last_value)));
		float mReference_price = Util.StringToFloat(
				mProductDetailsBean.getReferencePrice(), 10);
		mReference_Price.setText(String.format(
				getString(R.string.reference_price),
				String.valueOf(mReference_price)));
		mReference_Price_2.setText(String.format(
				getString(R.string.reference_price),
				String.valueOf(mReference_price)));
		// The subtraction uses BigDecimal built from the floats' decimal strings, so 300.5 minus
		// 250.3 gives exactly 50.2 before it is converted back and rounded to one decimal.
		BigDecimal referenceDecimal = new BigDecimal(
				Float.toString(mReference_price));
		BigDecimal lastDecimal = new BigDecimal(
				Float.toString(Last_value));
		sp_price = referenceDecimal.subtract(lastDecimal)
				.floatValue();
		sp_price = Math.round(sp_price * 10.0F) / 10.0F;
		mSp_price_tv.setText("￥" + sp_price);
		mSp_price_tv_2.setText("￥" + sp_price);
		// Freight is internationalFreight times weight over 500, plus overseasFreight. For
		// example, 40, 1000 and 10 give 80 + 10 = 90.0.
		Float totalFreight = ((internationalFreight * weight) / (500))
				+ overseasFreight;
		mFrom_city_tv.setText("从" + mProductDetailsBean.getCountry() + "发出"
				+ "\n" + "国际运费:￥" + totalFreight);
		mFrom_city_tv_1.setText("从" + mProductDetailsBean.getCountry() + "发出"
				+ "\n" + "国际运费:￥" + totalFreight);
		mUpdate_time_tv.setText(String.format(
				getString(R.string.update_time), HomeMainFragment.updateTime));

		Boolean isFreightFree;
		// A Float of exactly zero prints as "0.0", so these string checks treat only zero values
		// as free.
		if (String.valueOf(internationalFreight).equals("0.0")
				&& String.valueOf(overseasFreight).equals("0.0")
				&& String.valueOf(homeFreight).equals("0.0")) {
			isFreightFree = true;
		} else {
			isFreightFree = false;
		}
		Boolean isTaxFree;
		if (String.valueOf(tax).equals("0.0")) {
			isTaxFree = true;
		} else {
			isTaxFree = false;
		}
		Boolean isTariffFree;
		if (String.valueOf(tariff).equals("0.0")) {
			isTariffFree = true;
		} else {
			isTariffFree = false;
		}
		// The formula text gains one term per non-free cost. For example, nonzero tax and tariff
		// with free freight give the base text followed by "+ 消费税 + 关税 ".
		String price_detail_tv = "到手价 = 商品总价 × 汇率 ";
		if (!isTaxFree) {
			price_detail_tv += "+ 消费税 ";
		}
		if (!isFreightFree) {
			price_detail_tv += "+ 物流 ";
		}
		if (!isTariffFree) {
			price_detail_tv += "+ 关税 ";
		}

		mPrice_detail.setText(price_detail_tv);
		mPrice_detail_2.setText(price_detail_tv);

		imageLoader.displayImage(mProductDetailsBean.getSupplierLogo(),
				mFormSiteLogo);
		supportscnt = (Button) findViewById(R.id.comment_support_bnt1);
		opposedscnt = (Button) findViewById(R.id.comment_opposed_bnt2);
		supportscnt.setText("" + mProductDetailsBean.getSupportedCount());
		opposedscnt.setText("" + mProductDetailsBean.getOpposedCount());

		// Support and oppose both require a login; without one they open LoginActivity and send
		// nothing.
		supportscnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ShoppingCartNewHelper.iSLogined()) {
					ding();
				} else {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
				}

			}
		});
		opposedscnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ShoppingCartNewHelper.iSLogined()) {
					cai();
				} else {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
				}

			}
		});
	}

	
	/**
	 * Handles the support reply. On 200 it shows the loaded supported count plus one, leaving the
	 * bean's count as loaded. A 401 goes to UrlUtil.ConvertErrorInfo, and currentCode = 401 makes
	 * onResume repeat the request. Other codes show the vote-once toast.
	 */
	private Handler SupportHandler = new Handler() {
		public void handleMessage(Message msg) {
			String jsonString = null;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					if (SyncFlag == 200) {
						int support = mProductDetailsBean.getSupportedCount() + 1;
						supportscnt.setText("" + support);
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(ProductDetailsActivity.this);
							} else
								showToast("只可以顶或踩一次哦！");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		};
	};
	
	
	/**
	 * Handles the unlike reply. Code 200 clears isLiked and shows the plain icon. A 401 is handled
	 * as in SupportHandler, and other codes show a toast built from the reply's "data" string.
	 */
	private Handler UnLikeHandler = new Handler() {
		public void handleMessage(Message msg) {
			String jsonString = null;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				jsonString = (String) msg.obj;
				if (jsonString != null) {

					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					if (SyncFlag == 200) {
						isLiked = false;
						likebtn.setBackgroundDrawable(mActivity.getResources()
								.getDrawable(R.drawable.bl_sd_icon_like));
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(ProductDetailsActivity.this);
							} else {
								String dataString = messageContents_obj
										.getString("data");
								showToast(UrlUtil.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		};
	};
	/**
	 * Mirror of UnLikeHandler: code 200 sets isLiked and shows the liked icon, with the same 401
	 * and error handling.
	 */
	private Handler LikeHandler = new Handler() {
		public void handleMessage(Message msg) {
			String jsonString = null;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				jsonString = (String) msg.obj;
				if (jsonString != null) {

					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (SyncFlag == 200) {
						isLiked = true;
						likebtn.setBackgroundDrawable(mActivity.getResources()
								.getDrawable(R.drawable.bl_sd_icon_like_02));
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(ProductDetailsActivity.this);
							} else {
								String dataString = messageContents_obj
										.getString("data");
								showToast(UrlUtil.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		};
	};

	/**
	 * Opens the full-screen viewer at the slider page last selected.
	 */
	public void onClickPicArea(View view) {
		MobclickAgent.onEvent(this,"详情页点击大图");
		imageBrower(pageIndex);
	}

	/**
	 * Hands the whole photo array and the starting index to ImagePagerActivity.
	 */
	private void imageBrower(int position) {
		Intent intent = new Intent(ProductDetailsActivity.this,
				ImagePagerActivity.class);
		intent.putExtra("image_urls", photosArrayList);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * Shares the product name, its first photo, the final price and the saving as text, along with
	 * the product id.
	 */
	public void ShareButtonClick(View v) {
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("id", item_id);
		MobclickAgent.onEvent(mActivity,"分享",map);
		DataStatistics.uploadEventStatus(this, "detail_share", "1");
		ShareActivity.onStar(this,
				1,
				mProductDetailsBean.getName(), photosArrayList[0],
				"", mlast_price + "", sp_price + "",
				mProductDetailsBean.getId(), null);
	}

	public void clickToTop(View v) {
		mScrollViewExtend.scrollTo(0, 0);
	}

	public void OnBackClick(View v) {
		MobclickAgent.onEvent(mActivity,"详情页返回");
		finish();
	}

	/**
	 * When the home tab bar exists, this selects tab 3, clears the cart flag and, 60 ms later,
	 * pops every activity through MyActivityManager. This screen always finishes.
	 */
	public void GotoShoppingCart(View v) {
		MobclickAgent.onEvent(mActivity,"详情页购物车");
		if(HomePageActivity.mBarBottom != null){
			HomePageActivity.mBarBottom.setCurrentItem(3);
			ShoppingCartActivity.flag = false ;
			ReportDataUtil.updataClick(this, "product_toolbar_cart", null, null, null);
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MyActivityManager.getActivityManager().popAllActivity();
				}
			}, 60);
		}
		finish();
	}
	
	/**
	 * Same pattern as GotoShoppingCart but for tab 4, with a 30 ms delay before popping the
	 * activities.
	 */
	public void OnVellaRexClick(View v) {
		MobclickAgent.onEvent(mActivity,"详情页小背篓");
		if(HomePageActivity.mBarBottom != null){
			HomePageActivity.mBarBottom.setCurrentItem(4);
			ReportDataUtil.updataClick(this, "product_toolbar_my_profile", null, null, null);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MyActivityManager.getActivityManager().popAllActivity();
				}
			}, 30);
			
		}
		finish();
	}

	/**
	 * Reports the click, then opens the customer-service chat page in KeFuWebViewActivity.
	 */
	public void ToKefu(View v) {
		ReportDataUtil.updataClick(this,
				"product_toolbar_customservice", null, null, null);
		String kefuUrl = "http://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID";
		KeFuWebViewActivity.onStar(this, kefuUrl, "");
	}

	/**
	 * Opens the full comment list for this product only when a network connection is available.
	 */
	public void OnCommentClick(View v) {
		MobclickAgent.onEvent(mActivity,"详情页评论");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			ReportDataUtil.updataClick(this,
					"product_toolbar_comment", null, null, null);
			Intent it = new Intent(this, CommentActivity.class);
			it.putExtra("id", item_id);
			startActivity(it);
		} else {
			showToast("网络不可用...");
		}
	}

	/**
	 * Fades in an image only the first time its URI finishes loading. The static synchronized list
	 * is shared by every instance and grows by one entry per distinct URI.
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

	/**
	 * Serves the prebuilt slider views. Each page's own view is its key object, which is why
	 * isViewFromObject compares identity.
	 */
	private class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImagePageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes the page view from the pager but keeps it in mImagePageViewList, so the same
		 * view can be added again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImagePageViewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImagePageViewList.get(position));
			return mImagePageViewList.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means no adapter state is saved, and restoreState ignores whatever it
		 * receives.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	private class ImagePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Records the page and restyles the dots: the selected dot uses the "on" drawable and
		 * every other dot uses "off". With 3 dots and position 1, dot 1 is on while dots 0 and 2
		 * are off.
		 */
		@Override
		public void onPageSelected(int position) {
			pageIndex = position;
			mSlideLayout.setPageIndex(pageIndex);
			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[position]
						.setBackgroundResource(R.drawable.bl_home_page_on);
				if (position != i) {
					mImageCircleViews[i]
							.setBackgroundResource(R.drawable.bl_home_page_off);
				}
			}
		}

	}

	/**
	 * Toggles the like on the server. While liked it sends a DELETE to UnLikeHandler and reports
	 * "1"; otherwise it sends a PUT to LikeHandler and reports "0". statue is set to 1 on both
	 * paths so the toggle can be repeated after a 401.
	 */
	private void isLikeToServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("id", item_id);
			MobclickAgent.onEvent(mActivity,"详情页收藏",map);
			if (isLiked) {
				NetUtil.deleteData(UrlUtil.Endpoint + "user/likes/" + item_id,
						null, UnLikeHandler);
				statue = 1;
				ReportDataUtil.updataClick(this, "product_like",
						"1", null, null);
			} else {
				statue = 1;
				NetUtil.putData(UrlUtil.Endpoint + "user/likes/" + item_id,
						null, LikeHandler);
				ReportDataUtil.updataClick(this, "product_like",
						"0", null, null);
			}
		} else {
			showToast("操作失败。请检查网络...");
		}
	}
	
	/**
	 * Records statue 2, reports the support click and sends a PUT to products/<id>/supported.
	 */
	private void ding() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			statue = 2;
			ReportDataUtil.updataClick(this, "product_support",
					"1", null, null);
			NetUtil.putData(UrlUtil.Endpoint + "products/" + item_id
					+ "/supported", null, SupportHandler);
		} else {
			showToast("操作失败。请检查网络...");
		}
	}
	
	/**
	 * Records statue 3, reports the oppose click and sends a PUT to products/<id>/opposed.
	 */
	private void cai() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			statue = 3;
			ReportDataUtil.updataClick(this, "product_support",
					"0", null, null);
			NetUtil.putData(UrlUtil.Endpoint + "products/" + item_id
					+ "/opposed", null, OpposedHandler);
		} else {
			showToast("操作失败。请检查网络...");
		}
	}
	
	/**
	 * Mirror of SupportHandler for oppose: on 200 it shows the loaded opposed count plus one, with
	 * the same 401 and vote-once handling.
	 */
	private Handler OpposedHandler = new Handler() {
		public void handleMessage(Message msg) {
			String jsonString = null;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					if (SyncFlag == 200) {
						int oppose = mProductDetailsBean.getOpposedCount() + 1;
						opposedscnt.setText("" + oppose);
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(ProductDetailsActivity.this);
							} else
								showToast("只可以顶或踩一次哦！");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		};
	};
	
	/**
	 * For the two listed login numbers it repeats the action stored in statue; a statue of 0
	 * repeats nothing. currentCode is reset to 0 on every call, so the next onResume does not
	 * repeat the action again unless a new 401 arrives.
	 */
	@Override
	public void reInitData() {
		switch (MyApplication.currentLoginNumber) {
		case 100003:
		case 100002:
			if(statue == 1){
				isLikeToServer();
			}else if(statue == 2){
				ding();
			}else if(statue == 3){
				cai();
			}
			
			break;
		default:
			break;
		}
		currentCode = 0 ;
	}

	/**
	 * true hides the reload view; false shows it and makes its button repeat the product,
	 * like-state and feed-id requests. Both views are looked up once, then reused.
	 */
	private void loadNetWork(boolean flag) {
		if (mNetWorkErroView == null)
			mNetWorkErroView = (LinearLayout) findViewById(R.id.reload_view);
		if (flag) {
			mNetWorkErroView.setVisibility(View.GONE);
		} else {
			mNetWorkErroView.setVisibility(View.VISIBLE);
			if (mReloadButton == null)
				mReloadButton = (Button) findViewById(R.id.reload_btn);
			mReloadButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						loadDataFromServer();
						getLikeState();
						
						loadFeedFromServer();
					} catch (JSONException e) {
					}
				}
			});
		}
	}

	/**
	 * Looked up lazily by loadNetWork on its first call.
	 */
	private LinearLayout mNetWorkErroView;
	private Button mReloadButton;

}
