/*
 * Renders a scrollable product page inside a BaseFragment: a banner carousel with indicator dots,
 * a strip of sales images, two product lists, and an HTML description in a footer web view. All of
 * it comes from one JSON reply. onActivityCreated builds the views and replays the copy cached in
 * the file mszy_data. On the first selection, on pull-to-refresh or from the reload button,
 * loadDataFromServer requests bonded_area/index; requestHandler caches the reply and passes it to
 * initData, which fills the adapters and then calls initThemt and initHeader. A footer click pages
 * through bonded_area/detonation_more via requestMoreHandler and appends to the outer list.
 * Product buttons add one unit to the cart (local database or cart/add) or go to checkout, and the
 * mProductBean, statue and currentCode fields let onResume retry a server add after a 401 code.
 */
package com.vellarex.haigou.ui.taxexemption;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.MszySalesView;
import com.vellarex.haigou.customui.MyWebView;
import com.vellarex.haigou.data.beans.CartProductNewBean;
import com.vellarex.haigou.data.beans.CartSyncBean;
import com.vellarex.haigou.data.beans.HomeBundleBean;
import com.vellarex.haigou.data.beans.HomeImageBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.shoppingcart.CartDBNewService;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.BaseFragment;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.HomeBaoPinBean;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.shoppingcart.CartSecondViewActivity;
import com.vellarex.haigou.ui.special.BannerGallery;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.ListViewUtil;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.TimeUtils;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyListView.MyListViewListener so that pull-to-refresh reaches onRefresh. onLoadMore
 * and onBeforeChangeHeight stay empty, and paging is driven by the footer's load_more click
 * instead.
 */
public class TaxExemptionActivity extends BaseFragment implements MyListView.MyListViewListener {
	/**
	 * Backs the outer MyListView (mList). It receives the flat detonationProducts section and the
	 * pages appended by requestMoreHandler.
	 */
	private TaxExemptionOneAdapter baopinOneAdapter;
	/**
	 * Backs listview1 inside the list header. It receives the grouped newDetonationProducts
	 * section and handles image clicks only.
	 */
	private TaxExemptionTwoAdapter baopinTwoAdapter;
	/**
	 * Scratch lists filled while parsing. After the beans are handed to an adapter, each list is
	 * cleared and set to null, so the next parse starts with a new list.
	 */
	private List<HomeBaoPinBean> baopinListOne;
	private List<HomeBaoPinBean> baopinListTwo;
	private CartDBNewService dbService;
	private View view;
	/**
	 * Static, so one banner list is shared by every instance of this class, by the gallery
	 * listeners and by ImageAdapter. It stays null until a banner section has been parsed.
	 */
	public static ArrayList<HomeBundleBean> mHomeBannerBeans;
	/**
	 * Assigned in initHeaderView. initData later replaces its adapter whenever a banner section
	 * arrives.
	 */
	public static BannerGallery gallery = null;
	private String title1 = "";
	private String subTitle1 = "";
	private TextView txtTitle1;
	private TextView txtSubTitle1;
	private TextView txtTitle2;
	private TextView txtSubTitle2;
	private TextView txtTitle3;
	private TextView txtSubTitle3;
	private ListView listview1;
	private View mlistviewHeader;
	
	private MyListView mList;
	/**
	 * Message codes for mHandler. DATE_CHANGE_NOTIFY and LIST_VIEW_TO_SHOW_UPDATE_TIME both redraw
	 * the refresh-time text, DATE_CHANGE_FAIL stops the refresh animation, and
	 * LIST_VIEW_TO_STOP_REFRESH does nothing.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	/**
	 * 存储上次更新时间
	 */
	private static final String PREFERENCES_FILE_NAME = "mszy_update_times";
	/**
	 * Epoch milliseconds of the last reply accepted by a request handler. It is 0 until
	 * setUpdateDateTime succeeds, and updateTextTime treats 0 as never updated.
	 */
	private long mUpdateDateTime;
	/**
	 * 更新时间显示时所使用的特定格式
	 */
	private SimpleDateFormat mDateFormat;
	private SharedPreferences mPreferences;
	/**
	 * 该类主要用于辅助处理UI线程的操作
	 */
	private Handler mHandler;
	/**
	 * Static flag. It is true while the fragment is visible or after a successful parse, and false
	 * while a pull-to-refresh load is running.
	 */
	public static boolean countryTime = false;
	private TitleBar mTitleBar;
	private MyWebView webView;
 
	// 首页viewPage指示容器
	private LinearLayout ll_focus_indicator_container = null;
	/**
	 * Id of the indicator dot currently drawn as on. Dots get ids equal to their banner index, so
	 * this is also that index.
	 */
	private int preSelImgIndex = 0;
	private LinearLayout txt_center;
	private LinearLayout txt_top;

	private List<HomeImageBean> homeImageBeanList = null;
	private HomeBaoPinBean mProductBean;
	private LinearLayout layout_sales;

	private DisplayImageOptions options;
	private DisplayImageOptions options_banner;
	/**
	 * Shared by the sales images in initHeader, so each distinct image URI fades in only on its
	 * first completed load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * HTML text from the reply's description field. initHeader writes it to webview.html and loads
	 * that file into the footer web view.
	 */
	private String description;
	/**
	 * Last code field seen in a cart-add or checkout reply. When it is 401, onResume calls
	 * reInitData, which resets it to 0.
	 */
	private int currentCode = 0;
	/**
	 * Starts at -1. AddProductToServer sets it to 1 and checkout sets it to 2; reInitData repeats
	 * the server add only when it is 1.
	 */
	private int statue = -1;
	public Timer mTimer = null;
	/**
	 * Ensures that only the first onSelectedFragment(true) triggers a server load. Later
	 * selections reuse what is already shown.
	 */
	private boolean firstClick = true;
	/**
	 * Page number sent with the next load-more request. onRefresh resets it to 2, and each
	 * successful load-more reply replaces it with that reply's nextPage.
	 */
	private int currentPage = 2;

