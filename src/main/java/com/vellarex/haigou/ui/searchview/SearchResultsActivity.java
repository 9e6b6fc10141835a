/*
 * Shows product search results for the term passed in the launching intent, in either a wall view
 * (PullWallListView) or a list view (MyListView), each with its own header that holds sort
 * controls, a stock filter and an operation banner area. Every first-page search goes through
 * loadDataFromServer, and its response lands in requestHandler. That handler parses products into
 * the static mProductBeans, builds a fresh adapter for the active mode and then requests operation
 * content, which requestOperationHandler renders into the active header. Paging goes through
 * LoadMoreHandler, which uses the cursor of the last loaded product. The sort, stock and mode
 * fields are read each time a request is built, so every change to them is followed by a new
 * first-page load.
 */
package com.vellarex.haigou.ui.searchview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.MyActivityManager;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.MyGallery;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the pull listener for both views, so onRefresh and onLoadMore handle whichever mode is
 * visible. It is also the click listener for the mode, top and filter controls, all dispatched
 * through onClick by view id.
 */
public class SearchResultsActivity extends BaseActivity implements MyListView.MyListViewListener,
        PullWallListView.MyListViewListener, View.OnClickListener {
    /**
     * Static, so it is shared by every instance of this screen and outlives any one of them.
     * initData clears and refills it on each first-page load, and LoadMoreHandler appends each
     * further page to it.
     */
    public static ArrayList<ProductBean> mProductBeans;
    /**
     * Holds the last ProductBean built by jsonToList; each parsed row is also added to the list
     * that method was given.
     */
    public static ProductBean mProductItem = null;
    /**
     * Search term from the "content" extra, used as the q parameter, the page title and the
     * analytics path. getStringExtra returns null when the extra is absent, and that null then
     * replaces the empty default.
     */
    private String SearchContent = "";
    /**
     * One header per mode, because a view can have only one parent. initSelectoptionView points
     * the shared filter fields at whichever header is active.
     */
    private SearchResultsListViewHeader mSearchResultsListViewHeader;
    private SearchResultsListViewHeader mSearchResultsWallViewHeader;
    /**
     * Stock filter layouts: exactly one of unchecked or checked is visible, matching
     * isOnlyCheckStore.
     */
    private LinearLayout mStoreUnchecked;
    private LinearLayout mStoreChecked;
    /**
     * 保存上一次刷新的时间
     */
    private static final String PREFERENCES_FILE_NAME = "mylike_update_times";
    /**
     * Message codes handled by mHandler. Only LIST_VIEW_TO_SHOW_UPDATE_TIME is sent in this class,
     * through reflush2UpdateTextTime.
     */
    private static final int DATE_CHANGE_NOTIFY = 1;
    private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
    private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
    private static final int DATE_CHANGE_FAIL = 4;
    private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
    /**
     * Sort codes sent unchanged as priceSort and salesSort. Tapping a sort control cycles the
     * value NONE, then 0, then 1, then back to NONE.
     */
    private static final int ORDER_NONE = -1;
    private static final int ORDER_HIGHT_TO_LOW = 0;
    private static final int ORDER_LOW_TO_HIGH = 1;
    private LayoutInflater mInflater;
    private SearchResultsListItemAdapter mResultsItemListAdapter;
    private SearchResultstemWallAdapter mResulsItemWallAdapter;
    private MyListView mSearchResultListView;
    private Activity mActivity;
    private Handler mHandler;
    private SimpleDateFormat mDateFormat;
    /**
     * Epoch milliseconds of the last successful load in this instance. It stays 0 until one
     * succeeds, and 0 selects the "never updated" label.
     */
    private long mUpdateDateTime;
    private SharedPreferences mPreferences;
    private TitleBar mTitleBar;
    private ImageView mTopViewButton;
    private ImageView mWallModeButton;
    private ImageView mListModeButton;
    private LinearLayout mResultEmptyView;
    /**
     * Shared loader singleton. Both the operation tiles and the banner gallery display through it
     * with the options built in onCreate.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Fades each image URI in on its first display only; see AnimateFirstDisplayListener.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Scratch list for a single load-more page. It is cleared on each response and then appended
     * to mProductBeans.
     */
    public ArrayList<ProductBean> mLoadMoreDatas;
    DisplayImageOptions options;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Reused across operation responses; initOperationData clears it before each parse.
     */
    private ArrayList<ImageBean> mOperateIamgeUrlList;
    private OperationBean mOperationBean;
    private FrameLayout mHomeBundleView;
    /**
     * Static, so the latest banner gallery found in a header is shared by all instances.
     */
    private static MyGallery gallery = null;
    private PullWallListView mAdapterView = null;
    /**
     * Container for the banner indicator dots. It is looked up again each time a banner is built,
     * and the gallery selection listener reads it.
     */
    private LinearLayout mBannerIndicatorContainerLayout = null;
    /**
     * Sent as amountFilter ("true" or "false") with both first-page and load-more requests.
     */
    private boolean isOnlyCheckStore = false;
    private TextView mStoreTextView;
    private LinearLayout mSelectBySaleNomal;
    private LinearLayout mSelectBySaleLow;
    private LinearLayout mSelectBySaleHigh;
    private LinearLayout mSelectByPriceNomal;
    private LinearLayout mSelectByPriceLow;
    private LinearLayout mSelectByPriceHight;
    /**
     * Current sales and price sort codes. Choosing one sort resets the other to ORDER_NONE, so at
     * most one is active at a time.
     */
    private int mSelectSaleBy = ORDER_NONE;
    private int mSelectPriceBy = ORDER_NONE;
    /**
     * The screen starts in wall mode, which decides which header and adapter every request fills.
     */
    private boolean isWallMode = true;
    /**
     * View id of the highlighted banner dot. Dots use their index as their id, so this is also the
     * index of the selected banner.
     */
    private int mPreSelImgIndex = 0;
    /**
     * Used only by the list view. The first two adapter positions are rows in front of the
     * products, so the product index is position minus 2. For example, position 5 opens the
     * product at index 3 of the list adapter's static mModels. Positions 0, 1 and any beyond the
     * model size are ignored.
     */
    private AdapterView.OnItemClickListener onListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (SearchResultsListItemAdapter.mModels != null && position >= 2 && position - 2 < SearchResultsListItemAdapter.mModels.size()) {
                // Special products open SpecialProductDetailsActivity and all others open
                // ProductDetailsActivity; both receive the item id under "id".
                if (SearchResultsListItemAdapter.mModels.get(position - 2).getIsSpecial()) {
                    final Intent it = new Intent(mActivity, SpecialProductDetailsActivity.class);
                    it.putExtra("id", SearchResultsListItemAdapter.mModels.get(position - 2).getItemID());
                    mActivity.startActivity(it);
                } else {
                    final Intent it = new Intent(mActivity, ProductDetailsActivity.class);
                    it.putExtra("id", SearchResultsListItemAdapter.mModels.get(position - 2).getItemID());
                    mActivity.startActivity(it);
                }
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_results_view_new);
        mActivity = this;
        mInflater = LayoutInflater.from(this);
        // Uses a grey placeholder while loading and for empty or failed URIs. Images are cached on
        // disk only and decoded as RGB_565, which takes two bytes per pixel instead of four. The
        // view is reset before each load so a recycled view does not show a stale image.
        options = new DisplayImageOptions.Builder().showStubImage(R.color.grey_color_1).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.color.grey_color_1).showImageOnFail(R.color.grey_color_1).cacheInMemory(false)
                .cacheOnDisc(true).resetViewBeforeLoading(true).build();
        // 得到intent 
        final Intent intent = this.getIntent();
        if (intent != null) {
            // Read before the views are built, because both the title bar and the first request
            // use it.
            SearchContent = intent.getStringExtra("content");
        }
        mSearchResultListView = (MyListView) findViewById(R.id.like_list);
        mAdapterView = (PullWallListView) findViewById(R.id.pul_wall_list);
        // Pauses image loading while the list view scrolls or flings; the wall view gets no such
        // listener here.
        mSearchResultListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        mTopViewButton = (ImageView) findViewById(R.id.toTop);
        mWallModeButton = (ImageView) findViewById(R.id.mode_change_button_wall);
        mListModeButton = (ImageView) findViewById(R.id.mode_change_button_list);
        mTopViewButton.setOnClickListener(this);
        mWallModeButton.setOnClickListener(this);
        mListModeButton.setOnClickListener(this);
        mSearchResultListView.setDivider(getResources().getDrawable(R.drawable.bl_ss_line));
        // Both headers are built up front. Switching modes only rebinds the filter fields and
        // reloads, without creating views.
        mSearchResultsListViewHeader = new SearchResultsListViewHeader(mActivity, imageLoader);
        // 初始化瀑布流模式的头部
        mSearchResultsWallViewHeader = new SearchResultsListViewHeader(mActivity, imageLoader);
        mAdapterView.addHeaderView(mSearchResultsWallViewHeader);
        mSearchResultListView.addHeaderView(mSearchResultsListViewHeader);
        // The screen starts in wall mode, so the filter controls are first bound inside the wall
        // header.
        initSelectoptionView(mSearchResultsWallViewHeader);
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Each view needs its own footer and load-more view instances, since one inflated view
        // cannot be attached to two lists.
        final LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
        final LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        final LinearLayout load_foot_view1 = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
        final LinearLayout load_more_view1 = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        mResultEmptyView = (LinearLayout) findViewById(R.id.empty_view);
        load_foot_view.setGravity(Gravity.CENTER);
        mSearchResultListView.addFooterView(load_foot_view);
        mSearchResultListView.setCanLoadMore(true);
        mSearchResultListView.setLoadMoreView(load_more_view);
        mSearchResultListView.setListViewListener(this);
        mSearchResultListView.setHeaderDividersEnabled(false);
        mSearchResultListView.setFooterDividersEnabled(false);
        mSearchResultListView.setPullRefreshEnable(true);

        mAdapterView.addFooterView(load_foot_view1);
        mAdapterView.setCanLoadMore(true);
        mAdapterView.setLoadMoreView(load_more_view1);
        mAdapterView.setListViewListener(this);
        mAdapterView.setPullRefreshEnable(true);
        mSearchResultListView.setOnItemClickListener(onListItemClickListener);
        // Used only for labels on loads older than one day, in month-day form.
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("MM月dd日");
        }
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        if (mHandler == null) {
            // Runs on the main thread and drives the pull-header state of whichever view is
            // active.
            mHandler = new Handler() {

                @Override
                public void handleMessage(final Message msg) {
                    switch (msg.what) {
                        case DATE_CHANGE_NOTIFY:
                            stopListRefresh();
                            // After a completed refresh, the list moves to row 1.
                            mSearchResultListView.setSelection(1);
                            if (isWallMode) {
                                updateWallTextTime();
                            } else {
                                updateListTextTime();
                            }
                            break;
                        case LIST_VIEW_TO_SHOW_REFRESH:
                            // Scrolls the list to the top before starting its refresh animation,
                            // so the pull header is in view.
                            mSearchResultListView.setSelection(0);
                            mSearchResultListView.startRefresh(true);
                            break;
                        case LIST_VIEW_TO_SHOW_UPDATE_TIME:
                            if (isWallMode) {
                                updateWallTextTime();
                            } else {
                                updateListTextTime();
                            }
                            break;
                        case DATE_CHANGE_FAIL:
                            // Only the list view is stopped here, whatever the mode.
                            mSearchResultListView.stopRefresh();
                            break;
                        case LIST_VIEW_TO_STOP_REFRESH:
                            stopListRefresh();
                            break;
                    }
                }
            };
        }
        try {
            // The first search runs as soon as the views and handler exist, because the request's
            // update-time message needs mHandler.
            loadDataFromServer();
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        // The title bar is set up last and shows the search term.
        titleBar();
    }

    /**
     * Copies each bean field by field into the wall adapter. Its last argument is the price
     * discount, where the list variant passes delivery days instead.
     */
    private void loadLocalDataWallMode(final ArrayList<ProductBean> productList) {
        for (int i = 0; i < productList.size(); i++) {
            mResulsItemWallAdapter.addProduct(productList.get(i).getItemID(), productList.get(i).getTitle(), productList.get(i).getSpecialPrice(), productList
                    .get(i).getDiscountPrice(), productList.get(i).getOriginalPrice(), productList.get(i).getProductImgUrl(), productList.get(i)
                    .getShippingDescription(), productList.get(i).getOffPercent(), productList.get(i).getFromSiteImgUrl(), productList.get(i).getTime(),
                    productList.get(i).getCountry(), productList.get(i).getCurrency(), productList.get(i).getSticky(), productList.get(i).getTotalAmount(),
                    productList.get(i).getIsSpecial(), productList.get(i).getLabelType(), productList.get(i).getLabelContent(), productList.get(i)
                            .getIsComing(), productList.get(i).getPriceDiscount());
        }

    }

    /**
     * Copies each bean into the list adapter with the same fields as the wall variant, except that
     * the last argument is delivery days.
     */
    private void loadLocalDataListMode(final ArrayList<ProductBean> productList) {

        for (int i = 0; i < productList.size(); i++) {
            mResultsItemListAdapter.addProduct(productList.get(i).getItemID(), productList.get(i).getTitle(), productList.get(i).getSpecialPrice(), productList
                    .get(i).getDiscountPrice(), productList.get(i).getOriginalPrice(), productList.get(i).getProductImgUrl(), productList.get(i)
                    .getShippingDescription(), productList.get(i).getOffPercent(), productList.get(i).getFromSiteImgUrl(), productList.get(i).getTime(),
                    productList.get(i).getCountry(), productList.get(i).getCurrency(), productList.get(i).getSticky(), productList.get(i).getTotalAmount(),
                    productList.get(i).getIsSpecial(), productList.get(i).getLabelType(), productList.get(i).getLabelContent(), productList.get(i)
                            .getIsComing(), productList.get(i).getDeliveryDays());

        }
    }

    /**
     * Points the shared filter fields at the controls inside the given header, then restores their
     * visible state from the current sort and stock values so a mode switch keeps the chosen
     * filters. It must run before onClick uses these fields, and again whenever the active header
     * changes.
     */
    private void initSelectoptionView(SearchResultsListViewHeader searchResultsWallViewHeader) {
        mStoreTextView = (TextView) searchResultsWallViewHeader.findViewById(R.id.good_count_label);

        mSelectBySaleNomal = (LinearLayout) searchResultsWallViewHeader.findViewById(R.id.sale_count_linear_normal);
        mSelectBySaleLow = (LinearLayout) searchResultsWallViewHeader.findViewById(R.id.sale_count_linear_low);
        mSelectBySaleHigh = (LinearLayout) searchResultsWallViewHeader.findViewById(R.id.sale_count_linear_high);
        mSelectByPriceNomal = (LinearLayout) searchResultsWallViewHeader.findViewById(R.id.sale_price_linear_normal);
        mSelectByPriceLow = (LinearLayout) searchResultsWallViewHeader.findViewById(R.id.sale_price_linear_low);
        mSelectByPriceHight = (LinearLayout) searchResultsWallViewHeader.findViewById(R.id.sale_price_linear_high);
        mStoreUnchecked = (LinearLayout) searchResultsWallViewHeader.findViewById(R.id.good_count_layout_normal);
        mStoreChecked = (LinearLayout) searchResultsWallViewHeader.findViewById(R.id.good_count_layout_pressed);
        // 设置view的显示
        setSaleViewSameStatus(mSelectSaleBy);
        setPriceViewSameStatus(mSelectPriceBy);
        setStoreViewSameStatus(isOnlyCheckStore);
        // 绑定事件
        mSelectBySaleNomal.setOnClickListener(this);
        mSelectBySaleLow.setOnClickListener(this);
        mSelectBySaleHigh.setOnClickListener(this);
        mSelectByPriceNomal.setOnClickListener(this);
        mSelectByPriceLow.setOnClickListener(this);
        mSelectByPriceHight.setOnClickListener(this);
        mStoreUnchecked.setOnClickListener(this);
        mStoreChecked.setOnClickListener(this);
    }

    /**
     * Shows exactly one of the three sale layouts: ORDER_NONE shows the normal one,
     * ORDER_HIGHT_TO_LOW the "low" one and ORDER_LOW_TO_HIGH the "high" one. Any other value
     * leaves visibility unchanged.
     */
    private void setSaleViewSameStatus(int selectSaleBy) {
        switch (selectSaleBy) {
            case ORDER_NONE:
                mSelectBySaleNomal.setVisibility(View.VISIBLE);
                mSelectBySaleLow.setVisibility(View.GONE);
                mSelectBySaleHigh.setVisibility(View.GONE);
                break;
            case ORDER_HIGHT_TO_LOW:
                mSelectBySaleNomal.setVisibility(View.GONE);
                mSelectBySaleLow.setVisibility(View.VISIBLE);
                mSelectBySaleHigh.setVisibility(View.GONE);
                break;
            case ORDER_LOW_TO_HIGH:
                mSelectBySaleNomal.setVisibility(View.GONE);
                mSelectBySaleLow.setVisibility(View.GONE);
                mSelectBySaleHigh.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Keeps exactly one of the two stock layouts visible, the checked one when isChecked is true.
     */
    private void setStoreViewSameStatus(boolean isChecked) {
        if (isChecked) {
            mStoreUnchecked.setVisibility(View.GONE);
            mStoreChecked.setVisibility(View.VISIBLE);
        } else {
            mStoreUnchecked.setVisibility(View.VISIBLE);
            mStoreChecked.setVisibility(View.GONE);
        }
    }

    /**
     * Same three-way mapping as setSaleViewSameStatus, applied to the price layouts.
     */
    private void setPriceViewSameStatus(int selectPriceBy) {
        switch (selectPriceBy) {
            case ORDER_NONE:
                mSelectByPriceNomal.setVisibility(View.VISIBLE);
                mSelectByPriceLow.setVisibility(View.GONE);
                mSelectByPriceHight.setVisibility(View.GONE);
                break;
            case ORDER_HIGHT_TO_LOW:
                mSelectByPriceNomal.setVisibility(View.GONE);
                mSelectByPriceLow.setVisibility(View.VISIBLE);
                mSelectByPriceHight.setVisibility(View.GONE);
                break;
            case ORDER_LOW_TO_HIGH:
                mSelectByPriceNomal.setVisibility(View.GONE);
                mSelectByPriceLow.setVisibility(View.GONE);
                mSelectByPriceHight.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Adds one dot per banner, each with an id equal to its index, so the gallery's selection
     * listener can find dot i through findViewById(i). A null or empty list adds nothing. Every
     * dot starts in the off state.
     */
    private void InitFocusIndicatorContainer(ArrayList<ImageBean> bannerBeans) {
        if (bannerBeans != null && bannerBeans.size() > 0) {
            ImageView localImageView;
            LinearLayout.LayoutParams localLayoutParams;
            for (int i = 0; i < bannerBeans.size(); i++) {
                localImageView = new ImageView(this);
                localImageView.setId(i);
                ImageView.ScaleType localScaleType = ImageView.ScaleType.FIT_XY;
                localImageView.setScaleType(localScaleType);
                // LinearLayout.LayoutParams takes raw pixels, so each dot is 24 by 24 pixels
                // whatever the screen density.
                localLayoutParams = new LinearLayout.LayoutParams(24, 24);
                localImageView.setLayoutParams(localLayoutParams);
                localImageView.setPadding(4, 4, 4, 4);
                localImageView.setImageResource(R.drawable.bl_home_page_off);
                mBannerIndicatorContainerLayout.addView(localImageView);
            }

        }
    }

    /**
     * Fills the operation area of the given header according to the bean type. Type 0 shows a
     * horizontal strip of image tiles and type 1 shows a looping banner gallery with indicator
     * dots. Any other type leaves both areas as they were.
     */
    private void initOperateLayout(SearchResultsListViewHeader searchResultsViewHeader, OperationBean operateBean) {
        mHomeBundleView = (FrameLayout) searchResultsViewHeader.findViewById(R.id.image_wall_gallery_area);
        mHorizontalScrollView = (HorizontalScrollView) searchResultsViewHeader.findViewById(R.id.horizon_listview);
        switch (operateBean.getType()) {
            case 0:
                mHorizontalScrollView.setVisibility(View.VISIBLE);
                mHomeBundleView.setVisibility(View.GONE);
                final LinearLayout operateLinearLayout = (LinearLayout) searchResultsViewHeader.findViewById(R.id.operating_layout);
                // Old tiles are removed so that repeated loads do not stack strips on top of each
                // other.
                operateLinearLayout.removeAllViews();
                final ArrayList<ImageBean> operateIamgeUrlList = operateBean.getImageBeanList();
                for (int i = 0; i < operateIamgeUrlList.size(); i++) {
                    // The tile index is captured as a string for the click report sent when the
                    // tile is tapped.
                    final String postion = String.valueOf(i);
                    final ImageBean bean = operateIamgeUrlList.get(i);
                    final RelativeLayout layoutProduct = (RelativeLayout) mInflater.inflate(R.layout.bl_search_results_operation, null);
                    final ImageView imageView = (ImageView) layoutProduct.findViewById(R.id.operation_imagerView);
                    final TextView textView = (TextView) layoutProduct.findViewById(R.id.operation_textView);

                    imageLoader.displayImage(bean.getPhoto(), imageView, options, animateFirstListener);
                    textView.setText(bean.getName());
                    final String targetUrl = bean.getTarget();
                    layoutProduct.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            // A tile with an empty target ignores taps and is not reported.
                            if (!TextUtils.isEmpty(targetUrl)) {
                                // The click is reported under "search_result_" plus the term
                                // before navigating to the target.
                                ReportDataUtil.updataOperateResource(SearchResultsActivity.this, "search_result_" + SearchContent, "image", postion, "0",
                                        "resource_click", targetUrl);
                                ActivityUtil.GoToOtherView(mActivity, targetUrl);
                            }
                        }
                    });
                    operateLinearLayout.addView(layoutProduct);
                }
                break;
            case 1:

                mHorizontalScrollView.setVisibility(View.GONE);
                mHomeBundleView.setVisibility(View.VISIBLE);
                final ArrayList<ImageBean> mHomeBannerBeans = operateBean.getImageBeanList();
                mBannerIndicatorContainerLayout = (LinearLayout) searchResultsViewHeader.findViewById(R.id.ll_focus_indicator_container);
                // Dots from an earlier banner are cleared before new ones are added, keeping one
                // dot per current banner.
                mBannerIndicatorContainerLayout.removeAllViews();
                InitFocusIndicatorContainer(mHomeBannerBeans);

                gallery = (MyGallery) searchResultsViewHeader.findViewById(R.id.banner_gallery);
                // The adapter reports a very large count, so the gallery keeps producing positions
                // beyond the banner count.
                gallery.setAdapter(new ImageAdapter(this, mHomeBannerBeans));
                gallery.setFocusable(true);
                gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int selIndex, long id) {
                        if (mHomeBannerBeans != null && mHomeBannerBeans.size() > 0) {
                            // Gallery positions run far beyond the banner count, so they are
                            // folded back: with 3 banners, position 7 gives 7 % 3 = 1. The
                            // previous dot is switched off and dot realIndex is switched on, and
                            // mPreSelImgIndex then remembers it for the next change.
                            int realIndex = selIndex % mHomeBannerBeans.size();
                            ImageView preSelImg = (ImageView) mBannerIndicatorContainerLayout
                                    .findViewById(mPreSelImgIndex);
                            if (preSelImg != null) {
                                preSelImg.setImageDrawable(getResources()
                                        .getDrawable(R.drawable.bl_home_page_off));
                            }
                            ImageView curSelImg = (ImageView) mBannerIndicatorContainerLayout
                                    .findViewById(realIndex);
                            curSelImg.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.bl_home_page_on));
                            mPreSelImgIndex = realIndex;
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mHomeBannerBeans != null && mHomeBannerBeans.size() > 0) {
                            // Uses the same folding as the selection listener, so a tap at
                            // position 8 of 3 banners opens banner 2.
                            int index = position % mHomeBannerBeans.size();
                            String targetId = mHomeBannerBeans.get(index).getTarget();
                            // 统计数据
                            ReportDataUtil.updataOperateResource(SearchResultsActivity.this, "search_result_" + SearchContent, "image", String
                                    .valueOf(index), "0", "resource_click", targetId);
                            // The network is checked again on each tap, and the shared flag is
                            // updated with the result. The click is reported before this check.
                            UrlUtil.isConnected = NetUtil.isNetworkConnected(SearchResultsActivity.this);
                            if (UrlUtil.isConnected) {
                                // A banner with an empty target is reported but does not navigate.
                                if (!TextUtils.isEmpty(targetId)) {
                                    ReportDataUtil.statsRefreshAction(mActivity, "search_list_opeartion");
                                    ActivityUtil.GoToOtherView(mActivity, targetId);
                                }
                            } else {
                                showToast("加载失败，请检查网络再试...");
                            }
                        }
                    }

                });
                break;
        }


    }

    /**
     * Parses the operation response: data.type goes into a new OperationBean, and each entry of
     * data.items becomes an ImageBean with tip as its name, plus its photo and targetUrl. When
     * items is missing or empty it returns before touching the header, so earlier operation
     * content stays on screen. Otherwise the bean is rendered into the header of the current mode.
     */
    private void initOperationData(String jsonString) throws JSONException {
        final JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        if (mOperateIamgeUrlList == null) {
            mOperateIamgeUrlList = new ArrayList<ImageBean>();
        } else {
            mOperateIamgeUrlList.clear();
        }
        JSONObject jsonObj = JsonHelper.getJSONObject(messageContents_obj, "data");
        mOperationBean = new OperationBean();
        mOperationBean.setType(JsonHelper.getInt(jsonObj, "type"));
        JSONArray jsonArray = JsonHelper.getJSONArray(jsonObj, "items");
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            ImageBean imageBean = new ImageBean();
            final JSONObject obj = JsonHelper.getJSONObject(jsonArray, i);
            imageBean.setName(JsonHelper.getString(obj, "tip"));
            imageBean.setPhoto(JsonHelper.getString(obj, "photo"));
            imageBean.setTarget(JsonHelper.getString(obj, "targetUrl"));
            mOperateIamgeUrlList.add(imageBean);
        }
        mOperationBean.setImageBeanList(mOperateIamgeUrlList);
        if (isWallMode) {
            initOperateLayout(mSearchResultsWallViewHeader, mOperationBean);
        } else {
            initOperateLayout(mSearchResultsListViewHeader, mOperationBean);
        }

    }

    /**
     * The back button in the title bar closes this screen, and the page title is the search term.
     */
    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle(SearchContent, 0);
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

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        ReportDataUtil.updataBrowse(this, "end", "/search/" + SearchContent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        ReportDataUtil.updataBrowse(this, "begin", "/search/" + SearchContent);

    }

    /**
     * Starts a first-page search with the current filters. The update-time message is queued
     * before the request, so the label shows the age of the previous load. Network state comes
     * from the cached UrlUtil.isConnected flag and is not checked again here. For the term "shoe"
     * with the stock filter on, price sort 0 and no sales sort, the parameters are q=shoe,
     * amountFilter=true, priceSort=0 and salesSort=-1.
     */
    private void loadDataFromServer() throws JSONException {
        showWaitingDialog("正在加载...");
        reflush2UpdateTextTime();
        if (UrlUtil.isConnected) {
            final ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("q", SearchContent));
            params.add(new BasicNameValuePair("amountFilter", String.valueOf(isOnlyCheckStore)));
            params.add(new BasicNameValuePair("priceSort", String.valueOf(mSelectPriceBy)));
            params.add(new BasicNameValuePair("salesSort", String.valueOf(mSelectSaleBy)));
            // The response is delivered to requestHandler, which dismisses the waiting dialog.
            NetUtil.downloadString(UrlUtil.Endpoint + "search", params, requestHandler);
        } else {
            dismissWaitingDialog();
            showToast("网络不可用...");
        }
    }

    /**
     * Requests operation content without parameters. The response goes to requestOperationHandler,
     * which dismisses the dialog shown here.
     */
    private void loadOperation() throws JSONException {
        showWaitingDialog("正在加载...");
        if (UrlUtil.isConnected) {
            NetUtil.downloadString(UrlUtil.Endpoint + "search/spread_on_search_result", null, requestOperationHandler);
        } else {
            showToast("网络不可用...");
        }

    }

    /**
     * Parses the "data" array into mProductBeans and switches the screen between the empty layout
     * and the active result view. It runs before the adapters are rebuilt in requestHandler, which
     * then read mProductBeans.
     */
    public void initData(final String jsonString) throws JSONException {

        final JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        final JSONArray productList = JsonHelper.getJSONArray(messageContents_obj, "data");
        // The static list is reused: it is cleared rather than replaced.
        if (mProductBeans == null) {
            mProductBeans = new ArrayList<ProductBean>();
        } else {
            mProductBeans.clear();
        }
        // 判断是否有商品信息
        if (productList.length() <= 0) {
            // With no products, both result views and all three buttons are hidden and the empty
            // layout is shown.
            mAdapterView.setVisibility(View.GONE);
            mSearchResultListView.setVisibility(View.GONE);
            mResultEmptyView.setVisibility(View.VISIBLE);
            mListModeButton.setVisibility(View.GONE);
            mWallModeButton.setVisibility(View.GONE);
            mTopViewButton.setVisibility(View.GONE);
        } else {
            if (isWallMode) {
                // With results, the active view is shown along with only the button that leads to
                // the other mode.
                mAdapterView.setVisibility(View.VISIBLE);
                mListModeButton.setVisibility(View.VISIBLE);
                mSearchResultListView.setVisibility(View.GONE);
                mWallModeButton.setVisibility(View.GONE);
            } else {
                mSearchResultListView.setVisibility(View.VISIBLE);
                mAdapterView.setVisibility(View.GONE);
                mWallModeButton.setVisibility(View.VISIBLE);
                mListModeButton.setVisibility(View.GONE);
            }
            mResultEmptyView.setVisibility(View.GONE);
            mTopViewButton.setVisibility(View.VISIBLE);
        }
        // Parsing happens after the visibility changes, and both run on the main thread before any
        // adapter sees the list.
        jsonToList(productList, mProductBeans);
    }

    /**
     * Appends one ProductBean per JSON object, mapping server keys to bean fields. The
     * internationalFreight value fills both the shipping description and the international
     * freight, and promotionPrice fills offPercent. cursor is read as a long for paging.
     */
    private void jsonToList(JSONArray productList, ArrayList<ProductBean> productBeans) {
        for (int i = 0; i < productList.length(); i++) {
            mProductItem = new ProductBean();
            final JSONObject obj = JsonHelper.getJSONObject(productList, i);
            mProductItem.setItemID(JsonHelper.getString(obj, "id"));
            mProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
            mProductItem.setTitle(JsonHelper.getString(obj, "name"));
            mProductItem.setOriginalPrice(JsonHelper.getString(obj, "price"));
            mProductItem.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
            mProductItem.setFromSiteImgUrl(JsonHelper.getString(obj, "supplierLogo"));
            mProductItem.setShippingDescription(JsonHelper.getString(obj, "internationalFreight"));
            mProductItem.setLikeCount(JsonHelper.getString(obj, "likes"));
            mProductItem.setTime(JsonHelper.getString(obj, "time"));
            mProductItem.setInternationalFreight(JsonHelper.getString(obj, "internationalFreight"));
            mProductItem.setOverseasFreight(JsonHelper.getString(obj, "overseasFreight"));
            mProductItem.setHomeFreight(JsonHelper.getString(obj, "homeFreight"));
            mProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
            mProductItem.setOffPercent(JsonHelper.getString(obj, "promotionPrice"));
            mProductItem.setCountry(JsonHelper.getString(obj, "country"));
            mProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
            mProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
            mProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
            mProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
            mProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
            mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
            mProductItem.setPriceDiscount(JsonHelper.getString(obj, "priceDiscount"));
            mProductItem.setDeliveryDays(JsonHelper.getString(obj, "deliveryDays"));
            productBeans.add(mProductItem);
        }
    }

    @Override
    public void onRefresh() {
        // Unlike loadDataFromServer, this re-checks the network and stores the result in the
        // shared flag before reloading.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            // 下拉刷新相应
            /** 统计数据 **/
            ReportDataUtil.updataClick(this, "pull_refresh", "/search/" + SearchContent, null, null);
            try {
                loadDataFromServer();
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast("刷新失败，请检查网络再试...");
        }
    }

    public void clickToTop(final View v) {
        // Affects only the list view, whatever the current mode.
        mSearchResultListView.setSelection(0);
    }

    public void OnBackClick(final View v) {
        finish();
    }

    /**
     * Requests the next page with the same filters plus the cursor of the last product held. If
     * that product's cursor is 4711, the request carries cursor=4711. It expects mProductBeans to
     * hold at least one product, since it reads the final element; when the list is null nothing
     * is sent.
     */
    private void LoadMoreDataFromServer() {
        if (UrlUtil.isConnected) {
            if (mProductBeans != null) {
                final Long last_curser = mProductBeans.get(mProductBeans.size() - 1).getCursor();
                // 加载更多
                final ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("q", SearchContent));
                params.add(new BasicNameValuePair("amountFilter", String.valueOf(isOnlyCheckStore)));
                params.add(new BasicNameValuePair("priceSort", String.valueOf(mSelectPriceBy)));
                params.add(new BasicNameValuePair("salesSort", String.valueOf(mSelectSaleBy)));
                params.add(new BasicNameValuePair("cursor", String.valueOf(last_curser)));
                // Unlike first-page loads, this response goes to LoadMoreHandler and no waiting
                // dialog is shown.
                NetUtil.downloadString(UrlUtil.Endpoint + "search", params, LoadMoreHandler);

            }
        } else {
            showToast("网络不可用...");
        }
    }

    /**
     * Picks the last-updated text for the wall header from the age of mUpdateDateTime. An age
     * under a minute rounds up to 1 minute, so 30 s shows 1, and 150 s shows 150 / 60 = 2 minutes.
     * 7,200 s shows 2 hours. An age of 86,400 to 89,999 s makes diffTimeHours exactly 24 and shows
     * 1 day. Anything older shows the load date in month-day form.
     */
    private void updateWallTextTime() {
        // 当前没有刷新过，显示如：上次更新：从未
        if (mUpdateDateTime == 0) {
            mAdapterView.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
        } else {
            // 距离本次更新时间一个小时以内，显示如：上次更新：n分钟前
            final long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
            if (diffTimeSecs < 60 * 60) {
                final Resources resources = getResources();
                if (resources != null) {
                    mAdapterView.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min, diffTimeSecs < 60 ? 1 : diffTimeSecs / 60));
                }
        } else {
            // 24小时以内，显示如：上次更新：n小时前
                final long diffTimeHours = diffTimeSecs / 3600;
                if (diffTimeHours < 24) {
                    mAdapterView.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeHours));
            } else {
                // 正好24小时显示1天前，否则显示如：上次更新：x月y日
                if (diffTimeHours == 24) {
                        mAdapterView.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, 1));
                } else {
                        mAdapterView.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date,
                                mDateFormat.format(new Date(mUpdateDateTime))));
                    }
                }
            }
        }
    }

    /**
     * Applies the same age rules as updateWallTextTime, but writes the label to the list view's
     * header.
     */
    private void updateListTextTime() {
        // 当前没有刷新过，显示如：上次更新：从未
        if (mUpdateDateTime == 0) {
            mSearchResultListView.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
        } else {
            // 距离本次更新时间一个小时以内，显示如：上次更新：n分钟前
            final long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
            if (diffTimeSecs < 60 * 60) {
                final Resources resources = getResources();
                if (resources != null) {
                    mSearchResultListView.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min, diffTimeSecs < 60 ? 1
                            : diffTimeSecs / 60));
                }
        } else {
            // 24小时以内，显示如：上次更新：n小时前
                final long diffTimeHours = diffTimeSecs / 3600;
                if (diffTimeHours < 24) {
                    mSearchResultListView.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeHours));
            } else {
                // 正好24小时显示1天前，否则显示如：上次更新：x月y日
                if (diffTimeHours == 24) {
                        mSearchResultListView.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, 1));
                } else {
                        mSearchResultListView.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date,
                                mDateFormat.format(new Date(mUpdateDateTime))));
                    }
                }
            }
        }
    }

    /**
     * Stops both the refresh and the load-more indicators, but only on the view of the current
     * mode.
     */
    private void stopListRefresh() {
        if (isWallMode) {
            mAdapterView.stopLoadMore();
            mAdapterView.stopRefresh();
        } else {
            mSearchResultListView.stopRefresh();
            mSearchResultListView.stopLoadMore();
        }
    }

    /**
     * Removing any pending message first means repeated calls leave only one update-time message
     * in the queue.
     */
    private void reflush2UpdateTextTime() {
        mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
        mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }

    /**
     * Reads the stored load time under the key named after the preferences file, or 0 if none was
     * saved.
     */
    private long getUpdateDateTime() {
        return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
    }

    /**
     * commit writes synchronously and returns whether it succeeded. The field changes only on
     * success, so the label never shows a time that was not stored.
     */
    private void setUpdateDateTime(long nowTime) {
        if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime).commit()) {
            mUpdateDateTime = nowTime;
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Re-checks the network first. When offline nothing happens and no message is shown,
        // unlike onRefresh.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            /**加载更多---统计数据*/
            ReportDataUtil.updataClick(this, "drag_load_more", "/search/" + SearchContent, null, null);
            // The analytics event is sent before the request, so it counts attempts rather than
            // loaded pages.
            LoadMoreDataFromServer();
        }
    }

    private Handler requestHandler = new Handler() {

        // Handles the first-page search response on the main thread. msg.what carries the
        // transport outcome: 0, 200 and 201 mean a body arrived, and 2046 means a timeout. The
        // body's own code must be 200; if it is missing or not an int, SyncFlag stays 0 and a
        // failure toast is shown.
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    // The load time is saved and both views stop refreshing as soon as any body
                    // arrives, before its code is checked.
                    setUpdateDateTime(System.currentTimeMillis());
                    mSearchResultListView.stopRefresh();
                    mAdapterView.stopRefresh();
                    final String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        final JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }

                        if (SyncFlag == 200) {
                            try {
                                setUpdateDateTime(System.currentTimeMillis());
                                // A JSONException from initData is dropped, and the adapter is
                                // still built from whatever mProductBeans holds.
                                initData(jsonString);
                            } catch (final JSONException e) {
                            }
                            // 初始化radapter并载入数据
                            if (isWallMode) {
                            	// 先清楚以前数据
                            	mResulsItemWallAdapter = new SearchResultstemWallAdapter(mActivity, mProductBeans);
                            	// A fresh adapter is built for each first-page load and cleaned
                            	// before it is attached. Its rows are then added one by one from
                            	// mProductBeans by loadLocalDataWallMode.
                            	mResulsItemWallAdapter.clean();
                            	mAdapterView.setAdapter(mResulsItemWallAdapter);
                            	if (mProductBeans == null || mResulsItemWallAdapter == null) {
                            		return;
                            	}
                            	loadLocalDataWallMode(mProductBeans);
                            } else {
                            	// List mode follows the same steps with the list adapter, which
                            	// also gets the shared image loader.
                            	mResultsItemListAdapter = new SearchResultsListItemAdapter(mActivity, mProductBeans, imageLoader);
                            	mResultsItemListAdapter.clean();
                            	mSearchResultListView.setAdapter(mResultsItemListAdapter);
                            	if (mProductBeans == null || mResultsItemListAdapter == null) {
                            		return;
                            	}
                            	loadLocalDataListMode(mProductBeans);
                            }
                            // 加载活动数据
                            final Handler handler = new Handler();
                            // postAtTime takes an absolute uptime in milliseconds. Once the device
                            // has been up longer than 300 ms, that time has passed, so the
                            // operation request runs on a later pass of the main loop, after this
                            // handler has dismissed the dialog.
                            handler.postAtTime(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        loadOperation();
                                    } catch (final JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 300);
                        }else{
                        	// The body arrived but its code was not 200, so no data is shown.
                        	showToast("连接失败");
                        }
                    }
                    break;
                case 2046:
                    showToast("连接超时");
                    break;
            }
            // Reached after the success, failure and timeout branches, so one dismissal serves all
            // of them.
            dismissWaitingDialog();
            super.handleMessage(msg);
        }
    };
    /**
     * 加载更多 handler
     */
    private Handler LoadMoreHandler = new Handler() {

        // Handles a load-more response. It uses the same transport and body-code rules as
        // requestHandler but never rebuilds the adapter; it only appends.
        @Override
        public void handleMessage(final Message msg) {
            final String jsonString;
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        final JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            try {
                                final JSONArray productList = messageContents_obj.getJSONArray("data");
                                // The scratch list is reused across pages and cleared here.
                                if (mLoadMoreDatas == null) {
                                    mLoadMoreDatas = new ArrayList<ProductBean>();
                                } else {
                                    mLoadMoreDatas.clear();
                                }
                                // 判断是否有数据
                                if (productList.length() == 0) {
                                    stopListRefresh();
                                    return;
                                }
                                jsonToList(productList, mLoadMoreDatas);
                            } catch (final JSONException e) {
                                e.printStackTrace();
                                // On a parse failure it breaks out to the final stopListRefresh,
                                // and nothing is appended.
                                break;
                            }

                            // The page is appended to the full list first, so the next cursor
                            // comes from the new last product. Then only the new page's rows are
                            // added to the active adapter.
                            mProductBeans.addAll(mLoadMoreDatas);
                            if (mProductBeans != null) {
                                if (isWallMode) {
                                    loadLocalDataWallMode(mLoadMoreDatas);
                                    mAdapterView.stopLoadMore();
                                } else {
                                    loadLocalDataListMode(mLoadMoreDatas);
                                    mSearchResultListView.stopLoadMore();
                                }
                            }
                        } else {
                            showToast("连接失败");
                        }
                    }
                    break;
                case 2046:
                    showToast("连接超时");
                    break;
            }
            // The indicators are stopped for every outcome, including timeouts and unknown codes.
            stopListRefresh();
            super.handleMessage(msg);
        }

    };

    public void GotoBuy(View v) {
        // Acts only when the home screen's bottom bar exists: it selects item 2, then pops every
        // activity held by MyActivityManager 30 ms later.
        if (HomePageActivity.mBarBottom != null) {
            HomePageActivity.mBarBottom.setCurrentItem(2);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    MyActivityManager.getActivityManager().popAllActivity();
                }
            }, 30);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toTop:
                // 统计点击
                ReportDataUtil.updataClick(this, "click_to_top", "/search/" + SearchContent, null, null);
                // Wall mode returns to the top by setting the current adapter again rather than
                // selecting a row. Nothing happens before the first wall adapter exists.
                if (isWallMode) {
                    if (mAdapterView != null && mResulsItemWallAdapter != null) {
                        mAdapterView.setAdapter(mResulsItemWallAdapter);
                    }
                } else {
                    mSearchResultListView.setSelection(0);
                }
                break;
            // Switching to wall mode swaps the buttons and views, rebinds the filter fields to the
            // wall header, and reloads because each mode's adapter is built only by
            // requestHandler.
            case R.id.mode_change_button_wall: // 变成瀑布流模式
                mWallModeButton.setVisibility(View.GONE);
                mListModeButton.setVisibility(View.VISIBLE);
                mAdapterView.setVisibility(View.VISIBLE);
                mSearchResultListView.setVisibility(View.GONE);
                isWallMode = true;
                initSelectoptionView(mSearchResultsWallViewHeader);
                // 重新加载数据
                try {
                    loadDataFromServer();
                } catch (final JSONException e1) {
                    e1.printStackTrace();
                    return;
                }
                break;
            // Switching to list mode mirrors the wall switch: it rebinds the filter fields to the
            // list header and reloads into a new list adapter.
            case R.id.mode_change_button_list: // 变成列表模式
                mListModeButton.setVisibility(View.GONE);
                mWallModeButton.setVisibility(View.VISIBLE);
                mAdapterView.setVisibility(View.GONE);
                mSearchResultListView.setVisibility(View.VISIBLE);
                isWallMode = false;
                initSelectoptionView(mSearchResultsListViewHeader);
                // 重新加载数据
                try {
                    loadDataFromServer();
                } catch (final JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            // Turns the stock filter on and reloads. Only the uncheck branch below logs an
            // analytics event.
            case R.id.good_count_layout_normal:
                isOnlyCheckStore = true;
                mStoreUnchecked.setVisibility(View.GONE);
                mStoreChecked.setVisibility(View.VISIBLE);
                // 加载数据
                try {
                    loadDataFromServer();
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Turns the stock filter off, logs "false", then reloads.
            case R.id.good_count_layout_pressed:
                isOnlyCheckStore = false;
                ReportDataUtil.updataClick(mActivity, "search_filter_amount", String.valueOf(isOnlyCheckStore), null, null);
                mStoreUnchecked.setVisibility(View.VISIBLE);
                mStoreChecked.setVisibility(View.GONE);
                // 加载数据
                try {
                    loadDataFromServer();
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Sales sort moves from none to 0, and the price sort is reset so that only one sort
            // is active. The logged value is ORDER_NONE, the state the tap left.
            case R.id.sale_count_linear_normal:
                mSelectBySaleNomal.setVisibility(View.GONE);
                mSelectBySaleLow.setVisibility(View.VISIBLE);
                mSelectBySaleHigh.setVisibility(View.GONE);
                mSelectSaleBy = ORDER_HIGHT_TO_LOW;
                resetPriceView();
                ReportDataUtil.updataClick(mActivity, "search_filter_sale", String.valueOf(ORDER_NONE), null, null);
                // 加载数据
                try {
                    loadDataFromServer();
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Sales sort moves from 0 to 1; the logged value is the new one, 1.
            case R.id.sale_count_linear_low:
                mSelectBySaleNomal.setVisibility(View.GONE);
                mSelectBySaleLow.setVisibility(View.GONE);
                mSelectBySaleHigh.setVisibility(View.VISIBLE);
                mSelectSaleBy = ORDER_LOW_TO_HIGH;
                ReportDataUtil.updataClick(mActivity, "search_filter_sale", String.valueOf(mSelectSaleBy), null, null);
                resetPriceView();
                // 加载数据
                try {
                    loadDataFromServer();
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Sales sort moves from 1 back to none; the logged value is 0.
            case R.id.sale_count_linear_high:
                mSelectBySaleNomal.setVisibility(View.VISIBLE);
                mSelectBySaleLow.setVisibility(View.GONE);
                mSelectBySaleHigh.setVisibility(View.GONE);
                mSelectSaleBy = ORDER_NONE;
                ReportDataUtil.updataClick(mActivity, "search_filter_sale", String.valueOf(ORDER_HIGHT_TO_LOW), null, null);
                resetPriceView();
                // 加载数据
                try {
                    loadDataFromServer();
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Price sort moves from none to 0 and the sales sort is reset; the logged value is
            // ORDER_NONE.
            case R.id.sale_price_linear_normal:
                mSelectByPriceNomal.setVisibility(View.GONE);
                mSelectByPriceLow.setVisibility(View.VISIBLE);
                mSelectByPriceHight.setVisibility(View.GONE);
                mSelectPriceBy = ORDER_HIGHT_TO_LOW;
                ReportDataUtil.updataClick(mActivity, "search_filter_price", String.valueOf(ORDER_NONE), null, null);
                resetSaleView();
                // 加载数据
                try {
                    loadDataFromServer();
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Price sort moves from 0 to 1; the logged value is the new one, 1.
            case R.id.sale_price_linear_low:
                mSelectByPriceNomal.setVisibility(View.GONE);
                mSelectByPriceLow.setVisibility(View.GONE);
                mSelectByPriceHight.setVisibility(View.VISIBLE);
                mSelectPriceBy = ORDER_LOW_TO_HIGH;
                ReportDataUtil.updataClick(mActivity, "search_filter_price", String.valueOf(mSelectPriceBy), null, null);
                resetSaleView();
                // 加载数据
                try {
                    loadDataFromServer();
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Price sort moves from 1 back to none; the logged value is 0.
            case R.id.sale_price_linear_high:
                mSelectByPriceNomal.setVisibility(View.VISIBLE);
                mSelectByPriceLow.setVisibility(View.GONE);
                mSelectByPriceHight.setVisibility(View.GONE);
                mSelectPriceBy = ORDER_NONE;
                ReportDataUtil.updataClick(mActivity, "search_filter_price", String.valueOf(ORDER_HIGHT_TO_LOW), null, null);
                resetSaleView();
                // 加载数据
                try {
                    loadDataFromServer();
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Puts the sales controls back to their normal state and clears the sales sort, so the next
     * request sends salesSort=-1.
     */
    private void resetSaleView() {
        mSelectBySaleNomal.setVisibility(View.VISIBLE);
        mSelectBySaleLow.setVisibility(View.GONE);
        mSelectBySaleHigh.setVisibility(View.GONE);
        mSelectSaleBy = ORDER_NONE;
    }

    /**
     * Puts the price controls back to their normal state and clears the price sort, so the next
     * request sends priceSort=-1.
     */
    private void resetPriceView() {
        mSelectByPriceNomal.setVisibility(View.VISIBLE);
        mSelectByPriceLow.setVisibility(View.GONE);
        mSelectByPriceHight.setVisibility(View.GONE);
        mSelectPriceBy = ORDER_NONE;
    }

    @Override
    protected void reInitData() {
    }

    @Override
    public void onBeforeChangeHeight() {
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading in this process. The
     * static synchronized list records shown URIs across every instance, so later loads of the
     * same URI appear without the animation. Null bitmaps are ignored.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
            if (loadedImage != null) {
                final ImageView imageView = (ImageView) view;
                final boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Handles the operation response. On a body code of 200 it renders the content through
     * initOperationData; any other code shows nothing, and only a timeout shows a toast.
     */
    private Handler requestOperationHandler = new Handler() {

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    final String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        final JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            try {
                                initOperationData(jsonString);
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2046:
                    showToast("连接超时");
                    break;
            }
            // Closes the waiting dialog that loadOperation showed, whatever the outcome.
            dismissWaitingDialog();
            super.handleMessage(msg);
        }
    };

    /**
	 * 图片适配器
	 */
	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context _context;
		private ArrayList<ImageBean> mHomeBannerBeans;

		/**
		 * Keeps the banner list it is given, which is the same list the gallery listeners read, so
		 * positions map to the same banners.
		 */
		public ImageAdapter(Context context, ArrayList<ImageBean> homeBannerBeans) {
			_context = context;
			mInflater = LayoutInflater.from(context);
			mHomeBannerBeans = homeBannerBeans;
		}

		/**
		 * Reports Integer.MAX_VALUE unless there is exactly one banner, so positions keep running
		 * past the banner count and getView wraps them. A single banner gets a count of 1 and does
		 * not repeat. A null list also reports MAX_VALUE.
		 */
		@Override
		public int getCount() {
			if (mHomeBannerBeans == null || mHomeBannerBeans.size() != 1) {
				return Integer.MAX_VALUE;
			}
			return 1;
		}

		/**
		 * Returns the raw position; callers fold it by the banner count themselves.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the holder stored in convertView's tag when there is one. The image is sized to
		 * full screen width at the 720 by 316 ratio, so a 1080 px wide screen gives 1080 * 316 /
		 * 720 = 474 px of height.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.home_banner_item, null);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.banner_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DisplayMetrics dm = new DisplayMetrics();
			dm = _context.getApplicationContext().getResources().getDisplayMetrics();
			final int screenWidth = dm.widthPixels;
			int heightPixels = dm.heightPixels;
			ViewGroup.LayoutParams laParams = viewHolder.imageView.getLayoutParams();
			// 图片的比例 是720*316
			laParams.height = (screenWidth * 316) / 720;
			laParams.width = screenWidth;
			viewHolder.imageView.setLayoutParams(laParams);
			try {
				// The banner is chosen by position modulo the list size, so position 10 with 3
				// banners shows index 1. Any exception from that lookup or the load is dropped and
				// the sized view is returned without an image; for example, an empty list makes
				// the modulo divide by zero.
				imageLoader.displayImage(mHomeBannerBeans.get(position % mHomeBannerBeans.size()).getPhoto(), viewHolder.imageView, options);
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	/**
	 * Caches the banner ImageView in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		ImageView imageView;
	}

}
