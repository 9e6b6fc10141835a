/*
 * Runs the shop's home tab: a pull-to-refresh list whose headers hold a banner gallery, promo
 * images, a hot-product sub-list and two segment tabs that switch the body between current and
 * upcoming specials. On start it parses the cached home_data file and then starts a refresh, which
 * posts one combined homepage request; requestHandler saves the reply and passes it to initData.
 * initData fills the static lists, rebuilds the header views, reloads the active tab and fetches
 * the user's reminders. Cart, checkout and reminder actions post requests whose handlers update
 * the adapter or the cart badge, and a 401 reply stays in currentCode so onResume can replay the
 * action recorded in statue.
 */
package com.vellarex.haigou.ui.homeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.HomeImages;
import com.vellarex.haigou.customui.HomeSalesView;
import com.vellarex.haigou.customui.TmEnterIcon;
import com.vellarex.haigou.customui.WantBuyIcon;
import com.vellarex.haigou.data.beans.CartGroupBean;
import com.vellarex.haigou.data.beans.CartProductNewBean;
import com.vellarex.haigou.data.beans.CartSyncBean;
import com.vellarex.haigou.data.beans.CountryBean;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.data.beans.HomeBundleBean;
import com.vellarex.haigou.data.beans.HomeCollectionsBean;
import com.vellarex.haigou.data.beans.HomeImageBean;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.data.beans.ShanGouProductBean;
import com.vellarex.haigou.data.beans.SplashBean;
import com.vellarex.haigou.data.beans.TmHomeListBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.shoppingcart.CartDBNewService;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.qr_codescan.MipcaActivityCapture;
import com.vellarex.haigou.ui.ActivityListView;
import com.vellarex.haigou.ui.CollectionDetailsActivity;
import com.vellarex.haigou.ui.KeFuWebViewActivity;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.TitleBar.TITLE_CHILDVIEW_FLAG;
import com.vellarex.haigou.ui.WebViewActivity;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.BaseFragment;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.shoppingcart.CartSecondViewActivity;
import com.vellarex.haigou.ui.special.SpecialDetails;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.ui.special.SpecialSetActivity;
import com.vellarex.haigou.ui.startview.StartAdvertActivity;
import com.vellarex.haigou.ui.wantbuy.WantBuyActivity;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.ListViewUtil;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UploadAppUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that serves as the list's refresh and load-more listener and as the click listener for
 * all eight segment-tab views, both the copy in the list header and the copy on the fragment root.
 */