	/**
	 * Mirrors the last onSelectedFragment state. The browse begin/end reports in onResume and
	 * onPause are sent only while it is true.
	 */
	private boolean selectedFragment = false;
	private LinearLayout mNetWorkErroView;
	private Button mReloadButton;
	private String title2 = "";
	private String title3 = "";
	private String subTitle2 = "";
	private String subTitle3 = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is kept in a field because titleBar, initListView, initHeaderView and
		// loadNetWork look up their views through it. Those methods must therefore run after this.
		view = inflater.inflate(R.layout.tax_exemption, null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 设置options
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Banner images show the grey colour resource while loading, for an empty URI and on
		// failure, so a carousel slot is never left blank.
		options_banner = new DisplayImageOptions.Builder()
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.cacheOnDisk(true).build();

		// 初始化最后刷新时间的显示格式
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		// initialize
		if (mHandler == null) {
			// A Handler built with the no-argument constructor binds to the Looper of the creating
			// thread, here the main thread, so handleMessage may touch views directly.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case DATE_CHANGE_NOTIFY:
						updateTextTime();
						break;
					case LIST_VIEW_TO_SHOW_REFRESH:
						mList.startRefresh(true);
						break;
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;
					case LIST_VIEW_TO_STOP_REFRESH:
						break;
					case DATE_CHANGE_FAIL:
						mList.stopRefresh();
						break;
					}
				}
			};
		}
		titleBar();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without an attached activity mPreferences stays null. setUpdateDateTime then never
		// stores a time, and the refresh label keeps its never-updated text.
		if (getActivity() != null) {
			mPreferences = getActivity().getSharedPreferences(
					PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		}

		// dbService must exist before any cart button can be tapped, because AddProductToLocal
		// queries it directly.
		dbService = new CartDBNewService(getActivity());

		// Must run before loadLocalResource. initData writes into the adapters, the header
		// TextViews, layout_sales and webView, which are all created here.
		initListView();

		loadLocalResource();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		// A 401 code from a cart-add or checkout reply is acted on when the user comes back to
		// this screen, through reInitData.
		if (currentCode == 401) {
			reInitData();
		}
		// Paired with the end report in onPause, both under the path /bonded/index, so browsing
		// time is reported only while this page is the selected one.
		if (selectedFragment) {
			ReportDataUtil.updataBrowse(getActivity(), "begin",
					"/bonded/index");
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (selectedFragment) {
			ReportDataUtil.updataBrowse(getActivity(), "end", "/bonded/index");
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {

			// Visibility is also written here, but onRefresh and requestHandler overwrite the same
			// static flag during loads.
			countryTime = true;

		} else {

			countryTime = false;

		}
	}
	/**
	 * Only MyApplication.currentLoginNumber values 100002 and 100003 do anything: they resend the
	 * remembered mProductBean to cart/add when the last server action was an add (statue 1).
	 * currentCode is reset to 0 in every case, so one 401 causes at most one retry.
	 */
	public void reInitData() {
		switch (MyApplication.currentLoginNumber) {
		case 100000:
			break;
		case 100001:

			break;
		case 100002:
		case 100003:
			if (statue == 1) {
				AddProductToServer(mProductBean);
			}

			break;
		case 100004:

			break;
		}
		currentCode = 0;
	}

	private void titleBar() {

		mTitleBar = (TitleBar) view.findViewById(R.id.layout_title);
		// The page title comes from the static HomePageActivity.firstBarName. The toTop button
		// reports its click and jumps to list position 0, the header.
		mTitleBar.setPageTitle(HomePageActivity.firstBarName, 0);
		ImageView toTop = (ImageView) view.findViewById(R.id.toTop);
		toTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ReportDataUtil.updataClick(getActivity(), "click_to_top",
						"/bonded/index", null, null);
				mList.setSelection(0);
			}
		});

	}

	/**
	 * Builds the list from two inflated pieces. The header (TaxExemptionListViewHeader) holds the
	 * section titles, listview1 and layout_sales; the footer holds the load_more button and the
	 * description web view. It also wires both adapters' click callbacks.
	 */
	private void initListView() {
		mList = (MyListView) view.findViewById(R.id.list);
		mList.setListViewListener(this);
		mlistviewHeader = new TaxExemptionListViewHeader(
				getActivity(), imageLoader);
		LinearLayout load_foot_view = (LinearLayout) LayoutInflater
				.from(getActivity()).inflate(
						R.layout.tax_exemption_list_footer, null);

		LinearLayout load_more = (LinearLayout) load_foot_view
				.findViewById(R.id.load_more);
		load_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A JSONException from the load-more request is swallowed, so a failed page leaves
				// the list as it was.
				try {

					ReportDataUtil.updataClick(getActivity(),
							"drag_load_more", "/bonded/index", null, null);
					loadMoreDataFromServer();
				} catch (JSONException e) {

				}
			}
		});

		webView = (MyWebView) load_foot_view.findViewById(R.id.webView);
		txtSubTitle1 = (TextView) mlistviewHeader
				.findViewById(R.id.subTitle1);
		txtTitle1 = (TextView) mlistviewHeader.findViewById(R.id.title1);
		txtSubTitle2 = (TextView) mlistviewHeader
				.findViewById(R.id.subTitle2);
		txtTitle2 = (TextView) mlistviewHeader
				.findViewById(R.id.title2);
		txtTitle3 = (TextView) mlistviewHeader
				.findViewById(R.id.title3);
		txtSubTitle3 = (TextView) mlistviewHeader
				.findViewById(R.id.subTitle3);
		txt_center = (LinearLayout) mlistviewHeader
				.findViewById(R.id.txt_center);
		txt_top = (LinearLayout) mlistviewHeader.findViewById(R.id.txt_top);
		listview1 = (ListView) mlistviewHeader.findViewById(R.id.listview1);
		baopinOneAdapter = new TaxExemptionOneAdapter(
				getActivity(), imageLoader, mList);
		baopinTwoAdapter = new TaxExemptionTwoAdapter(
				getActivity(), imageLoader, listview1, mList);
		listview1.setAdapter(baopinTwoAdapter);
		// The header and footer are attached before setAdapter, so they take the first and last
		// positions of mList.
		mList.addHeaderView(mlistviewHeader);
		mList.addFooterView(load_foot_view);
		// The list's own load-more is disabled; further pages come only from the footer's
		// load_more click.
		mList.setCanLoadMore(false);

		layout_sales = (LinearLayout) mlistviewHeader
				.findViewById(R.id.layout_sales);
		mList.setAdapter(baopinOneAdapter);
		// PauseOnScrollListener with both flags true pauses imageLoader during touch scrolling and
		// flinging, and resumes it when the list is idle.
		mList.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

		// Outer-list items report their clicks as chosen_list. A cart tap on a bean with
		// checkout_rule 1 goes straight to checkout; any other value adds one unit to the cart.
		baopinOneAdapter
				.setOnItemClick(new TaxExemptionOneAdapter.onItemClickLinster() {

					@Override
					public void onClick_img(HomeBaoPinBean data, int position) {

						if (data != null)
							toProduct(data.isSpecial(), data.getId(), position,
									"chosen_list");
					}

					@Override
					public void onClick_cart(HomeBaoPinBean data, int position) {
						if (data != null) {
							ReportDataUtil.updataOperateResourceNew(
									getActivity(), "global_page",
									"chosen_list", "0", "resource_click");
							if (data.getCheckout_rule() == 1) {
								ReportDataUtil.updataClick(getActivity(),
										"flash_to_trade", "bond_area",
										data.getOfferItemId(), null);
								checkout(data);
							} else {
								ReportDataUtil.updataClick(getActivity(),
										"flash_to_cart", "bond_area",
										data.getOfferItemId(), null);
								AddToCart(data);

							}
						}

					}
				});

		// Inner-list items report as new_list and expose only an image tap, which opens the
		// product page.
		baopinTwoAdapter
				.setOnItemClick(new TaxExemptionTwoAdapter.onItemClickLinster() {

					@Override
					public void onClick_img(HomeBaoPinBean data, int position) {

						if (data != null)
							toProduct(data.isSpecial(), data.getId(), position,
									"new_list");
					}
				});

		initHeaderView();

	}

	/**
	 * Records the connection state in the static UrlUtil.isConnected, then opens
	 * SpecialProductDetailsActivity or ProductDetailsActivity according to isSpecial, passing
	 * productId as the id extra. For a normal product 42 at position 3 the reported target is
	 * type=PRODUCT&target=42 with position "3".
	 */
	private void toProduct(boolean isSpecial, String productId, int position,
			String type) {
		UrlUtil.isConnected = NetUtil
				.isNetworkConnected(getActivity());

		if (UrlUtil.isConnected) {
			if (isSpecial) {
				String target = "type=SPECIALDETAIL&target=" + productId;
				ReportDataUtil.updataOperateResource(getActivity(),
						"global_page", type, position + "", "0",
						"resource_click", target);

				Intent it = new Intent(getActivity(),
						SpecialProductDetailsActivity.class);
				it.putExtra("id", productId);
				startActivity(it);

			} else {
				String target = "type=PRODUCT&target=" + productId;
				ReportDataUtil.updataOperateResource(getActivity(),
						"global_page", type, position + "", "0",
						"resource_click", target);

				Intent it = new Intent(getActivity(),
						ProductDetailsActivity.class);
				it.putExtra("id", productId);
				startActivity(it);
			}
		} else {
			showToast("加载失败，请检查网络再试...");
		}
	}

	/**
	 * The bean is stored before any check so that reInitData can resend it. A totalAmount of 0 or
	 * less stops here with a toast. Otherwise a guest's cart goes to the local database, and a
	 * logged-in user's add goes to the server only when the network is up.
	 */
	public void AddToCart(HomeBaoPinBean mProductBean) {
		this.mProductBean = mProductBean;
		if (mProductBean.getTotalAmount() <= 0l) {
			showToast("库存没啦，下回请赶早");
			return;
		}
		if (!ShoppingCartNewHelper.iSLogined()) {
			AddProductToLocal(mProductBean);
		} else {

			UrlUtil.isConnected = NetUtil
					.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {

				AddProductToServer(mProductBean);
			} else {
				Toast.makeText(getActivity(), "网络连接失败...", 5000).show();
			}
		}
	}

	/**
	 * Adds one unit to the local cart row for the bean's offerItemId, or inserts a new row with
	 * quantity 1. Only an insert increments ShoppingCartNewHelper.CartCount and the bottom-bar
	 * badge, so the badge counts distinct offers, not units.
	 */
	private void AddProductToLocal(HomeBaoPinBean mProductBean) {
		CartProductNewBean mCartProductBean = new CartProductNewBean();
		mCartProductBean.setProductId(mProductBean.getId());
		mCartProductBean.setOfferItemId(mProductBean.getOfferItemId());
		mCartProductBean.setQuantity(1);
		Cursor Tempcursor = dbService.queryByOfferId(mProductBean
				.getOfferItemId());
		int newQuantity;
		if (Tempcursor.getCount() != 0) {
			int orgQuantity = 0;
			if (Tempcursor != null) {
				// Every matching row's quantity column is read and the last value wins. A stored
				// quantity of 2 becomes 3.
				while (Tempcursor.moveToNext()) {
					orgQuantity = Tempcursor.getInt(Tempcursor
							.getColumnIndex("quantity"));
				}
			}
			newQuantity = orgQuantity + 1;
			dbService.updateCount(mProductBean.getOfferItemId(), newQuantity);

			Toast.makeText(getActivity(), "闪购成功,已加入购物车", 5000).show();
		} else {
			dbService.insert(mCartProductBean);
			Toast.makeText(getActivity(), "闪购成功,已加入购物车", 5000).show();
			ShoppingCartNewHelper.CartCount++;
			HomePageActivity.mBarBottom
					.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
		}
		// The cursor is closed on both branches, after the update or insert has used the
		// offerItemId.
		Tempcursor.close();

	}

	/**
	 * Binds the banner gallery to the dot container. Selecting a slot moves the on image from the
	 * previous dot to the current one, and tapping a slot opens the banner's destination through
	 * ActivityUtil.GoToOtherView.
	 */
	private void initHeaderView() {
		ll_focus_indicator_container = (LinearLayout) view
				.findViewById(R.id.ll_focus_indicator_container);
		// banner滚动
		gallery = (BannerGallery) view.findViewById(R.id.banner_gallery);
		gallery.setFocusable(true);
		// 监听轮播图，选中位置切换
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int selIndex, long arg3) {
				if (TaxExemptionActivity.this.getActivity() != null
						&& mHomeBannerBeans != null
						&& mHomeBannerBeans.size() > 0) {
					// ImageAdapter reports Integer.MAX_VALUE items for more than one banner, so
					// positions are folded back into range. With 3 banners, position 7 maps to dot
					// 1.
					final int i = selIndex % mHomeBannerBeans.size();
					// Dots are found by id inside ll_focus_indicator_container only;
					// InitFocusIndicatorContainer gave them ids 0 to n-1.
					ImageView preSelImg = (ImageView) ll_focus_indicator_container
							.findViewById(preSelImgIndex);
					if (preSelImg != null) {
						preSelImg
								.setImageDrawable(TaxExemptionActivity.this.getActivity()
										.getResources()
										.getDrawable(
												R.drawable.bl_home_page_off));
					}
					ImageView curSelImg = (ImageView) ll_focus_indicator_container
							.findViewById(i);
					if (curSelImg != null) {
						curSelImg
								.setImageDrawable(TaxExemptionActivity.this.getActivity()
										.getResources()
										.getDrawable(
												R.drawable.bl_home_page_on));
					}
					preSelImgIndex = i;			
					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (TaxExemptionActivity.this.getActivity() != null
						&& mHomeBannerBeans != null
						&& mHomeBannerBeans.size() > 0) {

					// Same folding as the selection listener. Then the analytics target is built
					// from the banner's type, name and target, leaving out empty or null parts;
					// for example type=TOPIC&title=Sale&target=9.
					int index = arg2 % mHomeBannerBeans.size();
					String id = mHomeBannerBeans.get(index).getTarget();
					String type = mHomeBannerBeans.get(index).getType();
					String name = mHomeBannerBeans.get(index).getName();
					DataStatistics.uploadEventStatus(getActivity(),
							"ziying_banner", id);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", type);
					map.put("id", id);

					UrlUtil.isConnected = NetUtil
							.isNetworkConnected(TaxExemptionActivity.this.getActivity());
					if (UrlUtil.isConnected) {
						String target = "type=" + type;
						if (name != null && !"".equals(name))
							target += "&title=" + name;
						if (id != null && !"".equals(id))
							target += "&target=" + id;
						ReportDataUtil.updataOperateResource(TaxExemptionActivity.this
								.getActivity(), "global_page", "banner",
								index + "", "0", "resource_click", target);
						// Navigation happens only when the network check passes; otherwise a toast
						// is shown and nothing opens.
						ActivityUtil.GoToOtherView(getActivity(), type, id, name,
								"");
					} else {
						Toast.makeText(TaxExemptionActivity.this.getActivity(),
								"加载失败，请检查网络再试...", 0).show();
					}

				}
			}
		});
	}

	private void initHeader() {
		// mHomeBannerBeans and homeImageBeanList stay null until a banner or sales section has
		// been parsed, and a null list is treated as empty. The dots are rebuilt on every call so
		// their count matches the current banners.
		ll_focus_indicator_container.removeAllViews();
		if (mHomeBannerBeans != null)
			InitFocusIndicatorContainer();
		if (homeImageBeanList == null || homeImageBeanList.size() == 0) {
			txt_center.setVisibility(View.GONE);
		}
		// Adds one MszySalesView per sales bean, each showing txt_center and stacked with a 10 px
		// top margin. This method only appends; layout_sales is emptied in initData when a sales
		// section is parsed.
		for (int i = 0; homeImageBeanList != null && i < homeImageBeanList.size(); i++) {

			txt_center.setVisibility(View.VISIBLE);
			MszySalesView imageview = new MszySalesView(getActivity()
					.getApplicationContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 10, 0, 0);
			imageview.setLayoutParams(lp);
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			final HomeImageBean mBean = homeImageBeanList.get(i);
			imageLoader.displayImage(mBean.getPhoto_url(), imageview, options,
					animateFirstListener);
			// The loop index is captured as a string so each click reports its own position in the
			// salelist resource.
			final String position_1 = i + "";
			imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String target = "type=" + mBean.getType();
					if (mBean.getName() != null && !"".equals(mBean.getName()))
						target += "&title=" + mBean.getName();
					if (mBean.getTarget() != null
							&& !"".equals(mBean.getTarget()))
						target += "&target=" + mBean.getTarget();
					ReportDataUtil.updataOperateResource(getActivity(),
							"global_page", "salelist", position_1, "0",
							"resource_click", target);
					ActivityUtil.GoToOtherView(getActivity(), mBean.getType(),
							mBean.getTarget(), mBean.getName(), "");

				}
			});
			layout_sales.addView(imageview);

		}
		// The description page is shown without zoom controls, JavaScript or a wide viewport.
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(false);
		wSet.setUseWideViewPort(false);
		// Any file named webview under FILE_DATA_PATH is deleted. The description is then saved as
		// webview.html, and the web view loads that file through a file: URL.
		File files = new File(FileUtil.FILE_DATA_PATH, "webview");
		if (files.exists()) {
			files.delete();
		}
		// A failed save is only printed. The web view still loads whatever webview.html is on
		// disk.
		try {
			FileUtil.localSave(description, FileUtil.FILE_DATA_PATH,
					"webview.html");
		} catch (Exception e) {
			e.printStackTrace();
		}
		webView.loadUrl("file://" + FileUtil.FILE_DATA_PATH + "webview.html");
	}

	/**
	 * Creates one 24 by 24 px dot per banner, padded by 4 px, initially off, with its id set to
	 * the banner index. The selection listener depends on those ids; initHeader clears the
	 * container first, so the count follows the current list.
	 */
	private void InitFocusIndicatorContainer() {
		int i = 0;
		while (i < mHomeBannerBeans.size()) {
			ImageView localImageView = new ImageView(getActivity()
					.getApplicationContext());
			localImageView.setId(i);
			ImageView.ScaleType localScaleType = ImageView.ScaleType.CENTER_INSIDE;
			localImageView.setScaleType(localScaleType);
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(24, 24);
			localImageView.setLayoutParams(localLayoutParams);
			localImageView.setPadding(4, 4, 4, 4);
			localImageView.setImageResource(R.drawable.bl_home_page_off);
			ll_focus_indicator_container.addView(localImageView);
			++i;
		}

		return;

	}

	@Override
	public void onBeforeChangeHeight() {

	}

	@Override
	public void onRefresh() {

		// countryTime is cleared while the request runs. currentPage resets to 2 only when
		// loadDataFromServer returns normally. A JSONException stops the refresh animation and
		// restores countryTime, and no network shows a toast and stops the animation.
		UrlUtil.isConnected = NetUtil
				.isNetworkConnected(getActivity());

		if (UrlUtil.isConnected) {
			try {
				ReportDataUtil.statsRefreshAction(getActivity(),
						"/bonded/index", "pull_refresh");
				countryTime = false;
				loadDataFromServer();
				currentPage = 2;
			} catch (JSONException e) {
				mList.stopRefresh();
				countryTime = true;
			}
		} else {
			showToast("刷新失败，请检查网络再试...");
			mList.stopRefresh();
		}

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onSelectedFragment(boolean state) {

		// Posts work 30 ms later on a fresh Handler. Only the first selection loads from the
		// server, and firstClick is cleared even when that load throws. countryTime is set true on
		// every selection.
		selectedFragment = state;
		if (state) {
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (firstClick) {
						try {
							loadDataFromServer();
						} catch (JSONException e) {

							// On a parse failure the inner list is still resized, so it shows
							// whatever rows its adapter holds.
							showToast("数据异常");
							if (listview1 != null)
								ListViewUtil
										.setListViewHeightBasedOnChildren(
												listview1, handler);

						}
						firstClick = false;
					}
					countryTime = true;
					handler.removeCallbacks(this);
				}
			}, 30);

		}
	}

	/**
	 * Removing any pending message first means a burst of calls leaves a single redraw of the
	 * refresh-time text queued.
	 */
	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	/**
	 * Connected: shows the list, opens the waiting dialog, redraws the time label and starts the
	 * download; the reply arrives later at requestHandler. Offline: replays the cache (which may
	 * switch to the reload view), resizes listview1, closes the dialog and stops any refresh.
	 */
	public void loadDataFromServer() throws JSONException {

		UrlUtil.isConnected = NetUtil
				.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {

			loadNetWork(true);

			showWaitingDialog("");
			reflush2UpdateTextTime();
			NetUtil.downloadString(UrlUtil.Endpoint + "bonded_area/index",
					null, requestHandler);

		} else {
			loadLocalResource();
			if (listview1 != null)
				ListViewUtil.setListViewHeightBasedOnChildren(listview1, handler);
			dismissWaitingDialog();
			showToast("网络不可用...");
			if (mList != null)
				mList.stopRefresh();

		}

	}

	// 从服务器加载下一页数据
	public void loadMoreDataFromServer() throws JSONException {
		UrlUtil.isConnected = NetUtil
				.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			showWaitingDialog("");
			NetUtil.downloadString(UrlUtil.Endpoint
					+ "bonded_area/detonation_more?page=" + currentPage, null,
					requestMoreHandler);
		} else {
			showToast("请检查网络后再试...");
		}

	}

	/**
	 * Feeds the banner gallery. With exactly one banner it reports 1 item; otherwise it reports
	 * Integer.MAX_VALUE so the carousel can scroll without end, and getView folds each position
	 * back onto the list.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context _context;

		private LayoutInflater mInflater;

		public ImageAdapter(Context context) {
			_context = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {

			if (mHomeBannerBeans != null) {
				if (mHomeBannerBeans.size() == 1) {
					return 1;
				}
			}
			return Integer.MAX_VALUE;
		}

		/**
		 * Items are identified by their raw position; getView reads the banner data itself.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row's ViewHolder when possible and sizes the image to the screen width at a
		 * 720:480 ratio: a 1080 px wide screen gives a 720 px high banner.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.home_banner_item, null);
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

			ViewGroup.LayoutParams laParams = viewHolder.imageView.getLayoutParams();
			laParams.height = screenWidth * 480 / 720;
			laParams.width = screenWidth;
			viewHolder.imageView.setLayoutParams(laParams);
			// With a null or empty banner list, the lookup or the modulo throws. The catch
			// swallows it and the slot is returned without an image.
			try {

				ImageView imageView = viewHolder.imageView;

				imageLoader.displayImage(mHomeBannerBeans.get(
						position % mHomeBannerBeans.size()).getPhoto_url(),
						viewHolder.imageView, options_banner);
			} catch (Exception e) {
			}
			return convertView;
		}
	}
	private static class ViewHolder {
		ImageView imageView;
	}
	/**
	 * The displayed-URI list is static and synchronized, so all listeners share it and
	 * image-loader threads can update it together. A loaded image fades in over 500 ms only the
	 * first time its URI completes.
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
	 * Picks one of five labels from the age of mUpdateDateTime. 0 gives the never-updated text.
	 * Under an hour gives minutes, at least 1 (45 s gives 1, 150 s gives 2). Under 24 hours gives
	 * whole hours (7300 s gives 2). Exactly 24 whole hours, 86400 to 89999 s, gives one day.
	 * Anything older gives the date in MM月dd日 form.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			final long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;

			if (diffTimeSecs < 60 * 60) {
				Resources resources = getResources();
				if (resources != null) {
					final long diffTimeMins = diffTimeSecs < 60 ? 1
							: diffTimeSecs / 60;
					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							diffTimeMins));
				}
			} else {
				final long diffTimeHours = diffTimeSecs / (60 * 60);
				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_hour,
							diffTimeHours));
				} else if (diffTimeHours == 24) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_day, 1));
				} else {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_date,
							mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}
		}
	}

	/**
	 * Passed to ListViewUtil.setListViewHeightBasedOnChildren when listview1 is resized after a
	 * load.
	 */
	Handler handler = new Handler();

	/**
	 * Parses one page reply. The top-level data field is read as text and parsed again. photos
	 * rebuilds the banner and sales lists, newDetonationProducts fills the inner list,
	 * detonationProducts fills the outer list, and theme sets the middle titles; then initThemt
	 * and initHeader redraw the header. Missing data, photos or a section's data array throws
	 * JSONException to the caller.
	 */
	public void initData(String jsonString) throws JSONException {
		// Called before any stamp below is made relative to MyApplication.serverTime.
		TimeUtils.saveServerTime();

		JSONObject messageContents1_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents1_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		description = JsonHelper.getString(dataString_obj, "description");
		JSONArray photos_list = dataString_obj.getJSONArray("photos");
		for (int i = 0; i < photos_list.length(); i++) {
			JSONObject obj = JsonHelper.getJSONObject(photos_list, i);
			String type = JsonHelper.getString(obj, "type");
			// Photo entries with a type other than banner or sales are skipped.
			if (type.equalsIgnoreCase("banner")) {
				if (mHomeBannerBeans == null) {
					mHomeBannerBeans = new ArrayList<HomeBundleBean>();
				} else {
					mHomeBannerBeans.clear();
				}
				JSONArray guides_list = obj.getJSONArray("data");
				int guides_length = guides_list.length();
				for (int a = 0; a < guides_length; a++) {
					HomeBundleBean mHomeBundleItem = new HomeBundleBean();
					JSONObject obj_banner = JsonHelper.getJSONObject(
							guides_list, a);
					mHomeBundleItem.setName(JsonHelper.getString(obj_banner,
							"title"));
					mHomeBundleItem.setPhoto_url(JsonHelper.getString(
							obj_banner, "imgUrl"));
					mHomeBundleItem.setTarget(JsonHelper.getString(obj_banner,
							"target"));
					mHomeBundleItem.setType(JsonHelper.getString(obj_banner,
							"type"));
					mHomeBannerBeans.add(mHomeBundleItem);
				}
				// A new ImageAdapter is set each time, so the gallery takes the new banner count
				// from getCount.
				gallery.setAdapter(new ImageAdapter(getActivity()
						.getApplicationContext()));
			} else if (type.equalsIgnoreCase("sales")) {
				if (homeImageBeanList == null) {
					homeImageBeanList = new ArrayList<HomeImageBean>();
				} else {
					homeImageBeanList.clear();
				}
				if (layout_sales != null && layout_sales.getChildCount() > 0) {
					layout_sales.removeAllViews();
				}
				JSONArray sales_list = obj.getJSONArray("data");
				int clength = sales_list.length();
				for (int j = 0; j < clength; j++) {
					HomeImageBean cBean = new HomeImageBean();
					JSONObject sales_obj = JsonHelper.getJSONObject(sales_list,
							j);
					cBean.setName(JsonHelper.getString(sales_obj, "title"));
					cBean.setPhoto_url(JsonHelper.getString(sales_obj,
							"imgUrl"));
					cBean.setTarget(JsonHelper.getString(sales_obj, "target"));
					cBean.setType(JsonHelper.getString(sales_obj, "type"));
					homeImageBeanList.add(cBean);
				}
			}

		}
		// Grouped section: each group has a title, a subTitle and its own data array. Every
		// product copies its group's titles, and its positionData joins the group and item
		// indexes, so group 1 item 2 becomes "12".
		if (dataString_obj.has("newDetonationProducts")) {
			if (baopinListOne == null) {
				baopinListOne = new ArrayList<HomeBaoPinBean>();
			} else {
				baopinListOne.clear();
			}
			String detonationProducts = dataString_obj
					.getString("newDetonationProducts");
			JSONObject baopin_listObj = JsonHelper.loadJSON(detonationProducts);
			if (baopin_listObj != null) {
				title1 = JsonHelper.getString(baopin_listObj, "title");
				subTitle1 = JsonHelper.getString(baopin_listObj, "subTitle");
				JSONArray objList1 = baopin_listObj.getJSONArray("data");
				int baopin_list_length = objList1.length();
				for (int i = 0; i < baopin_list_length; i++) {
					JSONObject objs = JsonHelper.getJSONObject(objList1, i);
					String leftTitle = JsonHelper.getString(objs, "title");
					String righrTitle = JsonHelper.getString(objs, "subTitle");
					JSONArray objList2 = objs.getJSONArray("data");
					int objslength = objList2.length();
					String tag = "";
					for (int j = 0; j < objslength; j++) {
						HomeBaoPinBean hbBean = new HomeBaoPinBean();
						JSONObject obj = JsonHelper.getJSONObject(objList2, j);
						hbBean.setId(JsonHelper.getString(obj, "id"));
						hbBean.setIsComing(JsonHelper.getBoolean(obj, "coming"));
						hbBean.setSpecial(JsonHelper.getBoolean(obj, "special"));
						hbBean.setInPromotion(true);
						// Both stamps become offsets from server time. Start is clamped at 0, and
						// end is measured from that start. With serverTime 1000, startStamp 1500
						// and endStamp 4000 the bean gets start 500 and end 2500; an already
						// started promotion gets the time left until its end.
						long startStamp = JsonHelper.getLong(obj, "startStamp")
								- MyApplication.serverTime;
						if (startStamp < 0) {
							startStamp = 0;
						}
						hbBean.setStartStamp(startStamp);

						long end = JsonHelper.getLong(obj, "endStamp")
								- startStamp - MyApplication.serverTime;

						hbBean.setEndStamp(end);
						// Only when both offsets are 0 or less is the product marked as not in
						// promotion; every other bean in this section keeps the true set above.
						if (startStamp <= 0l && end <= 0l) {
							hbBean.setInPromotion(false);
						}
						hbBean.setSaleprice(JsonHelper.getString(obj,
								"salePrice"));
						hbBean.setPrice(JsonHelper.getString(obj, "price"));
						hbBean.setPhoto(JsonHelper
								.getString(obj, "productImage"));
						hbBean.setCountry(JsonHelper.getString(obj, "country"));
						hbBean.setBrandCountryName(JsonHelper.getString(obj,
								"brandCountryName"));

						hbBean.setCurrency(JsonHelper
								.getString(obj, "currency"));

						hbBean.setCursor(JsonHelper.getLong(obj, "cursor"));
						hbBean.setHomeFreight(JsonHelper.getString(obj,
								"homeFreight"));
						hbBean.setInternationalFreight(JsonHelper.getString(
								obj, "internationalFreight"));
						hbBean.setLikes(JsonHelper.getLong(obj, "likes"));
						hbBean.setName(JsonHelper.getString(obj, "title"));
						hbBean.setOverseasFreight(JsonHelper.getString(obj,
								"overseasFreight"));
						hbBean.setSticky(JsonHelper.getBoolean(obj, "sticky"));
						hbBean.setSupplierLogo(JsonHelper.getString(obj,
								"supplierLogo"));
						hbBean.setSticky(JsonHelper.getBoolean(obj, "sticky"));

						hbBean.setSendAddress(JsonHelper.getString(obj,
								"fromAddress"));
						hbBean.setTariff(JsonHelper.getString(obj, "tariff"));
						hbBean.setTax(JsonHelper.getString(obj, "tax"));
						hbBean.setTime(JsonHelper.getString(obj, "time"));
						hbBean.setTotalAmount(JsonHelper.getLong(obj,
								"totalAmount"));
						hbBean.setWeight(JsonHelper.getString(obj, "weight"));
						hbBean.setOfferItemId(JsonHelper.getString(obj,
								"offerItemId"));
						hbBean.setPositionData(i + "" + j);
						hbBean.setCurrencySymbol(JsonHelper.getString(obj,
								"currencySymbol"));
						hbBean.setCountryFlag(JsonHelper.getString(obj,
								"countryFlag"));
						hbBean.setTopLeftTitle(leftTitle);
						hbBean.setTopRighrTitle(righrTitle);

						hbBean.setCountryZj(JsonHelper.getString(obj,
								"supplier"));
						hbBean.setDiscount(JsonHelper.getString(obj, "discount"));
						hbBean.setPromotion(JsonHelper.getString(obj,
								"promption"));
						hbBean.setCheckout_rule(JsonHelper.getInt(obj,
								"checkoutRule"));
						hbBean.setRealTotalAmount(JsonHelper.getLong(obj,
								"realTotalAmount"));
						hbBean.setRemainingTime(0l);
						// superScript strings are joined with commas, so ["a","b"] becomes "a,b".
						// Without that key the tag name is not set.
						if (obj.has("superScript")) {
							JSONArray timelineArray = obj
									.getJSONArray("superScript");
							if (timelineArray != null) {
								String tn = null;
								for (int x = 0; x < timelineArray.length(); x++) {
									if (tn == null)
										tn = timelineArray.getString(x);
									else
										tn += "," + timelineArray.getString(x);
								}
								hbBean.setTagName(tn);
							}
						}
						// tag starts empty for each group and then holds the group's leftTitle.
						// The first product of a group therefore gets isshowTag false (unless
						// leftTitle is empty) and the rest of the group get true.
						if (tag != null && tag.equals(leftTitle)) {
							hbBean.setIsshowTag(true);
						} else {
							hbBean.setIsshowTag(false);
						}
						tag = leftTitle;
						baopinListOne.add(hbBean);
					}
				}
			}

			// The inner adapter is emptied before the new section is added, so a refresh replaces
			// rather than duplicates its rows.
			if (baopinTwoAdapter != null) {
				if ((baopinTwoAdapter.getCount() > 0))
					baopinTwoAdapter.clearData();
				baopinTwoAdapter.addDataToFooter(baopinListOne);
				if (baopinListOne != null) {
					baopinListOne.clear();
					baopinListOne = null;
				}
			}
		}

		// Flat section with no groups, tags or promotion flag. It replaces the outer list's rows
		// the same way the grouped section replaces the inner one.
		if (dataString_obj.has("detonationProducts")) {
			if (baopinListTwo == null) {
				baopinListTwo = new ArrayList<HomeBaoPinBean>();
			} else {
				baopinListTwo.clear();
			}
			String detonationProducts = dataString_obj
					.getString("detonationProducts");
			JSONObject baopin2_listObj = JsonHelper.loadJSON(detonationProducts);

			if (baopin2_listObj != null) {
				title3 = JsonHelper.getString(baopin2_listObj, "title");
				subTitle3 = JsonHelper.getString(baopin2_listObj, "subTitle");
				JSONArray baopin_list = baopin2_listObj.getJSONArray("data");
				int baopin_list_length = baopin_list.length();
				for (int i = 0; i < baopin_list_length; i++) {
					HomeBaoPinBean hbBean1 = new HomeBaoPinBean();
					JSONObject obj = JsonHelper.getJSONObject(baopin_list, i);
					hbBean1.setId(JsonHelper.getString(obj, "id"));
					hbBean1.setIsComing(JsonHelper.getBoolean(obj, "coming"));
					hbBean1.setSpecial(JsonHelper.getBoolean(obj, "special"));
					long startStamp = JsonHelper.getLong(obj, "startStamp")
							- MyApplication.serverTime;
					if (startStamp < 0) {
						startStamp = 0;
					}
					hbBean1.setStartStamp(startStamp);

					hbBean1.setEndStamp(JsonHelper.getLong(obj, "endStamp")
							- startStamp - MyApplication.serverTime);
					hbBean1.setSaleprice(JsonHelper.getString(obj, "salePrice"));
					hbBean1.setPrice(JsonHelper.getString(obj, "price"));
					hbBean1.setPhoto(JsonHelper.getString(obj, "productImage"));
					hbBean1.setCountry(JsonHelper.getString(obj, "country"));
					hbBean1.setCurrency(JsonHelper.getString(obj, "currency"));

					hbBean1.setCheckout_rule(JsonHelper.getInt(obj,
							"checkoutRule"));
					hbBean1.setCursor(JsonHelper.getLong(obj, "cursor"));
					hbBean1.setHomeFreight(JsonHelper.getString(obj,
							"homeFreight"));
					hbBean1.setInternationalFreight(JsonHelper.getString(obj,
							"internationalFreight"));
					hbBean1.setLikes(JsonHelper.getLong(obj, "likes"));
					hbBean1.setName(JsonHelper.getString(obj, "title"));
					hbBean1.setOverseasFreight(JsonHelper.getString(obj,
							"overseasFreight"));
					hbBean1.setSticky(JsonHelper.getBoolean(obj, "sticky"));
					hbBean1.setSendAddress(JsonHelper.getString(obj,
							"fromAddress"));
					hbBean1.setSupplierLogo(JsonHelper.getString(obj,
							"supplierLogo"));

					hbBean1.setCountryZj(JsonHelper.getString(obj, "supplier"));
					hbBean1.setTariff(JsonHelper.getString(obj, "tariff"));
					hbBean1.setTax(JsonHelper.getString(obj, "tax"));
					hbBean1.setTime(JsonHelper.getString(obj, "time"));
					hbBean1.setTotalAmount(JsonHelper
							.getLong(obj, "totalAmount"));
					hbBean1.setWeight(JsonHelper.getString(obj, "weight"));
					hbBean1.setOfferItemId(JsonHelper.getString(obj,
							"offerItemId"));
					hbBean1.setCurrencySymbol(JsonHelper.getString(obj,
							"currencySymbol"));

					hbBean1.setDiscount(JsonHelper.getString(obj, "discount"));
					hbBean1.setPromotion(JsonHelper.getString(obj, "promption"));
					hbBean1.setCountryFlag(JsonHelper.getString(obj,
							"countryFlag"));
					hbBean1.setRemainingTime(0l);
					baopinListTwo.add(hbBean1);
				}
			}
			if (baopinOneAdapter != null) {
				if (baopinOneAdapter.getCount() > 0)
					baopinOneAdapter.clearData();
				baopinOneAdapter.addDataToFooter(baopinListTwo);
				if (baopinListTwo != null) {
					baopinListTwo.clear();
					baopinListTwo = null;
				}
			}

		}
		// title2 and subTitle2 come from the theme object, but initThemt shows them only when the
		// inner list has rows.
		if (dataString_obj.has("theme")) {
			JSONObject themeObj = dataString_obj.getJSONObject("theme");
			title2 = JsonHelper.getString(themeObj, "salesTitle");
			subTitle2 = JsonHelper.getString(themeObj, "salesSubTitle");
		}
		// initThemt must run after the adapters are filled, because it hides txt_top when
		// baopinTwoAdapter has no rows.
		initThemt();
		initHeader();

	}

	/**
	 * Null or empty titles leave the TextView's previous text in place, so a reply without a title
	 * keeps the earlier one.
	 */
	private void initThemt() {
		if (title1 != null && !"".equals(title1)) {
			txtTitle1.setText(title1);
		}
		if (subTitle1 != null && !"".equals(subTitle1)) {
			txtSubTitle1.setText(subTitle1);
		}
		if (baopinTwoAdapter != null && baopinTwoAdapter.getCount() < 1) {
			txt_top.setVisibility(View.GONE);

		} else {
			txt_top.setVisibility(View.VISIBLE);
			if (title2 != null && !"".equals(title2)) {
				txtTitle2.setText(title2);
			}
			if (subTitle2 != null && !"".equals(subTitle2)) {
				txtSubTitle2.setText(subTitle2);
			}

		}
		if (title3 != null && !"".equals(title3)) {
			txtTitle3.setText(title3);
		}
		if (subTitle3 != null && !"".equals(subTitle3)) {
			txtSubTitle3.setText(subTitle3);
		}
	}

	/**
	 * 存储更新时间
	 * 
	 * @param nowTime
	 */
	private void setUpdateDateTime(long nowTime) {
		if (mPreferences != null
				&& mPreferences.edit().putLong("mszy_update_times_home", nowTime)
						.commit()) {
			mUpdateDateTime = nowTime;

		}
	}

	/**
	 * Handles a load-more reply. msg.what values 0, 200 and 201 are read as a reply body, and
	 * every other value only closes the dialog. A code of 200 appends the products to the outer
	 * list and stores nextPage. Any other code, including 0 when code is missing, goes to the
	 * error branch.
	 */
	private Handler requestMoreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x000:
			case 200:
			case 201:
				// The update time is stored as soon as a reply arrives, before its code is
				// checked.
				setUpdateDateTime(System.currentTimeMillis());// 设置数据更新时间
				String jsonString = (String) msg.obj;
				if (jsonString != null) {

					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e2) {
						e2.printStackTrace();

					}

					switch (SyncFlag) {
					case 200: {
						TimeUtils.saveServerTime();
						currentPage = JsonHelper.getInt(messageContents_obj,
								"nextPage");
						if (messageContents_obj.has("data")) {

							if (baopinListTwo == null) {
								baopinListTwo = new ArrayList<HomeBaoPinBean>();
							} else {
								baopinListTwo.clear();
							}
							JSONArray baopin_list = null;
							try {
								baopin_list = messageContents_obj
										.getJSONArray("data");
							} catch (JSONException e2) {
								e2.printStackTrace();
							}
							int baopin_list_length = baopin_list.length();
							for (int i = 0; i < baopin_list_length; i++) {
								HomeBaoPinBean hbBean1 = new HomeBaoPinBean();
								JSONObject obj = JsonHelper.getJSONObject(
										baopin_list, i);
								hbBean1.setId(JsonHelper.getString(obj, "id"));
								hbBean1.setIsComing(JsonHelper.getBoolean(obj,
										"coming"));
								hbBean1.setSpecial(JsonHelper.getBoolean(obj,
										"special"));
								long startStamp = JsonHelper.getLong(obj,
										"startStamp") - MyApplication.serverTime;
								if (startStamp < 0) {
									startStamp = 0;
								}
								hbBean1.setStartStamp(startStamp);

								hbBean1.setEndStamp(JsonHelper.getLong(obj,
										"endStamp") - startStamp
										- MyApplication.serverTime);
								hbBean1.setSaleprice(JsonHelper.getString(obj,
										"salePrice"));
								hbBean1.setPrice(JsonHelper.getString(obj,
										"price"));
								hbBean1.setPhoto(JsonHelper.getString(obj,
										"productImage"));
								hbBean1.setCountry(JsonHelper.getString(obj,
										"country"));
								hbBean1.setCurrency(JsonHelper.getString(obj,
										"currency"));

								hbBean1.setCheckout_rule(JsonHelper.getInt(obj,
										"checkoutRule"));
								hbBean1.setCursor(JsonHelper
										.getLong(obj, "cursor"));
								hbBean1.setHomeFreight(JsonHelper.getString(obj,
										"homeFreight"));
								hbBean1.setInternationalFreight(JsonHelper
										.getString(obj, "internationalFreight"));
								hbBean1.setLikes(JsonHelper
										.getLong(obj, "likes"));
								hbBean1.setName(JsonHelper
										.getString(obj, "title"));
								hbBean1.setOverseasFreight(JsonHelper
										.getString(obj, "overseasFreight"));
								hbBean1.setSticky(JsonHelper.getBoolean(obj,
										"sticky"));
								hbBean1.setSendAddress(JsonHelper.getString(obj,
										"fromAddress"));
								hbBean1.setSupplierLogo(JsonHelper.getString(
										obj, "supplierLogo"));

								hbBean1.setCountryZj(JsonHelper.getString(obj,
										"supplier"));
								hbBean1.setTariff(JsonHelper.getString(obj,
										"tariff"));
								hbBean1.setTax(JsonHelper
										.getString(obj, "tax"));
								hbBean1.setTime(JsonHelper
										.getString(obj, "time"));
								hbBean1.setTotalAmount(JsonHelper.getLong(obj,
										"totalAmount"));
								hbBean1.setWeight(JsonHelper.getString(obj,
										"weight"));
								hbBean1.setOfferItemId(JsonHelper.getString(obj,
										"offerItemId"));
								hbBean1.setCurrencySymbol(JsonHelper.getString(
										obj, "currencySymbol"));

								hbBean1.setDiscount(JsonHelper.getString(obj,
										"discount"));
								hbBean1.setPromotion(JsonHelper.getString(obj,
										"promption"));
								hbBean1.setCountryFlag(JsonHelper.getString(obj,
										"countryFlag"));

								hbBean1.setRemainingTime(0l);

								baopinListTwo.add(hbBean1);

							}
							// Unlike initData, this adds to the outer adapter without clearing it,
							// so pages accumulate below earlier rows.
							if (baopinOneAdapter != null) {
								baopinOneAdapter.addDataToFooter(baopinListTwo);
							}
							if (baopinListTwo != null) {
								baopinListTwo.clear();
								baopinListTwo = null;
							}

						}

						break;
					}
					default: {
						JSONObject errorContents_obj = JsonHelper
								.loadJSON(jsonString);
						try {
							// A 401 code is passed to UrlUtil.ConvertErrorInfo with the activity.
							// Other codes show the text that UrlUtil.ConvertErrorInfo derives from
							// the reply's data field.
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(getActivity());
							} else {

								String dataString = errorContents_obj
										.getString("data");

								showToast(UrlUtil
										.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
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
	 * Handles the main page reply. After any msg.what it resizes listview1, stops the refresh
	 * animation and closes the dialog, so the UI leaves its loading state even on an unrecognised
	 * result.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x000:
			case 200:
			case 201:
				setUpdateDateTime(System.currentTimeMillis());// 设置数据更新时间
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);

					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e2) {
						e2.printStackTrace();

					}

					switch (SyncFlag) {
					case 200: {

						try {
							// The raw reply is cached before it is parsed, so loadLocalResource
							// replays exactly this text at the next start.
							FileUtil.localSave(jsonString,
									FileUtil.FILE_DATA_PATH, "mszy_data");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						try {
							initData(jsonString);

							// countryTime becomes true only when initData finished without a
							// JSONException.
							countryTime = true;
						} catch (JSONException e) {

						}
						break;
					}
					default: {
						JSONObject errorContents_obj = JsonHelper
								.loadJSON(jsonString);
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(getActivity());
							} else {

								String dataString = errorContents_obj
										.getString("data");

								showToast(UrlUtil
										.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
					}

				}

				break;
			}
			if (listview1 != null)
				ListViewUtil.setListViewHeightBasedOnChildren(listview1, handler);
			mList.stopRefresh();
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Sends {"offerItemId":..., "quantity":"1"} to cart/add on UrlUtil.NewEndpoint, with every
	 * backslash stripped from the JSON text. statue is set to 1 so that a 401 reply can be retried
	 * from onResume through reInitData.
	 */
	private void AddProductToServer(HomeBaoPinBean mProductBean) {
		Gson gson = new Gson();

		HashMap<String, Object> uploadjson = new HashMap<String, Object>();

		uploadjson.put("offerItemId", mProductBean.getOfferItemId());
		uploadjson.put("quantity", "1");

		String data_str = gson.toJson(uploadjson);

		data_str = data_str.replace("\\", "");

		Log.i("synchronize", data_str);
		showWaitingDialog("正在加载...");
		statue = 1;
		NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/add", data_str,
				CartRequestHandler);

	}

	/**
	 * Handles the cart-add reply. Every parsed code is kept in currentCode. On code 200 the data
	 * field holds the new cart count, which replaces ShoppingCartNewHelper.CartCount and the
	 * badge. msg.what 400, 404, 500 and 600 show a server-failure toast.
	 */
	private Handler CartRequestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int SyncFlag = 0;
			switch (msg.what) {
			case 0x000:
			case 200:
			case 201:

				String jsonString = (String) msg.obj;
				if (jsonString != null) {

					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);

					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e2) {
						e2.printStackTrace();

					}

					switch (SyncFlag) {
					case 200: {

						try {
							int number = messageContents_obj.getInt("data");

							ShoppingCartNewHelper.CartCount = number;
							HomePageActivity.mBarBottom
									.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Toast.makeText(getActivity(), "闪购成功,已加入购物车", 5000).show();
						break;
					}
					default: {
						JSONObject errorContents_obj = JsonHelper
								.loadJSON(jsonString);
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(getActivity());
							} else {

								String dataString = errorContents_obj
										.getString("data");

								showToast(UrlUtil
										.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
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
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}

	};

	/**
	 * Replays the cached reply from mszy_data when the file exists and holds text. A missing or
	 * empty file, or any exception during parsing, switches to the reload view, and in the
	 * exception case the refresh animation is stopped as well. The finally block closes the
	 * waiting dialog on every path.
	 */
	private void loadLocalResource() {
		try {
			File files = new File(FileUtil.FILE_DATA_PATH, "mszy_data");
			if (files.exists()) {
				showWaitingDialog("");
				String jsonData = FileUtil.loadLocalFile(getActivity(),
						"mszy_data");
				if (jsonData != null && !"".equals(jsonData)) {
					initData(jsonData);
				} else {
					loadNetWork(false);
				}
				dismissWaitingDialog();
			} else {
				loadNetWork(false);
			}

		} catch (Exception e) {

			dismissWaitingDialog();
			if (mList != null)
				mList.stopRefresh();
			loadNetWork(false);
		} finally {
			dismissWaitingDialog();
		}
	}

	/**
	 * Sends a one-element JSON array (offerItemId as an integer, quantity 1) to v2/trade/checkout
	 * and sets statue to 2. offerItemId must be a decimal integer string, or Integer.valueOf
	 * throws. When offline nothing is sent and no message is shown.
	 */
	private void checkout(HomeBaoPinBean data) {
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
			statue = 2;
			showWaitingDialog("正在加载...");
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/checkout",
					data_str, requestCheckoutHandler);

		}
	}

	/**
	 * Handles the checkout reply. Code 200 hands the whole reply text to
	 * CartSecondViewActivity.onStar. Other codes are kept in currentCode and reported as in the
	 * other handlers, and msg.what 400, 404, 500 and 600 show the server-failure toast.
	 */
	private Handler requestCheckoutHandler = new Handler() {
		// 重写消息处理
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
			case 200:
			case 201: {
				int LoginFlag = 0;
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					try {
						LoginFlag = messageContents_obj.getInt("code");
						currentCode = LoginFlag;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					switch (LoginFlag) {
					case 200: {

						try {
							CartSecondViewActivity.onStar(getActivity(),
									jsonString);

						} catch (Exception e) {

							dismissWaitingDialog();
						}
						break;
					}
					default: {
						try {
							if (LoginFlag == 401) {
								UrlUtil.ConvertErrorInfo(getActivity());
							} else {

								String dataString = messageContents_obj
										.getString("data");

								showToast(UrlUtil
										.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
					}
				}

				break;
			}
			case 400:
			case 404:
			case 500:
			case 600:
				showToast("操作失败，服务器异常");
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * true shows the list and hides reload_view; false does the opposite and binds the reload
	 * button to loadDataFromServer. Both views are looked up once and then reused, and the click
	 * listener is replaced on each false call.
	 */
	private void loadNetWork(boolean flag) {
		if (mNetWorkErroView == null) {
			mNetWorkErroView = (LinearLayout) view
					.findViewById(R.id.reload_view);
		}
		if (flag) {
			mList.setVisibility(View.VISIBLE);

			mNetWorkErroView.setVisibility(View.GONE);
		} else {
			mList.setVisibility(View.GONE);

			mNetWorkErroView.setVisibility(View.VISIBLE);
			if (mReloadButton == null) {

				mReloadButton = (Button) mNetWorkErroView
						.findViewById(R.id.reload_btn);

			}
			mReloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					try {
						loadDataFromServer();
					} catch (JSONException e) {

					}

				}
			});

		}

	}
}