public class HomeActivity extends BaseFragment implements
		MyListView.MyListViewListener, OnClickListener {
	/**
	 * Message codes handled by mHandler. DATE_CHANGE_NOTIFY stops both refresh and load-more and
	 * then redraws the time text, while DATE_CHANGE_FAIL stops only the pull refresh.
	 */
	private static final int DATE_CHANGE_NOTIFY = 0x01;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 0x02;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 0x03;
	private static final int DATE_CHANGE_FAIL = 0x04;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 0x05;

	public static List<CartGroupBean> CartGroupBeans;

	public View mHomeListViewHeader;
	/**
	 * Serves both as the preferences file name and as the prefix of the key, so the last load time
	 * is stored under channel_update_times_home.
	 */
	private static final String PREFERENCES_FILE_NAME = "channel_update_times";
	/**
	 * Six hours in milliseconds (21,600,000). Visibility checks and check2UpdateListView reload
	 * only once this much time has passed since the last stored load.
	 */
	private static final long DIFF_UPDATE_TIME = 1000 * 60 * 60 * 6;
	/**
	 * One minute (60,000 ms). It is used only when checkTimeIsOver is called with true.
	 */
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1000 * 60 * 1;
	/**
	 * Static, so the message handlers and the load-more handlers reach the same list instance.
	 */
	public static MyListView mList;
	private HomeAdapter mAdapter;
	/**
	 * Time of the last delivered homepage reply, in epoch milliseconds. It is 0 when nothing is
	 * stored, and updateTextTime treats 0 as never loaded.
	 */
	private long mUpdateDateTime;
	private Handler mHandler;
	private SimpleDateFormat mDateFormat;
	private View view;
	private SharedPreferences mPreferences;
	private DisplayImageOptions options;
	private DisplayImageOptions options_banner;
	private LinearLayout reload_view;
	/**
	 * On a device whose data directory is /data this gives
	 * /data/data/com.vellarex.haigou/vellarex/tempfile/, which holds the home_data and splashes
	 * caches.
	 */
	private final String FILE_PATH = "/data" + Environment.getDataDirectory()
			+ "/com.vellarex.haigou/vellarex/tempfile/";
	/**
	 * Makes each image fade in the first time its URI finishes loading. Header images and sales
	 * images are passed this listener.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Holds only the most recent load-more page; each handler clears it before parsing so it can
	 * be appended without duplicating earlier pages.
	 */
	public ArrayList<TmHomeListBean> mLoadMoreDatas;

	/**
	 * Overwritten by both initData and initremindsData, so it holds whichever reply was parsed
	 * last.
	 */
	private String jsonString = "";

	private ImageView toTop;

	/**
	 * Banner entries shown by the gallery. The adapter and the indicator dots index it by position
	 * modulo its size.
	 */
	public static ArrayList<HomeBundleBean> mHomeBannerBeans;

	public static TmHomeListBean mHomeSpecialsItem = null;
	public static HomeBundleBean mHomeBundleItem = null;
	public static HomeCollectionsBean mHomeCollectionsItem = null;
	public static TmHomeListBean mTmBundleItem = null;
	public static CountryBean mCountryItem = null;
	public static ProductBean mProductItem = null;
	public static ShanGouProductBean mSgTodayItem = null;
	public static ShanGouProductBean mSgTomorrowItem = null;
	public static CurrencyBean mCurrencyItem = null;

	/**
	 * Current specials shown in tab 0. It is replaced by initData and extended by LoadMoreHandler.
	 */
	public static ArrayList<TmHomeListBean> mHomeSpecialsBeans = new ArrayList<TmHomeListBean>();

	/**
	 * Upcoming specials shown in tab 1. Unlike tab 0, these items carry a remind field, and
	 * reminder states are applied to them.
	 */
	public static ArrayList<TmHomeListBean> mHomeSpecialsBeans_2 = new ArrayList<TmHomeListBean>();

	public static ArrayList<HomeCollectionsBean> mHomeCollectionsBeans;

	public static ArrayList<TmHomeListBean> mTmBundleBeans;

	public static ArrayList<CountryBean> mCountryBeans;

	public static ArrayList<ShanGouProductBean> mSgTodayBeans;

	public static ArrayList<ShanGouProductBean> mSgTomorrowBeans;

	public static ArrayList<CurrencyBean> mCurrencyBeans;
	private LinearLayout ll_focus_indicator_container = null;

	public static MyGallery gallery = null;
	/**
	 * View id of the indicator dot currently lit. Dots are given ids equal to their banner index,
	 * so this is also that index.
	 */
	private int preSelImgIndex = 0;

	private TitleBar mTitleBar;

	public static ArrayList<SplashBean> mSplashBeans;
	public static SplashBean mSplashItem = null;
	private SharedPreferences mSplashInfo = null;
	private SharedPreferences mUserCookies = null;

	List<HomeImageBean> homeImageBeanList = null;
	private TmEnterIcon mTmEnterIcon;
	/**
	 * The single sale entry behind the sale icon. It stays null until a sale block is parsed, and
	 * the icon's click does nothing while it is null.
	 */
	private HomeImageBean SaleBean;
	private HomeImages mHomeImages1, mHomeImages2;
	/**
	 * First and second entries of the images block, behind the two promo image views. Their clicks
	 * do nothing while these are null.
	 */
	private HomeImageBean ImagesBean, ImagesBean2;
	private Button TabOne, TabTwo, home_tab1, home_tab2;
	/**
	 * Last code field read from a reminder, checkout or cart reply. When it is 401, onResume
	 * replays the pending action and then resets it to 0.
	 */
	private int currentCode = 0;
	private LinearLayout layout_sales, home_tabs_view;
	private RelativeLayout layout_tab1, layout_tab2, home_layout_tab1,
			home_layout_tab2;
	/**
	 * 0 selects current specials and 1 selects upcoming specials. It also decides which endpoint
	 * load-more calls and whether list taps open anything.
	 */
	private int TabIndex = 0;
	/**
	 * When true, loadDataFromLocal scrolls the list to position 2. The tab clicks set it, and
	 * onRefresh clears it so a pull refresh keeps the scroll position.
	 */
	private boolean showTop = false;
	/**
	 * Theme texts from the last parse. initThemt writes them to the header views.
	 */
	private String title1 = "", subTitle1 = "", title2 = "", subTitle2 = "",
			title3 = "", subTitle3 = "";

	private TextView txtTitle2, txtSubTitle2, txtTitle1, txtSubTitle1,
			txtTitle3, txtSubTitle3;
	/**
	 * Labels for the two segment tabs; each label is written to both copies of its tab.
	 */
	private String segmentOneTitle = "", segmentTwoTitle = "";
	private ListView baopinListview;

	public static boolean isupdate = false;
	/**
	 * True while tab one is selected and false for tab two.
	 */
	public static boolean isSelling = true;
	private CartDBNewService dbService;
	private HomeBaoPinAdapter baopinAdapter;
	/**
	 * Hot products parsed from detonationProducts. The list is cleared and refilled in place on
	 * each parse.
	 */
	private List<HomeBaoPinBean> baopinList = new ArrayList<HomeBaoPinBean>();
	/**
	 * Product of the last add-to-cart or checkout request, kept so reInitData can resend it after
	 * a login.
	 */
	private HomeBaoPinBean mProductBean;
	/**
	 * Records which request to replay after a 401 login: 1 adds to the cart, 2 turns a reminder
	 * on, 3 turns it off, 4 checks out. Any other value replays nothing.
	 */
	private int statue = -1;
	/**
	 * Passed both as the request code and as the fromScanCodeToBuy extra when a logged-out user
	 * taps a reminder.
	 */
	public static final int FROM_INT = 10007;
	/**
	 * Special whose reminder button was tapped last; tixingHandler updates this item's status in
	 * the adapter.
	 */
	private TmHomeListBean mBean;// 提醒
	/**
	 * True when the last tap turned a reminder off, because the item was already showing its time.
	 * tixingHandler then clears the status rather than setting it.
	 */
	private boolean remindState = true;// 是否提醒过
	private boolean isfirstShow = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in the view field because onViewCreated, titleBar and initListView look up children
		// through it rather than through their parameters.
		view = inflater.inflate(R.layout.homeview_listview, null);
		return view;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onViewCreated(View mView, Bundle savedInstanceState) {
		// Sets up the title bar, image display options, date format and UI handler. The format and
		// handler are created only when null, so a recreated view reuses them.
		super.onViewCreated(mView, savedInstanceState);
		titleBar();
		reload_view = (LinearLayout) view.findViewById(R.id.reload_view);
		Button reload_btn = (Button) reload_view.findViewById(R.id.reload_btn);
		reload_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		// Cached on disk only, with in-sample decoding and RGB_565 bitmaps, which use two bytes
		// per pixel instead of four. Used for the sale, promo and sales images.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Banner options: a grey placeholder is shown while an image loads, for an empty URI and
		// on failure.
		options_banner = new DisplayImageOptions.Builder()
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.cacheOnDisc(true).build();

		if (mDateFormat == null) {
			// Two-digit month and day followed by their Chinese unit characters. updateTextTime
			// uses it only once the last load is more than 24 hours old.
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}

		if (mHandler == null) {
			// Runs list UI changes on the main thread. Network callbacks and the refresh paths
			// post these codes instead of touching the list directly.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case LIST_VIEW_TO_SHOW_REFRESH:
						mList.startRefresh(true);
						break;
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						updateTextTime();
						break;
					case DATE_CHANGE_FAIL:
						mList.stopRefresh();
						break;
					default:
						break;
					}
				}
			};
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters here: initListView creates baopinListview and mList, which the hot-product
		// adapter needs. loadLocalResource then fills the adapters from cache and starts the first
		// refresh.
		super.onActivityCreated(savedInstanceState);

		if (getActivity() != null) {
			// If no activity is attached, mPreferences stays null, getUpdateDateTime returns 0 and
			// the stored time counts as stale.
			mPreferences = getActivity().getSharedPreferences(
					PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		}

		dbService = new CartDBNewService(getActivity());
		mSplashInfo = getActivity().getSharedPreferences("splashinfo",
				Context.MODE_PRIVATE);

		mUserCookies = getActivity().getSharedPreferences("LoginCookies",
				Context.MODE_PRIVATE);

		MobclickAgent.updateOnlineConfig(getActivity());
		// Builds the list and its headers. Its view fields must exist before baopinAdapter is
		// bound to baopinListview.
		initListView();
		baopinAdapter = new HomeBaoPinAdapter(getActivity(), imageLoader,
				baopinListview, mList, true);
		baopinListview.setAdapter(baopinAdapter);
		baopinAdapter
				.setOnItemClick(new HomeBaoPinAdapter.onItemClickLinster() {

					@Override
					public void onClick_img(HomeBaoPinBean data, int position) {
						// Image taps open the product detail screen and report the offer item id.
						if (data != null) {
							toProduct(data.isSpecial(), data.getId());
							DataStatistics.uploadEventStatus(getActivity(),
									"home_detonation_id", data.getOfferItemId());
						}
					}

					@Override
					public void onClick_cart(HomeBaoPinBean data, int position) {
						if (data != null) {
							// A checkout rule of 1 sends the product straight to checkout; any
							// other value adds one unit to the cart.
							if (data.getCheckout_rule() == 1) {
								checkout(data);
							} else
								AddToCart(data);
						}
					}
				});

		// Runs after both adapters are set so that the cached hot products and specials have
		// somewhere to go.
		loadLocalResource();

		// Deferred 5000 ms. If the fragment has been detached by then it skips everything;
		// otherwise it runs the update check, fetches the splash list and follows a splash tap
		// made on the start screen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isAdded() || getActivity() == null) {
					return;
				}
				updateAppFrom();
				loadSplashData();
				splashClicked();
			}
		}, 5 * 1000);
		// Shows a warning only when external storage is not mounted; loading continues regardless.
		boolean sd = ExistSDCard();
		if (!sd) {
			showToast("检测到存储卡暂时不可用，示例商城部分功能可能不能用");
		}
	}

	/**
	 * The updated string from the rates block of the last parsed reply.
	 */
	public static String updateTime;
	/**
	 * False while a homepage request is in flight or while the tab is hidden, and set back to true
	 * when requestHandler finishes.
	 */
	public static boolean countryTime = true;

	// 初始化listview参数
	private void initListView() {
		// The second copy of the segment tabs sits on the fragment root rather than in a list
		// header and is handed to the list. TabOneClick and TabTwoClick style both copies alike.
		home_tabs_view = (LinearLayout) view.findViewById(R.id.home_tabs_view);
		mList = (MyListView) view.findViewById(R.id.list);
		mList.setLayout(home_tabs_view);
		mList.setListViewListener(this);
		// Headers are added in order, so the banner and product header comes before the
		// segment-tab header.
		mHomeListViewHeader = new HomeListViewHeader(getActivity(), imageLoader);
		View header = View.inflate(getActivity(), R.layout.home_header_two,
				null);
		TabOne = (Button) header.findViewById(R.id.tab1);
		TabTwo = (Button) header.findViewById(R.id.tab2);
		home_tab1 = (Button) view.findViewById(R.id.home_tab1);
		home_tab2 = (Button) view.findViewById(R.id.home_tab2);
		home_layout_tab1 = (RelativeLayout) view
				.findViewById(R.id.home_layout_tab1);
		home_layout_tab2 = (RelativeLayout) view
				.findViewById(R.id.home_layout_tab2);
		layout_tab1 = (RelativeLayout) header.findViewById(R.id.layout_tab1);
		layout_tab2 = (RelativeLayout) header.findViewById(R.id.layout_tab2);

		initNewHeaderViewData();
		mList.addHeaderView(mHomeListViewHeader);
		mList.addHeaderView(header);
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		// Enables load-more, which calls onLoadMore; the footer view is added separately.
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);

		mList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Re-checks the network on every tap and stores the result in the shared UrlUtil
				// flag, as most actions in this class do.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
				if (UrlUtil.isConnected) {
					// 前三项为列表头部
					if (TabIndex == 0 && mHomeSpecialsBeans != null
							&& (arg2 - 3) >= 0
							&& (arg2 - 3) < mHomeSpecialsBeans.size()) {
						// Subtracts 3 to index mHomeSpecialsBeans, so position 5 opens entry 2.
						// Only tab 0 is handled, so in tab 1 this listener opens nothing. Type
						// SPECIALSET, in any case, opens the set screen; any other type opens the
						// special's details.
						if (mHomeSpecialsBeans.get(arg2 - 3).getType()
								.equalsIgnoreCase("SPECIALSET")) {
							Intent it = new Intent(getActivity(),
									SpecialSetActivity.class);
							it.putExtra("id", mHomeSpecialsBeans.get(arg2 - 3)
									.getId());
							startActivity(it);
						} else {
							Intent it = new Intent(getActivity(),
									SpecialDetails.class);
							it.putExtra("id", mHomeSpecialsBeans.get(arg2 - 3)
									.getId());
							startActivity(it);
						}
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}

			}

		});
		// These views live inside HomeListViewHeader, so they can be found only after
		// initNewHeaderViewData has run against it.
		baopinListview = (ListView) mHomeListViewHeader
				.findViewById(R.id.baopin_listview);
		txtSubTitle1 = (TextView) mHomeListViewHeader
				.findViewById(R.id.subTitle1);
		txtTitle1 = (TextView) mHomeListViewHeader.findViewById(R.id.title1);
		txtSubTitle2 = (TextView) mHomeListViewHeader
				.findViewById(R.id.subTitle2);
		txtTitle2 = (TextView) mHomeListViewHeader.findViewById(R.id.title2);
		txtTitle3 = (TextView) mHomeListViewHeader.findViewById(R.id.title3);
		txtSubTitle3 = (TextView) mHomeListViewHeader
				.findViewById(R.id.subTitle3);
		TabOne.setOnClickListener(this);
		TabTwo.setOnClickListener(this);
		layout_tab1.setOnClickListener(this);
		layout_tab2.setOnClickListener(this);
		home_tab1.setOnClickListener(this);
		home_tab2.setOnClickListener(this);
		home_layout_tab1.setOnClickListener(this);
		home_layout_tab2.setOnClickListener(this);
		// The reminder callback sends a logged-out user to login for a result and records nothing
		// in statue. Logged-in users toggle: an item already showing its time is switched off, and
		// any other item is switched on and the brand is reported.
		mAdapter = new HomeAdapter(getActivity(), imageLoader, mList);
		mList.setAdapter(mAdapter);
		mAdapter.setOnItemClick(new HomeAdapter.onItemClikLintener() {

			@Override
			public void setTiXing(TmHomeListBean bean, int position) {
				mBean = bean;
				if (bean != null) {
					if (ShoppingCartNewHelper.iSLogined() == false) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						intent.putExtra("fromScanCodeToBuy", FROM_INT);
						startActivityForResult(intent, FROM_INT);
						return;
					}
					if (bean.getNeedShowTime()) {
						remindState = true;
						cancleRemind(bean);
					} else {
						remindState = false;
						setRemind(bean);
						DataStatistics.uploadEventStatus(getActivity(),
								"home_remind_id", bean.getBrand());
					}

				}

			}
		});

	}

	/**
	 * Posts id, brandId and idfa to remind/on. Backslashes are stripped from the Gson text before
	 * sending. statue is set to 2 before the post so that a 401 reply can be replayed after login.
	 */
	private void setRemind(TmHomeListBean bean) {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			Gson gson = new Gson();
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			uploadjson.put("id", bean.getId());
			uploadjson.put("brandId", bean.getGroupId());
			uploadjson.put("idfa", MyApplication.cid);
			String data_str = gson.toJson(uploadjson).replace("\\", "");
			Log.i("jsontest", data_str);
			statue = 2;
			showWaitingDialog("");
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "remind/on", data_str,
					tixingHandler);
		} else {
			dismissWaitingDialog();
			showToast("网络不可用...");
		}

	}

	/**
	 * Same as setRemind but posts to remind/off with statue 3. It sends nothing, and shows no
	 * dialog, when MyApplication.cid is null or empty.
	 */
	private void cancleRemind(TmHomeListBean bean) {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {

			Gson gson = new Gson();

			if (MyApplication.cid != null && !"".equals(MyApplication.cid)) {
				HashMap<String, Object> uploadjson = new HashMap<String, Object>();
				uploadjson.put("id", bean.getId());
				uploadjson.put("brandId", bean.getGroupId());

				uploadjson.put("idfa", MyApplication.cid);

				String data_str = gson.toJson(uploadjson).replace("\\", "");
				Log.i("jsontest", data_str);
				statue = 3;
				showWaitingDialog("");
				NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "remind/off",
						data_str, tixingHandler);
			}

		} else {
			dismissWaitingDialog();
			showToast("网络不可用...");
		}

	}

	/**
	 * msg.what carries the transport status, and 0, 200 and 201 count as delivered. A body code of
	 * 200 flips the item's status in the adapter, updates remindsList only if it already has
	 * entries, and toasts the server's data text. A 401 goes to the login error path, and any
	 * other code toasts its data message. The dialog is dismissed for every message.
	 */
	private Handler tixingHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						// Recorded so that onResume can detect a 401 and replay the request.
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						if (remindState) {
							mAdapter.setStatus(mBean.getId(), false);
							if (remindsList != null && remindsList.size() > 0) {
								remindsList.remove(mBean.getId());
							}

						} else {
							mAdapter.setStatus(mBean.getId(), true);
							if (remindsList != null && remindsList.size() > 0) {
								remindsList.add(mBean.getId());
							}
						}
						mAdapter.notifyDataSetChanged();
						try {
							String dataString = messageContents_obj
									.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(dataString));

						} catch (JSONException e) {
						}
					} else {
						JSONObject errorContents_obj = JsonHelper
								.loadJSON(jsonString);
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(getActivity());
							} else {
								String dataString = errorContents_obj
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
		}
	};

	// 立即购买
	private void checkout(final HomeBaoPinBean data) {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			org.json.simple.JSONArray mCartUploadDataBean = new org.json.simple.JSONArray();
			StringWriter out = new StringWriter();
			mCartUploadDataBean.add(new CartSyncBean(Integer.valueOf(data
					.getOfferItemId()), 1));
			try {
				mCartUploadDataBean.writeJSONString(out);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String data_str = out.toString();
			Log.i("checkout", data_str);
			this.mProductBean = data;
			statue = 4;
			showWaitingDialog("正在加载...");
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/checkout",
					data_str, requestCheckoutHandler);
		}

	}

	/**
	 * With body code 200, hands the whole reply to the second cart screen. A 401 goes to the login
	 * error path and other codes toast their data text. Transport statuses 400, 404, 500 and 600
	 * show a server-error toast.
	 */
	private Handler requestCheckoutHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
						currentCode = LoginFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (LoginFlag == 200) {
						try {
							CartSecondViewActivity.onStar(getActivity(),
									jsonString);

						} catch (Exception e) {
							dismissWaitingDialog();
						}
					} else {
						try {
							if (LoginFlag == 401) {
								UrlUtil.ConvertErrorInfo(getActivity());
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
			case 400:
			case 404:
			case 500:
			case 600:
				showToast("操作失败，服务器异常");
				break;
			default:
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Acts only if the start screen recorded a splash tap. It reads that screen's static target
	 * and type and matches the type case-insensitively; PAGE appends the target to UrlUtil.WEBURL,
	 * and an unknown type does nothing.
	 */
	private void splashClicked() {
		if (StartAdvertActivity.SplashClicked) {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				String splash_id = StartAdvertActivity.target;
				String splash_type = StartAdvertActivity.type;
				if (splash_type.equalsIgnoreCase("PRODUCT")) {
					Intent it = new Intent(getActivity(),
							ProductDetailsActivity.class);
					it.putExtra("id", splash_id);
					getActivity().startActivity(it);
				} else if (splash_type.equalsIgnoreCase("COLLECTION")) {
					Intent it = new Intent(getActivity(),
							CollectionDetailsActivity.class);
					it.putExtra("id", splash_id);
					getActivity().startActivity(it);
				} else if (splash_type.equalsIgnoreCase("PAGE")) {
					Intent it = new Intent(getActivity(), WebViewActivity.class);
					it.putExtra("WebSiteUrl", UrlUtil.WEBURL + splash_id);
					getActivity().startActivity(it);
				} else if (splash_type.equalsIgnoreCase("ACTIVITY")) {
					Intent it = new Intent(getActivity(),
							ActivityListView.class);
					it.putExtra("id", splash_id);
					getActivity().startActivity(it);
				} else if (splash_type.equalsIgnoreCase("SPECIALSET")) {
					Intent it = new Intent(getActivity(),
							SpecialSetActivity.class);
					it.putExtra("id", splash_id);
					getActivity().startActivity(it);
				} else if (splash_type.equalsIgnoreCase("SPECIAL")) {
					Intent it = new Intent(getActivity(), SpecialDetails.class);
					it.putExtra("id", splash_id);
					getActivity().startActivity(it);
				}
			}
		}
	}

	// 产品详情页
	private void toProduct(boolean isSpecial, String productId) {
		// Special products and ordinary products open different detail screens; both receive the
		// id under the key id.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			if (isSpecial) {
				Intent it = new Intent(getActivity(),
						SpecialProductDetailsActivity.class);
				it.putExtra("id", productId);
				startActivity(it);
			} else {
				Intent it = new Intent(getActivity(),
						ProductDetailsActivity.class);
				it.putExtra("id", productId);
				startActivity(it);
			}
		} else {
			showToast("加载失败，请检查网络再试...");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			countryTime = true;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mUpdateDateTime = getUpdateDateTime();
					if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
						UrlUtil.isConnected = NetUtil
								.isNetworkConnected(getActivity());
						if (UrlUtil.isConnected) {
							isfirstShow = true;
							mList.startRefresh(true);
						}
					}
				}

			}, 30);
		} else {
			countryTime = false;
			imageLoader.clearMemoryCache();
			System.gc();
		}
		isfirstShow = false;
	}

	/**
	 * The left button opens customer service, the right one opens the scanner, and the floating
	 * toTop image scrolls the list back to position 0.
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) view.findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("首页", R.drawable.home_page_txt);
		mTitleBar
				.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_SCANCODE);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_KEFU);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view,
					TITLE_CHILDVIEW_FLAG childViewFlag) {
				switch (childViewFlag) {
				case CHILD_LEFT_BUTTON:
					try {
						toKefu();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;

				case CHILD_RIGHT_BUTTON:
					toScanCodeToBuy();
					break;
				default:
					break;
				}

			}

		});
		toTop = (ImageView) view.findViewById(R.id.toTop);
		toTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mList.setSelection(0);
			}
		});

	}

	// 跳转客服
	public void toKefu() throws IOException {
		String kefuUrl = "http://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=CONFIG_ID&jid=JID&enterurl=app";
		KeFuWebViewActivity.onStar(getActivity(), kefuUrl, "");

	}

	/**
	 * Opens the QR scanner with from set to 10001 and CLEAR_TOP, so an existing scanner instance
	 * on the stack is brought forward and the activities above it are closed.
	 */
	public void toScanCodeToBuy() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MipcaActivityCapture.class);
		intent.putExtra("from", 10001);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onBeforeChangeHeight() {

	}

	// 刷新
	@Override
	public void onRefresh() {
		showTop = false;
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			try {
				countryTime = false;
				loadDataFromServer();
			} catch (JSONException e) {
				// Only reached if loadDataFromServer throws before posting. This restores the flag
				// and the list state that a reply would otherwise restore.
				if (baopinListview != null) {
					ListViewUtil.setListViewHeightBasedOnChildren(
							baopinListview, handler);
				}
				countryTime = true;
				mList.stopRefresh();
			}
		} else {
			if (mList != null) {
				mList.stopRefresh();
			}
			showToast("刷新失败，请检查网络再试...");
			if (baopinListview != null) {
				ListViewUtil
						.setListViewHeightBasedOnChildren(baopinListview, handler);
			}
			mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
			mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 1000);
		}
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(getActivity(), "首页加载更多");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			LoadMoreDataFromServer();
		} else {
			showToast("网络不可用...");
			if (mList != null) {
				mList.stopLoadMore();
			}
		}
	}

	// 跟新日期time
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < 60 * 60) {
				Resources resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(resources
							.getString(
									R.string.listview_header_last_time_for_min,
									diffTimeSecs < 60 ? 1 : diffTimeSecs / 60));
				}
			} else {
				long diffTimeHours = diffTimeSecs / 60 / 60;
				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources()
							.getString(
									R.string.listview_header_last_time_for_hour,
									diffTimeHours));
				} else if (diffTimeHours == 24) {
					mList.setRefreshTime(getResources()
							.getString(
									R.string.listview_header_last_time_for_day,
									1));
				} else {
					mList.setRefreshTime(getResources()
							.getString(
									R.string.listview_header_last_time_for_date,
									mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}
		}
	}

	/**
	 * Returns whether the stored load time is older than one minute when isListRefresh is true, or
	 * older than six hours otherwise.
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		long diffUpdateTime;
		if (isListRefresh) {
			diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
		} else {
			diffUpdateTime = DIFF_UPDATE_TIME;
		}
		return System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime;
	}

	/**
	 * Stops both the pull refresh and the load-more spinner, since either one may be running when
	 * a reply arrives.
	 */
	private void stopListRefresh() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}

	/**
	 * Re-reads the stored time first, so a load saved elsewhere counts. Returns true when the data
	 * was stale and a load was started, even if that load threw a JSONException. Returns false
	 * when the data is fresh or no activity is attached.
	 */
	public boolean check2UpdateListView() {
		mUpdateDateTime = getUpdateDateTime();
		if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
			if (getActivity() == null) {
				return false;
			}
			try {
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes any queued copy before sending, so at most one message of this code is pending.
	 */
	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	private void reflush2UpdateListView() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}

	/**
	 * Returns 0 when preferences are not yet available, which makes the data count as stale.
	 */
	private long getUpdateDateTime() {
		return mPreferences != null ? mPreferences.getLong(
				PREFERENCES_FILE_NAME + "_home", 0L) : 0L;
	}

	/**
	 * Updates the field only when the commit succeeds, so memory and storage stay in step.
	 */
	private void setUpdateDateTime(long nowTime) {
		if (mPreferences != null) {
			if (mPreferences.edit()
					.putLong(PREFERENCES_FILE_NAME + "_home", nowTime).commit()) {
				mUpdateDateTime = nowTime;
			}
		}
	}

	/**
	 * Caches the banner ImageView on each recycled row so getView skips the lookup.
	 */
	private static class ViewHolder {
		ImageView imageView;

	}

	/**
	 * Gallery adapter whose count is Integer.MAX_VALUE, so the banner strip scrolls as if it were
	 * endless. Positions wrap onto mHomeBannerBeans through the modulo.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context _context;
		private LayoutInflater mInflater;

		public ImageAdapter(Context context) {
			this._context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.home_banner_item,
						null);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.banner_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DisplayMetrics dm = new DisplayMetrics();
			dm = _context.getApplicationContext().getResources()
					.getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int heightPixels = dm.heightPixels;

			ViewGroup.LayoutParams laParams = viewHolder.imageView
					.getLayoutParams();
			// Keeps a 720:404 aspect ratio at full screen width; a 1080-pixel-wide screen gives a
			// height of 606.
			laParams.height = screenWidth * 404 / 720;
			laParams.width = screenWidth;
			viewHolder.imageView.setLayoutParams(laParams);

			// If the banner list is null or empty, the lookup throws. The catch then leaves the
			// row without an image rather than failing the gallery.
			try {
				imageLoader.displayImage(mHomeBannerBeans.get(
						position % mHomeBannerBeans.size()).getPhoto_url(),
						viewHolder.imageView, options_banner);
			} catch (Exception e) {
				System.gc();
			}

			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		if (currentCode == 401) {
			reInitData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());

	}

	/*
	 * 网络获取广告接口
	 */
	private void loadSplashData() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			NetUtil.getInfo(UrlUtil.Endpoint + "splashes", null, SplashHandler);
		}

	}

	/**
	 * Saves the raw reply to the splashes file before checking its code. Only a body code of 200
	 * is parsed into splash beans.
	 */
	private Handler SplashHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				try {
					FileUtil.localSave(jsonString, FILE_PATH, "splashes");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							initSplashData(jsonString);
						} catch (JSONException e) {
						}

					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 解析广告跳转链接
	public void initSplashData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		JSONArray splash_list = null;
		try {
			splash_list = messageContents_obj.getJSONArray("data");
		} catch (Exception e) {

		}
		if (splash_list == null) {
			return;
		}
		int categories_length = splash_list.length();
		if (mSplashBeans == null) {
			mSplashBeans = new ArrayList<SplashBean>();
		} else {
			mSplashBeans.clear();
		}
		for (int i = 0; i < categories_length; i++) {
			mSplashItem = new SplashBean();
			JSONObject obj = JsonHelper.getJSONObject(splash_list, i);
			mSplashItem.setId(JsonHelper.getString(obj, "id"));
			mSplashItem.setName(JsonHelper.getString(obj, "name"));
			mSplashItem.setPhoto(JsonHelper.getString(obj, "photo"));
			mSplashItem.setTarget(JsonHelper.getString(obj, "target"));
			mSplashItem.setType(JsonHelper.getString(obj, "type"));
			mSplashItem.setBeginTime(JsonHelper.getString(obj, "beginTime"));
			mSplashItem.setEndTime(JsonHelper.getString(obj, "endTime"));
			mSplashBeans.add(mSplashItem);
		}

		SharedPreferences.Editor editor1 = mSplashInfo.edit();
		editor1.putBoolean("visiable", false);
		editor1.commit();

		if (mSplashBeans != null && mSplashBeans.size() > 0) {
			for (int i = 0; i < mSplashBeans.size(); i++) {
				// Times must match yyyy-MM-dd HH:mm:ss. An entry whose times fail to parse is
				// skipped silently.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					java.util.Date BeginDate = df.parse(mSplashBeans.get(i)
							.getBeginTime());
					java.util.Date EndDate = df.parse(mSplashBeans.get(i)
							.getEndTime());

					if (BeginDate.getTime() < System.currentTimeMillis()
							&& EndDate.getTime() > System.currentTimeMillis()) {
						SharedPreferences.Editor editor2 = mSplashInfo.edit();
						editor2.putBoolean("visiable", true);
						editor2.putString("id", mSplashBeans.get(i).getId());
						editor2.putString("name", mSplashBeans.get(i).getName());
						editor2.putString("photo", mSplashBeans.get(i)
								.getPhoto());
						editor2.putString("target", mSplashBeans.get(i)
								.getTarget());
						editor2.putString("type", mSplashBeans.get(i).getType());
						editor2.putString("beginTime", mSplashBeans.get(i)
								.getBeginTime());
						editor2.putString("endTime", mSplashBeans.get(i)
								.getEndTime());
						editor2.commit();
					}
				} catch (ParseException e) {

				}
			}

		}
	}

	/**
	 * Ids of specials the user has reminders for, taken from the remind/getreminds reply.
	 */
	private List<String> remindsList = new ArrayList<String>();
	/**
	 * Main-thread handler passed to ListViewUtil when it re-measures the hot-product list.
	 */
	Handler handler = new Handler();

	/**
	 * Asks the server only for a logged-in user. For a logged-out user it just empties the local
	 * reminder list, so no stale ids are applied to the adapter.
	 */
	private void getreminds() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			boolean isUserLogin = ShoppingCartNewHelper.iSLogined();
			if (isUserLogin) {
				NetUtil.downloadString(UrlUtil.Endpoint + "remind/getreminds",
						null, remindsHandler);
			} else {
				if (remindsList != null && remindsList.size() > 0) {
					remindsList.clear();
				}

			}
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	/**
	 * Parses the reminder list only when the body code is 200. Other replies leave remindsList
	 * unchanged.
	 */
	private Handler remindsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;

				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							initremindsData(jsonString);
						} catch (JSONException e) {
						}

					}
				}

				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Replaces remindsList with the strings in the data array, then marks those items in the
	 * adapter. Nothing changes when the reply has no data field.
	 */
	public void initremindsData(String jsonString) throws JSONException {
		this.jsonString = jsonString;
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		if (messageContents_obj.has("data")) {
			if (remindsList == null) {
				remindsList = new ArrayList<String>();
			} else {
				remindsList.clear();
			}
			JSONArray remindsArray = messageContents_obj.getJSONArray("data");
			System.out.println(remindsArray.toString());
			if (remindsArray != null) {
				int length = remindsArray.length();
				for (int i = 0; i < length; i++) {
					remindsList.add(remindsArray.getString(i));
				}
			}
			setRemindsState();
		}
	}

	// 设置提醒按钮显示
	private void setRemindsState() {
		if (mAdapter != null && mAdapter.getCount() > 0
				&& mHomeSpecialsBeans_2 != null
				&& mHomeSpecialsBeans_2.size() > 0 && remindsList != null
				&& remindsList.size() > 0) {
			for (int i = 0; i < remindsList.size(); i++) {
				mAdapter.setStatus(remindsList.get(i), true);
			}
			mAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * True only when the external storage state is MEDIA_MOUNTED.
	 */
	private boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/*
	 * 获取集合，banner等首页数据
	 */
	@SuppressLint({ "SimpleDateFormat", "SimpleDateFormat" })
	public void loadDataFromServer() throws JSONException {
		// Queued first so the header shows the time since the previous load while the request
		// runs.
		reflush2UpdateTextTime();

		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());

		if (UrlUtil.isConnected) {
			Gson gson = new Gson();

			// Builds the body {"data":{...}}. Photos asks for banner, sale and images with a limit
			// of the string 5, and sales with no limit. rates and detonationProducts are sent as
			// empty objects, both special lists ask for a limit of the number 10, and theme names
			// the title and subtitle fields.
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("type", "banner");
			map1.put("limit", "5");
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("type", "sale");
			map2.put("limit", "5");
			HashMap<String, Object> map3 = new HashMap<String, Object>();
			map3.put("type", "sales");
			HashMap<String, Object> map4 = new HashMap<String, Object>();
			map4.put("type", "images");
			map4.put("limit", "5");
			List<HashMap> photos = new ArrayList<HashMap>();
			photos.add(map1);
			photos.add(map2);
			photos.add(map3);
			photos.add(map4);
			HashMap<String, Object> specialActivity_limit = new HashMap<String, Object>();
			specialActivity_limit.put("limit", 10);
			HashMap<String, Object> specialActivityWillStart_limit = new HashMap<String, Object>();
			specialActivityWillStart_limit.put("limit", 10);

			HashMap<String, Object> data = new HashMap<String, Object>();

			data.put("photos", photos);

			data.put("rates", new HashMap<String, Object>());
			data.put("detonationProducts", new HashMap<String, Object>());
			data.put("specialActivity", specialActivity_limit);
			data.put("specialActivityWillStart", specialActivityWillStart_limit);

			HashMap<String, Object> theme = new HashMap<String, Object>();
			theme.put("type", "title");
			theme.put("subtype", "subtitle");
			data.put("theme", theme);
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			uploadjson.put("data", data);

			String data_str = gson.toJson(uploadjson).replace("\\", "");
			Log.i("jsontest", data_str);
			// Posted to Endpoint plus v1/002/homepage/0; requestHandler receives the reply.
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/" + "002"
					+ "/homepage/0", data_str, requestHandler);
		} else {
			// Offline branch: closes any dialog, stops the refresh now and queues a second stop
			// one second later.
			dismissWaitingDialog();
			mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
			mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 1000);
			showToast("网络不可用...");
			if (mList != null) {
				mList.stopRefresh();
			}
		}
	}

	/**
	 * For any delivered status it stores now as the last load time, even when the body code is not
	 * 200. With code 200 it saves the reply to home_data, parses it and re-measures the
	 * hot-product list. For every message it queues a stop one second later, marks the request
	 * finished and dismisses the dialog.
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				setUpdateDateTime(System.currentTimeMillis());
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							FileUtil.localSave(jsonString, FILE_PATH,
									"home_data");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						try {
							initData(jsonString);
							if (baopinListview != null) {
								ListViewUtil
										.setListViewHeightBasedOnChildren(
												baopinListview, handler);
							}
						} catch (JSONException e) {

						}

					}
				}

				break;
			default:
				break;
			}
			mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
			mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 1000);
			countryTime = true;
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Reads a text asset from the app bundle into one string. Returns an empty string on any
	 * error.
	 */
	public String getFromAssets(String fileName) {
		String result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line;
			// 逐行拼接，不保留换行符
			while ((line = bufReader.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return result;
	}

	/**
	 * 加载本地缓存数据
	 */
	private void loadLocalResource() {
		try {
			File files = new File(FILE_PATH, "home_data");
			if (files.exists()) {
				InputStream instreamChannelInfo = new FileInputStream(
						FILE_PATH + "/" + "home_data");
				// 一次读取2048个字节
				byte[] buffer = new byte[2048];
				// 读取的长度
				int readBytes;
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
					byteStream.write(buffer, 0, readBytes);
				}
				// Decodes with the platform default charset and trims surrounding whitespace
				// before parsing.
				String response = new String(byteStream.toByteArray()).trim();
				// 解析
				initData(response);
			}
			if (mList != null) {
				mList.startRefresh(true);
			}
		} catch (Exception e) {
			if (mList != null) {
				mList.startRefresh(true);
			}
			Log.i("home", e.toString());
		}

	}

	/**
	 * 初始化头部数据
	 */
	private void initNewHeaderViewData() {

		// Wires the banner gallery, its indicator dots and the want-buy, sale and two promo image
		// views in the list header.
		ll_focus_indicator_container = (LinearLayout) mHomeListViewHeader
				.findViewById(R.id.ll_focus_indicator_container);
		gallery = (MyGallery) mHomeListViewHeader
				.findViewById(R.id.banner_gallery);
		gallery.setAdapter(new ImageAdapter(getActivity()
				.getApplicationContext()));
		gallery.setFocusable(true);
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0,
					View arg1, int selIndex, long arg3) {
				if (getActivity() == null || mHomeBannerBeans == null
						|| mHomeBannerBeans.size() <= 0) {
					return;
				}

				// Wraps the gallery position onto the banner count: with five banners, position 12
				// lights dot 2 and switches the previously lit dot off.
				int i = selIndex % mHomeBannerBeans.size();
				ImageView preSelImg = (ImageView) ll_focus_indicator_container
						.findViewById(preSelImgIndex);
				if (null != preSelImg) {
					preSelImg.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.bl_home_page_off));
				}
				ImageView curSelImg = (ImageView) ll_focus_indicator_container
						.findViewById(i);
				if (null != curSelImg) {
					curSelImg.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.bl_home_page_on));
				}
				preSelImgIndex = i;
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (getActivity() == null || mHomeBannerBeans == null
						|| mHomeBannerBeans.size() <= 0) {
					return;
				}

				// Uses the same modulo mapping as the adapter, reports the banner to both
				// statistics paths, and then lets ActivityUtil open a screen chosen by the
				// banner's type, target and name.
				int index = arg2 % mHomeBannerBeans.size();
				String id = mHomeBannerBeans.get(index).getTarget();
				String type = mHomeBannerBeans.get(index).getType();
				String name = mHomeBannerBeans.get(index).getName();
				DataStatistics.uploadEventStatus(getActivity(),
						"home_banner_id", id);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", type);
				map.put("id", id);
				MobclickAgent.onEvent(getActivity(), "首页banner", map);
				UrlUtil.isConnected = NetUtil
						.isNetworkConnected(getActivity());
				if (UrlUtil.isConnected) {
					ActivityUtil.GoToOtherView(getActivity(), type, id, name);
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}

		});
		WantBuyIcon mWantBuyIcon = (WantBuyIcon) mHomeListViewHeader
				.findViewById(R.id.icon);
		layout_sales = (LinearLayout) mHomeListViewHeader
				.findViewById(R.id.layout_sales);
		// Reports the tap and opens the want-buy screen; it does not depend on any parsed data.
		mWantBuyIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DataStatistics.uploadEventStatus(getActivity(),
						"home_wantbuy", "1");
				Intent it = new Intent(getActivity(), WantBuyActivity.class);
				startActivity(it);
			}

		});
		mTmEnterIcon = (TmEnterIcon) mHomeListViewHeader
				.findViewById(R.id.temai_enter);
		mTmEnterIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (SaleBean != null) {
					ActivityUtil.GoToOtherView(getActivity(),
							SaleBean.getType(), SaleBean.getTarget(),
							SaleBean.getName());
				}

			}
		});
		mHomeImages1 = (HomeImages) mHomeListViewHeader
				.findViewById(R.id.cus_image_1);
		mHomeImages1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DataStatistics.uploadEventStatus(getActivity(),
						"home_tuijian_1", "1");
				if (ImagesBean != null) {
					ActivityUtil.GoToOtherView(getActivity(),
							ImagesBean.getType(), ImagesBean.getTarget(),
							ImagesBean.getName());
				}
			}
		});
		mHomeImages2 = (HomeImages) mHomeListViewHeader
				.findViewById(R.id.cus_image_2);
		mHomeImages2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DataStatistics.uploadEventStatus(getActivity(),
						"home_tuijian_2", "1");
				if (ImagesBean2 != null) {
					ActivityUtil.GoToOtherView(getActivity(),
							ImagesBean2.getType(), ImagesBean2.getTarget(),
							ImagesBean2.getName());
				}
			}
		});

	}

	/**
	 * Titles and segment labels are replaced only when the parsed value is non-empty, so the
	 * layout's own text stays otherwise. Segment labels go to both copies of each tab.
	 */
	private void initThemt() {
		if (title1 != null && !"".equals(title1)) {
			txtTitle1.setText(title1);
		}
		if (title2 != null && !"".equals(title2)) {

			txtTitle2.setText(title2);

		}
		if (title3 != null && !"".equals(title3)) {
			txtTitle3.setText(title3);
		}
		if (txtSubTitle1 != null && !"".equals(txtSubTitle1)) {
			txtSubTitle1.setText(subTitle1);
		}
		if (txtSubTitle2 != null && !"".equals(txtSubTitle2)) {
			txtSubTitle2.setText(subTitle2);
		}
		if (txtSubTitle3 != null && !"".equals(txtSubTitle3)) {
			txtSubTitle3.setText(subTitle3);
		}
		if (segmentOneTitle != null && !"".equals(segmentOneTitle)) {
			TabOne.setText(segmentOneTitle);
			home_tab1.setText(segmentOneTitle);
		}
		if (segmentTwoTitle != null && !"".equals(segmentTwoTitle)) {
			TabTwo.setText(segmentTwoTitle);
			home_tab2.setText(segmentTwoTitle);
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public void initData(String jsonString) throws JSONException {
		// Parses a homepage reply from either the cache or the network. Each top-level section
		// present replaces its stored data, and an absent section keeps the previous data. A
		// JSONException stops the parse where it occurs and skips the view updates at the end.
		this.jsonString = jsonString;
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		// The data field is read as text and parsed again into an object, as are the rates,
		// specialActivity, specialActivityWillStart and detonationProducts blocks.
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		if (dataString_obj.has("photos") == true) {
			JSONArray photos_list = dataString_obj.getJSONArray("photos");
			for (int i = 0; i < photos_list.length(); i++) {

				JSONObject obj = JsonHelper.getJSONObject(photos_list, i);
				String type = JsonHelper.getString(obj, "type");
				if (type.equalsIgnoreCase("banner")) {
					if (mHomeBannerBeans == null) {
						mHomeBannerBeans = new ArrayList<HomeBundleBean>();
					} else {
						mHomeBannerBeans.clear();
					}
					JSONArray guides_list = obj.getJSONArray("data");
					int guides_length = guides_list.length();
					for (int a = 0; a < guides_length; a++) {
						mHomeBundleItem = new HomeBundleBean();
						JSONObject obj_banner = JsonHelper.getJSONObject(
								guides_list, a);
						mHomeBundleItem.setName(JsonHelper.getString(
								obj_banner, "title"));
						mHomeBundleItem.setPhoto_url(JsonHelper.getString(
								obj_banner, "imgUrl"));
						mHomeBundleItem.setTarget(JsonHelper.getString(
								obj_banner, "target"));
						mHomeBundleItem.setType(JsonHelper.getString(
								obj_banner, "type"));
						mHomeBannerBeans.add(mHomeBundleItem);
					}
				} else if (type.equalsIgnoreCase("sale")) {
					// Only the first entry of the sale block is used.
					SaleBean = new HomeImageBean();
					JSONArray sale_list = obj.getJSONArray("data");
					JSONObject obj_sale = JsonHelper.getJSONObject(sale_list, 0);
					SaleBean.setName(JsonHelper.getString(obj_sale, "title"));
					SaleBean.setPhoto_url(JsonHelper.getString(obj_sale,
							"imgUrl"));
					SaleBean.setTarget(JsonHelper
							.getString(obj_sale, "target"));
					SaleBean.setType(JsonHelper.getString(obj_sale, "type"));
				} else if (type.equalsIgnoreCase("sales")) {
					if (homeImageBeanList == null) {
						homeImageBeanList = new ArrayList<HomeImageBean>();
					} else {
						homeImageBeanList.clear();
					}
					// Removes previously added sales views so that a second parse does not stack
					// duplicate images.
					if (layout_sales != null
							&& layout_sales.getChildCount() > 0) {
						layout_sales.removeAllViews();
					}
					HomeImageBean cBean;
					JSONArray sales_list = obj.getJSONArray("data");
					int clength = sales_list.length();
					for (int j = 0; j < clength; j++) {
						cBean = new HomeImageBean();
						JSONObject sales_obj = JsonHelper.getJSONObject(
								sales_list, j);
						cBean.setName(JsonHelper
								.getString(sales_obj, "title"));
						cBean.setPhoto_url(JsonHelper.getString(sales_obj,
								"imgUrl"));
						cBean.setTarget(JsonHelper.getString(sales_obj,
								"target"));
						cBean.setType(JsonHelper.getString(sales_obj, "type"));
						homeImageBeanList.add(cBean);
					}
					if (homeImageBeanList != null) {
						addSales();
					}
				} else if (type.equalsIgnoreCase("images")) {
					// Only the first two entries of the images block are read, one for each promo
					// view.
					ImagesBean = new HomeImageBean();
					ImagesBean2 = new HomeImageBean();
					JSONArray images_list = obj.getJSONArray("data");
					JSONObject image1_obj = JsonHelper.getJSONObject(
							images_list, 0);
					JSONObject image2_obj = JsonHelper.getJSONObject(
							images_list, 1);
					ImagesBean.setName(JsonHelper.getString(image1_obj,
							"title"));
					ImagesBean.setPhoto_url(JsonHelper.getString(image1_obj,
							"imgUrl"));
					ImagesBean.setTarget(JsonHelper.getString(image1_obj,
							"target"));
					ImagesBean.setType(JsonHelper
							.getString(image1_obj, "type"));
					ImagesBean2.setName(JsonHelper.getString(image2_obj,
							"title"));
					ImagesBean2.setPhoto_url(JsonHelper.getString(image2_obj,
							"imgUrl"));
					ImagesBean2.setTarget(JsonHelper.getString(image2_obj,
							"target"));
					ImagesBean2.setType(JsonHelper.getString(image2_obj,
							"type"));
				}

			}
		}
		if (dataString_obj.has("rates") == true) {

			if (mCurrencyBeans == null) {
				mCurrencyBeans = new ArrayList<CurrencyBean>();
			} else {
				mCurrencyBeans.clear();
			}
			String rateString = dataString_obj.getString("rates");
			JSONObject ratesString_obj = JsonHelper.loadJSON(rateString);
			updateTime = ratesString_obj.getString("updated");
			JSONArray currency_list = ratesString_obj
					.getJSONArray("currencies");
			int currency_length = currency_list.length();
			for (int i = 0; i < currency_length; i++) {
				mCurrencyItem = new CurrencyBean();
				JSONObject obj = JsonHelper.getJSONObject(currency_list, i);
				mCurrencyItem.setName(JsonHelper.getString(obj, "name"));
				mCurrencyItem.setCode(JsonHelper.getString(obj, "code"));
				mCurrencyItem.setRefePrice(JsonHelper.getString(obj, "rate"));
				mCurrencyItem.setSymbol(JsonHelper.getString(obj, "symbol"));
				mCurrencyBeans.add(mCurrencyItem);
			}

			// Also published to MyApplication so code outside this fragment can use the currency
			// list.
			MyApplication.mCurrencyBeans = mCurrencyBeans;

			if (mCountryBeans == null) {
				mCountryBeans = new ArrayList<CountryBean>();
			} else {
				mCountryBeans.clear();
			}
			JSONArray country_list = ratesString_obj.getJSONArray("countries");
			int country_length = country_list.length();
			for (int i = 0; i < country_length; i++) {
				mCountryItem = new CountryBean();
				JSONObject obj = JsonHelper.getJSONObject(country_list, i);
				mCountryItem.setName(JsonHelper.getString(obj, "name"));
				mCountryItem.setCode(JsonHelper.getString(obj, "code"));
				mCountryBeans.add(mCountryItem);
			}
		}

		if (dataString_obj.has("specialActivity")) {
			if (mHomeSpecialsBeans == null) {
				mHomeSpecialsBeans = new ArrayList<TmHomeListBean>();
			} else {
				mHomeSpecialsBeans.clear();
			}
			String specialsStr = dataString_obj.getString("specialActivity");
			JSONObject specials = JsonHelper.loadJSON(specialsStr);
			JSONArray specials_list = specials.getJSONArray("data");
			int specials_length = specials_list.length();
			for (int i = 0; i < specials_length; i++) {
				mHomeSpecialsItem = new TmHomeListBean();
				JSONObject obj = JsonHelper.getJSONObject(specials_list, i);
				mHomeSpecialsItem
						.setPhoto(JsonHelper.getString(obj, "photo"));
				mHomeSpecialsItem.setName(JsonHelper.getString(obj, "name"));
				mHomeSpecialsItem.setId(JsonHelper.getString(obj, "id"));
				mHomeSpecialsItem.setType(JsonHelper.getString(obj, "type"));
				mHomeSpecialsItem.setPromotion(JsonHelper.getString(obj,
						"promotion"));
				mHomeSpecialsItem.setLogo(JsonHelper.getString(obj, "logo"));
				mHomeSpecialsItem.setDescription(JsonHelper.getString(obj,
						"description"));
				mHomeSpecialsItem
						.setBeginTime(JsonHelper.getString(obj, "beginTime"));
				mHomeSpecialsItem
						.setEndTime(JsonHelper.getString(obj, "endTime"));
				mHomeSpecialsItem.setCursor(JsonHelper.getLong(obj, "cursor"));
				// Every parsed special starts with its time hidden. Reminder states are set later,
				// through setRemindsState.
				mHomeSpecialsItem.setNeedShowTime(false);
				mHomeSpecialsItem
						.setGroupId(JsonHelper.getString(obj, "brandId"));
				mHomeSpecialsItem
						.setRestTime(JsonHelper.getString(obj, "restTime"));
				mHomeSpecialsBeans.add(mHomeSpecialsItem);
			}

		}
		if (dataString_obj.has("specialActivityWillStart")) {
			if (mHomeSpecialsBeans_2 == null) {
				mHomeSpecialsBeans_2 = new ArrayList<TmHomeListBean>();
			} else {
				mHomeSpecialsBeans_2.clear();
			}
			String specialsWillStartStr = dataString_obj
					.getString("specialActivityWillStart");
			JSONObject specialsWillStart = JsonHelper
					.loadJSON(specialsWillStartStr);
			JSONArray specialsWillStart_list = specialsWillStart
					.getJSONArray("data");
			int specialsWillStart_length = specialsWillStart_list.length();

			for (int i = 0; i < specialsWillStart_length; i++) {
				mHomeSpecialsItem = new TmHomeListBean();
				JSONObject obj = JsonHelper.getJSONObject(
						specialsWillStart_list, i);
				mHomeSpecialsItem
						.setPhoto(JsonHelper.getString(obj, "photo"));
				mHomeSpecialsItem.setName(JsonHelper.getString(obj, "name"));
				mHomeSpecialsItem.setId(JsonHelper.getString(obj, "id"));
				mHomeSpecialsItem.setType(JsonHelper.getString(obj, "type"));
				mHomeSpecialsItem.setPromotion(JsonHelper.getString(obj,
						"promotion"));
				mHomeSpecialsItem.setLogo(JsonHelper.getString(obj, "logo"));
				mHomeSpecialsItem.setDescription(JsonHelper.getString(obj,
						"description"));
				mHomeSpecialsItem
						.setBeginTime(JsonHelper.getString(obj, "beginTime"));
				mHomeSpecialsItem
						.setEndTime(JsonHelper.getString(obj, "endTime"));
				mHomeSpecialsItem.setCursor(JsonHelper.getLong(obj, "cursor"));
				mHomeSpecialsItem.setNeedShowTime(false);
				mHomeSpecialsItem
						.setGroupId(JsonHelper.getString(obj, "brandId"));
				mHomeSpecialsItem
						.setRestTime(JsonHelper.getString(obj, "restTime"));
				mHomeSpecialsItem
						.setRemind(JsonHelper.getString(obj, "remind"));

				mHomeSpecialsBeans_2.add(mHomeSpecialsItem);
			}
		}

		// 爆品
		if (dataString_obj.has("detonationProducts")) {
			if (baopinList == null) {
				baopinList = new ArrayList<HomeBaoPinBean>();
			} else {
				baopinList.clear();
			}

			String detonationProducts = dataString_obj
					.getString("detonationProducts");
			JSONObject baopin_listObj = JsonHelper.loadJSON(detonationProducts);

			if (baopin_listObj != null) {
				JSONArray baopin_list = baopin_listObj.getJSONArray("data");
				int baopin_list_length = baopin_list.length();

				for (int i = 0; i < baopin_list_length; i++) {
					HomeBaoPinBean hbBean = new HomeBaoPinBean();
					JSONObject obj = JsonHelper.getJSONObject(baopin_list, i);

					hbBean.setId(JsonHelper.getString(obj, "id"));
					hbBean.setIsComing(JsonHelper.getBoolean(obj, "coming"));
					hbBean.setSpecial(JsonHelper.getBoolean(obj, "special"));
					hbBean.setStartStamp(JsonHelper.getLong(obj, "startStamp"));
					hbBean.setEndStamp(JsonHelper.getLong(obj, "endStamp"));
					hbBean.setSaleprice(JsonHelper.getString(obj, "salePrice"));
					hbBean.setPrice(JsonHelper.getString(obj, "price"));
					hbBean.setPhoto(JsonHelper.getString(obj, "productImage"));
					hbBean.setCountry(JsonHelper.getString(obj, "country"));
					hbBean.setCurrency(JsonHelper.getString(obj, "currency"));
					hbBean.setCursor(JsonHelper.getLong(obj, "cursor"));
					hbBean.setHomeFreight(JsonHelper.getString(obj,
							"homeFreight"));
					hbBean.setInternationalFreight(JsonHelper.getString(obj,
							"internationalFreight"));
					hbBean.setLikes(JsonHelper.getLong(obj, "likes"));
					hbBean.setName(JsonHelper.getString(obj, "title"));
					hbBean.setOverseasFreight(JsonHelper.getString(obj,
							"overseasFreight"));
					hbBean.setSticky(JsonHelper.getBoolean(obj, "sticky"));
					hbBean.setSupplierLogo(JsonHelper.getString(obj,
							"supplierLogo"));
					hbBean.setTariff(JsonHelper.getString(obj, "tariff"));
					hbBean.setTax(JsonHelper.getString(obj, "tax"));
					hbBean.setTime(JsonHelper.getString(obj, "time"));
					hbBean.setTotalAmount(JsonHelper.getLong(obj, "totalAmount"));
					hbBean.setWeight(JsonHelper.getString(obj, "weight"));
					hbBean.setOfferItemId(JsonHelper.getString(obj,
							"offerItemId"));
					hbBean.setCurrencySymbol(JsonHelper.getString(obj,
							"currencySymbol"));
					hbBean.setCheckout_rule(JsonHelper
							.getInt(obj, "checkoutRule"));
					hbBean.setRemainingTime(0l);

					baopinList.add(hbBean);
				}
			}
			// The adapter is emptied before the new hot products are added, so repeated parses
			// replace the rows instead of appending them.
			if (baopinAdapter != null) {
				if (baopinAdapter.getCount() > 0) {
					baopinAdapter.clearData();
				}
				baopinAdapter.addDataToFooter(baopinList);
			}
		}

		if (dataString_obj.has("theme")) {
			JSONObject themeObj = dataString_obj.getJSONObject("theme");
			title1 = JsonHelper.getString(themeObj, "title1");
			subTitle1 = JsonHelper.getString(themeObj, "subtitle1");

			title2 = JsonHelper.getString(themeObj, "title2");
			subTitle2 = JsonHelper.getString(themeObj, "subtitle2");

			title3 = JsonHelper.getString(themeObj, "title3");
			subTitle3 = JsonHelper.getString(themeObj, "subtitle3");

			segmentOneTitle = JsonHelper.getString(themeObj,
					"segmentOneTitle");
			segmentTwoTitle = JsonHelper.getString(themeObj,
					"segmentTwoTitle");

		}

		// Views are updated only after every section is parsed: theme texts, header images, the
		// active tab's rows, and then the reminder list request.
		initThemt();
		initHeader();
		loadDataFromLocal();
		getreminds();// 获取提醒列表

	}

	/**
	 * Rebuilds the indicator dots for the current banner count, then loads the sale and promo
	 * images that have been parsed.
	 */
	private void initHeader() {
		ll_focus_indicator_container.removeAllViews();
		InitFocusIndicatorContainer();
		if (SaleBean != null) {
			imageLoader.displayImage(SaleBean.getPhoto_url(), mTmEnterIcon,
					options, animateFirstListener);
		}
		if (ImagesBean != null) {
			imageLoader.displayImage(ImagesBean.getPhoto_url(), mHomeImages1,
					options, animateFirstListener);
		}

		if (ImagesBean2 != null) {
			imageLoader.displayImage(ImagesBean2.getPhoto_url(), mHomeImages2,
					options, animateFirstListener);
		}

	}

	/**
	 * Adds one full-width image view per parsed sales entry with a 10-pixel top margin. Each click
	 * handler captures its own final entry, which shadows the mBean field, so a tap opens the
	 * entry it was built for.
	 */
	private void addSales() {

		for (int x = 0; x < homeImageBeanList.size(); x++) {
			HomeSalesView imageview = new HomeSalesView(getActivity()
					.getApplicationContext());
			LinearLayout.LayoutParams lp = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 10, 0, 0);
			imageview.setLayoutParams(lp);
			imageview.setScaleType(ScaleType.FIT_XY);
			final HomeImageBean mBean = homeImageBeanList.get(x);
			imageLoader.displayImage(mBean.getPhoto_url(), imageview, options,
					animateFirstListener);
			imageview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DataStatistics.uploadEventStatus(getActivity(),
							" home_ quality_id", mBean.getTarget());
					ActivityUtil.GoToOtherView(getActivity(),
							mBean.getType(), mBean.getTarget(),
							mBean.getName());
				}
			});
			layout_sales.addView(imageview);
		}

	}

	/**
	 * The list of shown URIs is static and synchronized, so it is shared across all listeners and
	 * grows with each new URI. Only an image's first successful load fades in, over 500 ms.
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

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	public void invisibleOnScreen() {

	}

	/**
	 * 初始化焦点圆点指示器容器
	 */
	private void InitFocusIndicatorContainer() {
		if (mHomeBannerBeans == null)
			return;
		for (int i = 0; i < mHomeBannerBeans.size(); i++) {
			ImageView localImageView = new ImageView(getActivity()
					.getApplicationContext());
			localImageView.setId(i);
			ScaleType localScaleType = ScaleType.CENTER_INSIDE;
			localImageView.setScaleType(localScaleType);
			LayoutParams localLayoutParams = new LayoutParams(24, 24);
			localImageView.setLayoutParams(localLayoutParams);
			localImageView.setPadding(4, 4, 4, 4);
			localImageView.setImageResource(R.drawable.bl_home_page_off);
			ll_focus_indicator_container.addView(localImageView);
		}
	}

	/**
	 * Stock of zero or less only shows a message. A logged-out user's item goes to the local cart
	 * database, a logged-in user's item goes to the server when online, and otherwise a network
	 * error toast is shown.
	 */
	public void AddToCart(HomeBaoPinBean mProductBean) {
		this.mProductBean = mProductBean;
		if (mProductBean.getTotalAmount() <= 0) {
			showToast("库存没啦，下回请赶早");
		} else {
			if (!ShoppingCartNewHelper.iSLogined()) {
				AddProductToLocal(mProductBean);
			} else {
				UrlUtil.isConnected = NetUtil
						.isNetworkConnected(getActivity());
				if (UrlUtil.isConnected) {
					AddProductToServer(mProductBean);
				} else
					Toast.makeText(getActivity(), "网络连接失败...", 5000).show();
			}
		}
	}

	private void AddProductToLocal(HomeBaoPinBean mProductBean) {
		CartProductNewBean mCartProductBean = new CartProductNewBean();
		mCartProductBean.setProductId(mProductBean.getId());
		mCartProductBean.setOfferItemId(mProductBean.getOfferItemId());
		mCartProductBean.setQuantity(1);

		// If the offer item is already in the local cart, its quantity becomes the stored quantity
		// plus 1; with several matching rows, the last row read supplies the base. Otherwise a row
		// with quantity 1 is inserted, and only then is the cart badge count raised.
		Cursor Tempcursor = dbService.queryByOfferId(mProductBean
				.getOfferItemId());
		int orgQuantity = 0;

		if (Tempcursor.getCount() != 0) {
			if (Tempcursor != null) {
				while (Tempcursor.moveToNext()) { // 遍历出表里所有的参数
					orgQuantity = Tempcursor.getInt(Tempcursor
							.getColumnIndex("quantity"));
				}
			}
			int newQuantity = orgQuantity + 1;
			dbService.updateCount(mProductBean.getOfferItemId(), newQuantity);
			Toast.makeText(getActivity(), "闪购成功,已加入购物车", 5000).show();

		} else {

			dbService.insert(mCartProductBean);
			Toast.makeText(getActivity(), "闪购成功,已加入购物车", 5000).show();
			ShoppingCartNewHelper.CartCount = ShoppingCartNewHelper.CartCount + 1;
			HomePageActivity.mBarBottom
					.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
		}
		Tempcursor.close();
	}

	/**
	 * Posts the offer item id with quantity as the string 1 to NewEndpoint plus /cart/add. statue
	 * is set to 1 so a 401 reply can resend it after login.
	 */
	private void AddProductToServer(HomeBaoPinBean mProductBean) {
		Gson gson = new Gson();
		HashMap<String, Object> uploadjson = new HashMap<String, Object>();
		uploadjson.put("offerItemId", mProductBean.getOfferItemId());

		uploadjson.put("quantity", "1");

		String data_str = gson.toJson(uploadjson).replace("\\", "");
		Log.i("synchronize", data_str);
		showWaitingDialog("正在加载...");
		statue = 1;
		NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/add", data_str,
				CartRequestHandler);
	}

	/**
	 * On body code 200 the data field is the new cart count, which replaces the badge number. A
	 * 401 goes to the login error path, other codes toast their data text, and listed transport
	 * errors show a server-error toast.
	 */
	private Handler CartRequestHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							int number = messageContents_obj.getInt("data");
							ShoppingCartNewHelper.CartCount = number;
							HomePageActivity.mBarBottom
									.setMessageUnreadNum(number);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(getActivity(), "闪购成功,已加入购物车", 5000).show();
					} else {
						JSONObject errorContents_obj = JsonHelper
								.loadJSON(jsonString);
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(getActivity());
							} else {
								String dataString = errorContents_obj
										.getString("data");
								showToast(UrlUtil.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 400:
			case 404:
			case 500:
			case 600:
				showToast("操作失败，服务器异常");
				break;
			default:
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Selects current specials and styles both copies of the tabs. It fetches from the server when
	 * that list is empty; otherwise it refills the adapter from memory and scrolls to position 2.
	 */
	public void TabOneClick() {
		TabIndex = 0;
		showTop = true;
		isSelling = true;
		layout_tab1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_left_select));
		layout_tab2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_right));
		TabOne.setTextColor(getResources().getColor(R.color.white));
		TabTwo.setTextColor(getResources()
				.getColor(R.color.search_right_color));
		home_layout_tab1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_left_select));
		home_layout_tab2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_right));
		home_tab1.setTextColor(getResources().getColor(R.color.white));
		home_tab2.setTextColor(getResources()
				.getColor(R.color.search_right_color));
		if (mHomeSpecialsBeans == null || mHomeSpecialsBeans.size() <= 0) {
			UrlUtil.isConnected = NetUtil
					.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				try {
					loadDataFromServer();
				} catch (JSONException e) {

				}
			}

		} else {
			loadDataFromLocal();
		}
		DataStatistics.uploadEventStatus(getActivity(),
				"home_segment_now", "1");

	}

	/**
	 * Selects upcoming specials, mirroring TabOneClick. When data is already held, it also
	 * reapplies reminder states after refilling the adapter.
	 */
	public void TabTwoClick() {

		TabIndex = 1;
		showTop = true;
		isSelling = false;
		layout_tab1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_left));
		layout_tab2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_right_select));
		TabTwo.setTextColor(getResources().getColor(R.color.white));
		TabOne.setTextColor(getResources().getColor(R.color.search_right_color));
		home_layout_tab2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_right_select));
		home_layout_tab1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_left));
		home_tab2.setTextColor(getResources().getColor(R.color.white));
		home_tab1.setTextColor(getResources()
				.getColor(R.color.search_right_color));
		if (mHomeSpecialsBeans_2 == null || mHomeSpecialsBeans_2.size() == 0) {
			UrlUtil.isConnected = NetUtil
					.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				try {
					loadDataFromServer();
				} catch (JSONException e) {

				}
			}

		} else {
			loadDataFromLocal();
			setRemindsState();
		}
		DataStatistics.uploadEventStatus(getActivity(),
				"home_segment_coming", "1");
	}

	/**
	 * Replays the request recorded in statue, but only when MyApplication.currentLoginNumber is
	 * 100002 or 100003. currentCode is reset in every case, so each 401 triggers at most one
	 * replay.
	 */
	public void reInitData() {
		switch (MyApplication.currentLoginNumber) {
		case 100002:
		case 100003:
			if (statue == 1) {
				AddProductToServer(mProductBean);
			} else if (statue == 2) {
				setRemind(mBean);
			} else if (statue == 3) {
				cancleRemind(mBean);
			} else if (statue == 4) {
				checkout(mProductBean);
			}
			break;
		default:
			break;
		}
		currentCode = 0;
	}

	@Override
	public void onSelectedFragment(boolean state) {
		// Clears the inherited created flag when this fragment is deselected.
		if (!state) {
			mIsCreaded = false;
		}
	}

	/**
	 * Refills the adapter from the in-memory list of the active tab, after clearing the old rows
	 * so switching tabs does not mix the two lists.
	 */
	public void loadDataFromLocal() {
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
		if (TabIndex == 0) {
			mAdapter.addDataToFooter(mHomeSpecialsBeans);
		} else {
			mAdapter.addDataToFooter(mHomeSpecialsBeans_2);
		}
		if (showTop) {
			mList.setSelection(2);
		}

	}

	/**
	 * The adapter's last cursor of -1 means there is nothing more to load, so the spinner is
	 * stopped. Tab 0 puts the cursor in the path under special/now, and tab 1 passes it as a
	 * cursor query parameter on the upcoming endpoint.
	 */
	private void LoadMoreDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			long last_curser = mAdapter.getlastCursor();
			if (last_curser == -1) {
				if (mList != null) {
					mList.stopLoadMore();
				}
				return;
			}
			if (TabIndex == 0) {
				NetUtil.downloadString(UrlUtil.Endpoint
						+ "special/now/"
						+ last_curser, null, LoadMoreHandler);
			} else {
				NetUtil.downloadString(UrlUtil.Endpoint
						+ "specials/coming/willstart/" + "?cursor="
						+ last_curser, null, LoadMoreHandler_ending);
			}

		} else {
			if (mList != null) {
				mList.stopLoadMore();
			}
			showToast("网络不可用...");
		}
	}

	/**
	 * Parses an upcoming-specials page, including the remind field. The page is appended to the
	 * static list and to the adapter, and reminder states are reapplied. A JSONException part-way
	 * through keeps the items parsed before it.
	 */
	private Handler LoadMoreHandler_ending = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							if (mLoadMoreDatas == null) {
								mLoadMoreDatas = new ArrayList<TmHomeListBean>();
							} else {
								mLoadMoreDatas.clear();
							}
							JSONArray product_list = messageContents_obj
									.getJSONArray("data");
							int product_length = product_list.length();
							for (int i = 0; i < product_length; i++) {
								mHomeSpecialsItem = new TmHomeListBean();
								JSONObject obj = JsonHelper.getJSONObject(
										product_list, i);
								mHomeSpecialsItem.setPhoto(JsonHelper
										.getString(obj, "photo"));
								mHomeSpecialsItem.setName(JsonHelper.getString(
										obj, "name"));
								mHomeSpecialsItem.setId(JsonHelper.getString(
										obj, "id"));
								mHomeSpecialsItem.setType(JsonHelper.getString(
										obj, "type"));
								mHomeSpecialsItem.setPromotion(JsonHelper
										.getString(obj, "promotion"));
								mHomeSpecialsItem.setLogo(JsonHelper.getString(
										obj, "logo"));
								mHomeSpecialsItem.setDescription(JsonHelper
										.getString(obj, "description"));
								mHomeSpecialsItem.setBeginTime(JsonHelper
										.getString(obj, "beginTime"));
								mHomeSpecialsItem.setEndTime(JsonHelper
										.getString(obj, "endTime"));
								mHomeSpecialsItem.setCursor(JsonHelper.getLong(
										obj, "cursor"));
								mHomeSpecialsItem.setNeedShowTime(false);
								mHomeSpecialsItem.setGroupId(JsonHelper
										.getString(obj, "brandId"));
								mHomeSpecialsItem.setRestTime(JsonHelper
										.getString(obj, "restTime"));
								mHomeSpecialsItem.setRemind(JsonHelper
										.getString(obj, "remind"));
								mLoadMoreDatas.add(mHomeSpecialsItem);
							}
						} catch (JSONException e) {

						}

						mHomeSpecialsBeans_2.addAll(mLoadMoreDatas);
						if (mHomeSpecialsBeans_2 != null) {
							mAdapter.addDataToFooter(mLoadMoreDatas);
							setRemindsState();
						} else {
							return;
						}
					}
				}
				break;
			default:
				break;
			}
			if (mList != null) {
				mList.stopLoadMore();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Parses a current-specials page and appends it to the static list and the adapter. A reply
	 * with code 200 but no data field stops load-more and returns before the common stop at the
	 * end.
	 */
	private Handler LoadMoreHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							if (!messageContents_obj.has("data")) {
								mList.stopLoadMore();
								return;
							}
							JSONArray product_list = messageContents_obj
									.getJSONArray("data");
							if (mLoadMoreDatas == null) {
								mLoadMoreDatas = new ArrayList<TmHomeListBean>();
							} else {
								mLoadMoreDatas.clear();
							}
							int product_length = product_list.length();
							for (int i = 0; i < product_length; i++) {
								mHomeSpecialsItem = new TmHomeListBean();
								JSONObject obj = JsonHelper.getJSONObject(
										product_list, i);
								mHomeSpecialsItem.setPhoto(JsonHelper
										.getString(obj, "photo"));
								mHomeSpecialsItem.setName(JsonHelper.getString(
										obj, "name"));
								mHomeSpecialsItem.setId(JsonHelper.getString(
										obj, "id"));
								mHomeSpecialsItem.setType(JsonHelper.getString(
										obj, "type"));
								mHomeSpecialsItem.setPromotion(JsonHelper
										.getString(obj, "promotion"));
								mHomeSpecialsItem.setLogo(JsonHelper.getString(
										obj, "logo"));
								mHomeSpecialsItem.setDescription(JsonHelper
										.getString(obj, "description"));
								mHomeSpecialsItem.setBeginTime(JsonHelper
										.getString(obj, "beginTime"));
								mHomeSpecialsItem.setEndTime(JsonHelper
										.getString(obj, "endTime"));
								mHomeSpecialsItem.setCursor(JsonHelper.getLong(
										obj, "cursor"));
								mHomeSpecialsItem.setNeedShowTime(false);
								mHomeSpecialsItem.setGroupId(JsonHelper
										.getString(obj, "brandId"));
								mHomeSpecialsItem.setRestTime(JsonHelper
										.getString(obj, "restTime"));
								mLoadMoreDatas.add(mHomeSpecialsItem);
							}
						} catch (JSONException e) {

						}

						mHomeSpecialsBeans.addAll(mLoadMoreDatas);
						if (mHomeSpecialsBeans != null) {
							mAdapter.addDataToFooter(mLoadMoreDatas);
						} else {
							return;
						}
					}

				}
				break;
			default:
				break;
			}
			if (mList != null) {
				mList.stopLoadMore();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.layout_tab1:
		case R.id.tab1:
		case R.id.home_layout_tab1:
		case R.id.home_tab1:
			TabOneClick();
			break;
		case R.id.layout_tab2:
		case R.id.tab2:
		case R.id.home_layout_tab2:
		case R.id.home_tab2:
			TabTwoClick();
			break;
		default:
			break;
		}
	}

	// 检测更新
	private void updateAppFrom() {
		// Reads the updateflag online parameter, treating a missing or empty value as 1. A value
		// of 1 runs the analytics library's update check on any network type; any other value uses
		// the app's own UploadAppUtil check.
		MobclickAgent.updateOnlineConfig(getActivity());
		String updateFlag = MobclickAgent.getConfigParams(getActivity(),
				"updateflag");
		if (updateFlag == null || "".equals(updateFlag)) {
			updateFlag = "1";
		}

		if (updateFlag.equals("1")) {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(getActivity());
		} else {
			uodateApp();
		}
	}

	/**
	 * Runs the app's own update check when online; otherwise it shows a connection error toast.
	 */
	private void uodateApp() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			UploadAppUtil uploadFileUtil = new UploadAppUtil(getActivity(),
					mTitleBar);
			uploadFileUtil.updateApp();
		} else {
			showToast("网络连接错误...");
		}
	}

}
