/*
 * Shows a list of approved topics sorted by votes, loaded from the server with a file cache as
 * fallback, plus pull-to-refresh, cursor-based paging and a "last refreshed" label. onCreate and
 * onRefresh call loadDataFromServer, and the download result reaches requestHandler. A body with
 * code 200 is saved to the cache, parsed by initData into the static mProductBeans, and shown
 * through a new WishTimeAdapter that loadDataFromLocal fills; other body codes and offline starts
 * go through loadLocalResource instead. onLoadMore requests the page after the last bean's cursor,
 * LoadMoreHandler appends that page, mHandler carries list-state messages (stop refreshing, redraw
 * the time label), and the time of the last response is kept in SharedPreferences so the label
 * survives restarts. Dragging the list also shows or hides the bottom toolbar of WantBuyActivity.
 */
package com.vellarex.haigou.ui.wantbuy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.data.beans.ToBuyListBean;
import com.vellarex.haigou.logic.homeview.WishTimeAdapter;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.HomeListViewHeader;
import com.vellarex.haigou.ui.homeview.MyGallery;
import com.vellarex.haigou.ui.homeview.RefreshableView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's listener: MyListView calls onRefresh on pull-down and onLoadMore at the
 * bottom, while the two download Handlers below get results on the main thread. Several fields are
 * public static, so the list, the loaded beans and the last parsed item are shared by every
 * instance and readable from other classes; a new instance overwrites them.
 */
public class ByLikeView extends BaseListViewActivity implements MyListView.MyListViewListener {
    /** TAG for log */
    private String TAG = "HomeActivity";
    /**
     * Environment.getDataDirectory() returns "/data", so this resolves to
     * "/data/data/com.vellarex.haigou/vellarex/tempfile/".
     */
    private final String FILE_PATH = "/data" + Environment.getDataDirectory() + "/com.vellarex.haigou/vellarex/tempfile/";

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * First visible row seen during the last finger drag; onScroll compares the current first row
     * against it to tell the scroll direction.
     */
    private int lastVisibleItemPosition;
    private int lvIndex;
    public static String updateTime;

    private RefreshableView mPullToRefreshView;

    private SimpleDateFormat mDateFormat;
    /** preferences file name */
    private static final String PREFERENCES_FILE_NAME = "channel_update_times";
    /** save update date time by listview stop refresh */
    private SharedPreferences mPreferences;

    /** update status for display text */
    private static final int DATE_CHANGE_NOTIFY = 1;
    private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
    private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
    private static final int DATE_CHANGE_FAIL = 4;
    private static final int LIST_VIEW_TO_STOP_REFRESH = 5;

    public HomeListViewHeader mHomeListViewHeader;

    /** stop listview refresh */
    private Handler mHandler;

    private Activity mActivity;

    /**
     * Static so other classes can reach the list; each onCreate reassigns it, and every message in
     * both Handlers works on whichever list was assigned last.
     */
    public static MyListView mList;
    private WishTimeAdapter mAdapter;
    /**
     * Beans of the pages shown now. initData clears and refills this same list instead of
     * replacing it, and LoadMoreHandler appends to it, so its last element holds the cursor of the
     * latest page that returned items.
     */
    public static ArrayList<ToBuyListBean> mProductBeans; // 商品信息

    public static ArrayList<CurrencyBean> mCurrencyBeans; // 币种对象集合
    /**
     * Temporary holder for the bean being parsed; once parsing ends it refers to the last item
     * added.
     */
    public static ToBuyListBean mProductItem = null;
    public static CurrencyBean mCurrencyItem = null;
    private DisplayImageOptions options;
    private DisplayImageOptions options_banner;
    /** update list view datetime */
    private long mUpdateDateTime;
    /** default refresh diff 36 min */
    private static final long DIFF_UPDATE_TIME = 2160000L;
    /** list view refresh diff 1 min */
    private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 60000L;
    private ProgressDialog mWaitDialog;

    private LinearLayout reload_view;

    private LinearLayout pointLinear; //焦点图的指示点

    public static MyGallery gallery = null;
    /**
     * Items of the most recent load-more page only; cleared for each page before they are appended
     * to mProductBeans and the adapter.
     */
    public ArrayList<ToBuyListBean> mLoadMoreDatas;

    private LinearLayout ll_focus_indicator_container = null; //指示点的容器

    private ArrayList<Drawable> imgList = new ArrayList<Drawable>(); //滚动图片大的list
    private int preSelImgIndex = 0; //开始选中的指示点

    /**
     * True only while the user drags the list with a finger; a fling or the idle state clears it,
     * so onScroll toggles the toolbar only during direct dragging.
     */
    private boolean scrollFlag = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.want_buy_listview);

        mPullToRefreshView = (RefreshableView) findViewById(R.id.main_pull_refresh_view);

        reload_view = (LinearLayout) findViewById(R.id.reload_view);
        Button reload_btn = (Button) reload_view.findViewById(R.id.reload_btn);
        reload_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        MobclickAgent.onResume(this);

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        options_banner = new DisplayImageOptions.Builder().showStubImage(R.color.grey_color_1)
        .showImageForEmptyUri(R.color.grey_color_1).showImageOnFail(R.color.grey_color_1).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).cacheOnDisc(true).build();

        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("MM月dd日");
        }

        // 刷新时间用的
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        // Created before anything posts to it, because loadDataFromServer calls
        // reflush2UpdateTextTime, which sends to this handler later in onCreate.
        if (mHandler == null) {
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    // 刷新列表状态
                        case DATE_CHANGE_NOTIFY:
                            // DATE_CHANGE_NOTIFY has no break: it ends the refresh and load-more
                            // states and then falls through to redraw the time label as well.
                            stopListRefresh();
                        case LIST_VIEW_TO_SHOW_UPDATE_TIME:
                            updateTextTime();
                            break;
                        case LIST_VIEW_TO_SHOW_REFRESH:
                            mList.setSelection(0);
                            mList.startRefresh(true);
                            break;
                        case LIST_VIEW_TO_STOP_REFRESH:
                            stopListRefresh();
                            break;
                        case DATE_CHANGE_FAIL:
                            // Unlike LIST_VIEW_TO_STOP_REFRESH, this ends only the pull-to-refresh
                            // state and leaves any load-more state running.
                            mList.stopRefresh();
                            break;
                    }
                }

            };
        }

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.vellarex.action.homeview");
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // Android throws when unregistering a receiver that was never registered.
        registerReceiver(mBroadcastReciver, intentFilter);

        mActivity = (Activity) this;
        mList = (MyListView) findViewById(R.id.list);
        // Routes the list's pull-down and reach-bottom gestures to onRefresh and onLoadMore of
        // this activity.
        mList.setListViewListener(this);

        mList.setFooterDividersEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER);
        mList.addFooterView(load_foot_view);
        mList.setCanLoadMore(true);
        mList.setLoadMoreView(load_more_view);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // List positions run one ahead of bean indexes, so position p opens
                // mProductBeans.get(p - 1), and a position past the bean count, such as the
                // footer, returns early. For example, with 10 beans position 1 opens bean 0 and
                // position 11 does nothing.
                if (mProductBeans == null || arg2 > mProductBeans.size()) {
                    return;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", mProductBeans.get(arg2 - 1).getItemID());
                map.put("name", mProductBeans.get(arg2 - 1).getTitle());
                // The analytics event records the product id and title, even when the network
                // check below then blocks navigation.
                MobclickAgent.onEvent(mActivity, "首页列表点击", map);

                // Connectivity is checked again at click time and stored in the shared
                // UrlUtil.isConnected flag, which the loading methods here also read.
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if (UrlUtil.isConnected) {
                    Intent it = new Intent(ByLikeView.this, ToBuyDetailsActivity.class);
                    // The detail screen receives the topic id and status, not the product id sent
                    // to analytics.
                    it.putExtra("id", mProductBeans.get(arg2 - 1).getId());
                    it.putExtra("status", mProductBeans.get(arg2 - 1).getStatus());
                    startActivity(it);
                } else {
                    showToast("加载失败，请检查网络再试...");
                }
            }
        });
        
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
            }

            @Override
            public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //  firstVisibleItem目前可见的第一个条目索引位置，根据上下滑显示或隐藏底部工具栏
                //  visibleItemCount目前可见的条目个数
                if(scrollFlag){
                    // A larger first visible index means the user is scrolling down, so the bottom
                    // toolbar is hidden, and a smaller index shows it again.
                    // WantBuyActivity.bottom_Showed guards each branch, so the animation runs only
                    // when the state changes and not on every scroll callback.
                    if(firstVisibleItem > lastVisibleItemPosition){  
                        if(WantBuyActivity.bottom_Showed){
                            WantBuyActivity.doAnimOnToolBar(false);
                            WantBuyActivity.bottom_Showed = false;
                        }
                    } else if (firstVisibleItem < lastVisibleItemPosition){
                        if(!WantBuyActivity.bottom_Showed){
                            WantBuyActivity.doAnimOnToolBar(true);
                            WantBuyActivity.bottom_Showed = true;
                        }
                    }
                    // Updated only while dragging, so after a fling the next drag compares against
                    // the row where the previous drag ended.
                    lastVisibleItemPosition = firstVisibleItem;  
                }
            }
        });

        // Read before the first load so the label queued by loadDataFromServer shows the stored
        // time; 0 means no refresh time has been saved yet.
        mUpdateDateTime = getUpdateDateTime(); // 进来时获取刷新的预设时间
        // get data from net
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            try {
                // The wait dialog appears only on this first load; onRefresh calls
                // loadDataFromServer without it, and requestHandler dismisses it when the response
                // arrives.
                showWaitingDialog("加载中...");
                loadDataFromServer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mList.stopRefresh();
            // On an offline start the page cached by the last successful download is shown, if the
            // cache file exists.
            loadLocalResource(); // 加载本地数据
            showToast("刷新失败，请检查网络再试...");
        }
        // Reports only whether external storage is mounted; startup continues either way.
        if (!ExistSDCard()) {
            showToast("检测到存储卡暂时不可用，蜜淘部分功能可能不能用");
        }
    }

    private boolean ExistSDCard() {
        // True only for MEDIA_MOUNTED; a read-only mount or any other state gives false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;

    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * 加载数据服务器
     * 
     * @throws JSONException
     */
    public void loadDataFromServer() throws JSONException {
        // Queues a label redraw first, so the text reflects mUpdateDateTime from before this
        // request; the saved time changes only when requestHandler receives a response.
        reflush2UpdateTextTime();
        
        if (UrlUtil.isConnected) {
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lastItemID", "Action");
            jsonObject.put("timestamp", "Login");
            params.add(new BasicNameValuePair("json", jsonObject.toString()));
            // The response goes to requestHandler, which replaces the whole list; paging uses the
            // same query plus a cursor and sends its result to LoadMoreHandler instead.
            NetUtil.downloadString(UrlUtil.Endpoint + "" + "topics/?status=APPROVED&sort=votes&direction=desc", null,
                    requestHandler);
        } else {
            // Offline here also closes the wait dialog and ends the refresh state, so the list is
            // not left showing progress.
            dismissWaitingDialog();
            mList.stopRefresh();
            showToast("网络不可用...");
        }
    }

    /**
     * Rebuilds the list from the body requestHandler saved: the file is read fully, trimmed,
     * parsed by initData and shown through a new adapter. A missing file returns with the list
     * unchanged, and any failure while reading or parsing is swallowed, so the caller gets no
     * signal when nothing was shown.
     */
    private void loadLocalResource() {
        InputStream instreamChannelInfo = null;
        try {
            File files = new File(FILE_PATH, "bylike");
            if (!files.exists()) {
                return;
            }
            String filename = FILE_PATH + "/" + "bylike";
            instreamChannelInfo = new FileInputStream(filename);
            byte[] buffer = new byte[2048];
            int readBytesLen = 0;
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // Reads 2048-byte chunks until read returns a non-positive count; a 5000-byte file
            // takes three reads of 2048, 2048 and 904 bytes.
            while ((readBytesLen = instreamChannelInfo.read(buffer)) > 0) {
                byteStream.write(buffer, 0, readBytesLen);
            }
            // toString decodes the collected bytes with the platform default charset.
            String fileContent = byteStream.toString();
            fileContent = fileContent.trim();
            initData(fileContent);

            // A fresh adapter is built on every reload and then filled row by row from
            // mProductBeans by loadDataFromLocal.
            mAdapter = new WishTimeAdapter(mActivity, mProductBeans, imageLoader);
            mList.setAdapter(mAdapter);
            loadDataFromLocal();
        } catch (Exception e) {
        }
    }

    private String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Parses a full topics response into mProductBeans. The top-level "data" value, and each
     * item's "author" and "product" values, are read with getString and handed to
     * JsonHelper.loadJSON, so each nested object is parsed again from its text. A missing "data",
     * "topics", "author", "product" or "photos" key throws JSONException to the caller, leaving
     * the beans added before it in the list.
     */
    public void initData(String jsonString) throws JSONException {
        // parse json data
        String messageContents_obj = JsonHelper.loadJSON(jsonString).getString("data");
        JSONObject dataString_obj = JsonHelper.loadJSON(messageContents_obj);
        JSONArray tobuy_item_list = dataString_obj.getJSONArray("topics");
        int list_length = tobuy_item_list.length();

        // Cleared in place rather than replaced, so any holder of the same list reference sees the
        // new contents.
        if (mProductBeans == null) {
            mProductBeans = new ArrayList<ToBuyListBean>();
        } else {
            mProductBeans.clear();
        }

        for (int i = 0; i < list_length; i++) {
            mProductItem = new ToBuyListBean();
            JSONObject obj = JsonHelper.getJSONObject(tobuy_item_list, i);
            mProductItem.setId(JsonHelper.getString(obj, "id"));
            mProductItem.setTitle(JsonHelper.getString(obj, "title"));
            String AuthorInfoString = obj.getString("author");
            JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
            mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));
            mProductItem.setUserId(JsonHelper.getString(author_obj, "id"));
            mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
            mProductItem.setEmail(JsonHelper.getString(author_obj, "email"));
            mProductItem.setPhone(JsonHelper.getString(author_obj, "phone"));
            mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
            mProductItem.setContent(JsonHelper.getString(obj, "content"));
            mProductItem.setLink(JsonHelper.getString(obj, "link"));
            String ProductInfoString = obj.getString("product");
            JSONObject product_obj = JsonHelper.loadJSON(ProductInfoString);
            mProductItem.setItemID(JsonHelper.getString(product_obj, "id"));
            mProductItem.setLikeCount(JsonHelper.getInt(product_obj, "likeCount"));
            mProductItem.setTime(JsonHelper.getString(product_obj, "time"));
            mProductItem.setOriginalPrice(JsonHelper.getString(product_obj, "price"));
            mProductItem.setDiscountPrice(JsonHelper.getString(product_obj, "salePrice"));
            mProductItem.setShippingDescription(JsonHelper.getString(product_obj, "internationalFreight"));
            mProductItem.setOverseasFreight(JsonHelper.getString(product_obj, "overseasFreight"));
            mProductItem.setHomeFreight(JsonHelper.getString(product_obj, "homeFreight"));
            mProductItem.setFromSiteImgUrl(JsonHelper.getString(product_obj, "supplierLogo"));
            mProductItem.setCountry(JsonHelper.getString(product_obj, "country"));
            mProductItem.setCurrency(JsonHelper.getString(product_obj, "currency"));
            mProductItem.setWeight(JsonHelper.getString(product_obj, "weight"));
            mProductItem.setTax(JsonHelper.getString(product_obj, "tax"));
            mProductItem.setTariff(JsonHelper.getString(product_obj, "tariff"));
            JSONArray PhotoArray = obj.getJSONArray("photos");
            String[] photosArrayList = new String[PhotoArray.length()];
            // Copies the photo URLs into a plain array of the same length; an empty "photos" array
            // gives an empty array.
            for (int a = 0; a < PhotoArray.length(); a++) {
                photosArrayList[a] = JsonHelper.getStringFromArray(PhotoArray, a);
            }
            mProductItem.setPhotosArrayList(photosArrayList);
            mProductItem.setVotes(JsonHelper.getInt(obj, "votes"));
            mProductItem.setRates(JsonHelper.getInt(obj, "rates"));
            mProductItem.setReports(JsonHelper.getInt(obj, "reports"));
            // The cursor comes from the page-level data object, so every item of one page carries
            // the same value; LoadMoreDataFromServer reads it from the last item.
            mProductItem.setCursor(JsonHelper.getLong(dataString_obj, "cursor"));
            mProductItem.setStatus(JsonHelper.getString(obj, "status"));
            mProductItem.setReason(JsonHelper.getString(obj, "reason"));
            mProductItem.setCreated(JsonHelper.getString(obj, "created"));
            mProductItem.setModified(JsonHelper.getString(obj, "modified"));
            mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));

            // 加入mProductBeans实体集合
            mProductBeans.add(mProductItem);
        }
    }

    public void loadDataFromLocal() {
        // Feeds each bean's display fields to mAdapter in list order; mAdapter must already be
        // set, which both callers do just before. A null mProductBeans adds nothing.
        if (mProductBeans != null) {
            for (int i = 0; i < mProductBeans.size(); i++) {
                mAdapter.addProduct(mProductBeans.get(i).getId(), mProductBeans.get(i).getTitle(), mProductBeans.get(i)
                        .getNickname(), mProductBeans.get(i).getContent(), mProductBeans.get(i).getLikeCount(), mProductBeans
                        .get(i).getVotes(), mProductBeans.get(i).getRates(), mProductBeans.get(i).getReports(), mProductBeans
                        .get(i).getCreated(), mProductBeans.get(i).getPhotosArrayList(), mProductBeans.get(i).getSticky());
            }

        }
    }

    // 回到顶部
    public void clickToTop(View v) {
        // Public and taking a View so it can serve as a click handler; jumping to row 0 brings the
        // top of the list into view.
        mList.setSelection(0);
    }

    /**
     * Fades each image in over 500 ms the first time its URI finishes loading, and shows it
     * without animation afterwards. The seen URIs sit in a static synchronized list shared by all
     * instances for the life of the process, gaining an entry for each new URI.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is neither animated nor recorded, so a later successful load of the
            // same URI still fades in.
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

    private MyBroadcastReciver mBroadcastReciver = new MyBroadcastReciver();

    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.vellarex.action.homeview")) {
                intent.getStringExtra("author");
            }
        }
    }

    @Override
    public void onBeforeChangeHeight() {
    }

    @Override
    public void onRefresh() {
        // Pull-down handler: reloads the first page without the wait dialog; offline, it only ends
        // the refresh state and shows a toast, keeping the current rows.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected){
            try {
                loadDataFromServer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mList.stopRefresh();
            showToast("刷新失败，请检查网络再试...");
        }
    }

    @Override
    public void onLoadMore() {
        // Bottom-of-list handler: counts an analytics event, then requests the next page; offline,
        // it only ends the load-more state.
        MobclickAgent.onEvent(this, "首页加载更多");
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            LoadMoreDataFromServer();
        } else {
            mList.stopLoadMore();
        }
    }

    /**
     * Receives the first-page download. msg.what is the status reported by NetUtil.downloadString
     * and the body's "code" field decides what is shown: only body code 200 replaces the list from
     * the network, and other codes fall back to the cached file. For example, what 200 with body
     * code 500 shows the cache, a body without "code" leaves SyncFlag at 0 and also shows the
     * cache, and a null body leaves the list as it was.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    dismissWaitingDialog();
                    
                    // Replaces any pending stop with one 1000 ms later; the block after the switch
                    // replaces it again with a 300 ms delay, so on this path the list actually
                    // stops refreshing after 300 ms.
                    mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
                    mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 1000);
                    // The time is saved as soon as one of these statuses arrives, before the body
                    // is checked, so even a response that falls back to the cache resets the
                    // label.
                    setUpdateDateTime(System.currentTimeMillis()); // 更新时间
                    String result = (String) msg.obj;
                    if (result != null) {
                        // 解析数据
                        JSONObject messageContents_obj = JsonHelper.loadJSON(result);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        switch (SyncFlag) {
                            case 200:
                                try {
                                    // Only a body with code 200 is written to the cache file.
                                    FileUtil.localSave(result, FILE_PATH, "bylike");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // A parse error is ignored, and the beans added before it are
                                    // what the new adapter shows.
                                    initData(result);
                                } catch (JSONException e) {
                                }

                                // A new adapter replaces the old one on each successful load, so
                                // rows from earlier load-more pages are dropped and the list
                                // restarts at the first page.
                                mAdapter = new WishTimeAdapter(mActivity, mProductBeans, imageLoader);
                                mList.setAdapter(mAdapter);
                                loadDataFromLocal();
                                break;
                            default:
                                loadLocalResource();
                        }
                    }
                    break;
                // Status 2046 skips parsing and shows the cached page.
                case 2046:
                    loadLocalResource();
                    break;
            }
            // Runs for every message, including statuses the switch ignores, so the dialog is
            // closed and the list leaves its refresh state 300 ms later.
            dismissWaitingDialog();
            
            mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
            mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 300);
            super.handleMessage(msg);

        }
    };

    /**
     * Receives a next-page download, appends its items to both mProductBeans and the adapter, then
     * calls notifyDataSetChanged so the new rows appear below the existing ones.
     */
    private Handler LoadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what values 0, 200 and 201 are parsed; anything else skips parsing.
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    String result = (String) msg.obj;
                    if (result != null) {
                        // 解析数据
                        JSONObject messageContents_obj = JsonHelper.loadJSON(result);
                        // SyncFlag stays 0 when "code" is missing, and only 200 appends items; any
                        // other value appends nothing.
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        switch (SyncFlag) {
                            case 200:
                                try {
                                    String dataString = messageContents_obj.getString("data");
                                    JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
                                    JSONArray tobuy_item_list = dataString_obj.getJSONArray("topics");
                                    int list_length = tobuy_item_list.length();
                                    // Reused across pages but cleared first, so it never holds
                                    // items from an earlier page.
                                    if (mLoadMoreDatas == null) {
                                        mLoadMoreDatas = new ArrayList<ToBuyListBean>();
                                    } else {
                                        mLoadMoreDatas.clear();
                                    }
                                    for (int i = 0; i < list_length; i++) {
                                        mProductItem = new ToBuyListBean();
                                        JSONObject obj = JsonHelper.getJSONObject(tobuy_item_list, i);
                                        mProductItem.setId(JsonHelper.getString(obj, "id"));
                                        mProductItem.setTitle(JsonHelper.getString(obj, "title"));
                                        String AuthorInfoString = obj.getString("author");
                                        JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
                                        mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));
                                        mProductItem.setUserId(JsonHelper.getString(author_obj, "id"));
                                        mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
                                        mProductItem.setEmail(JsonHelper.getString(author_obj, "email"));
                                        mProductItem.setPhone(JsonHelper.getString(author_obj, "phone"));
                                        mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
                                        mProductItem.setContent(JsonHelper.getString(obj, "content"));
                                        mProductItem.setLink(JsonHelper.getString(obj, "link"));
                                        String ProductInfoString = obj.getString("product");
                                        JSONObject product_obj = JsonHelper.loadJSON(ProductInfoString);
                                        mProductItem.setItemID(JsonHelper.getString(product_obj, "id"));
                                        mProductItem.setLikeCount(JsonHelper.getInt(product_obj, "likeCount"));
                                        mProductItem.setTime(JsonHelper.getString(product_obj, "time"));
                                        mProductItem.setOriginalPrice(JsonHelper.getString(product_obj, "price"));
                                        mProductItem.setDiscountPrice(JsonHelper.getString(product_obj, "salePrice"));
                                        mProductItem.setShippingDescription(JsonHelper.getString(product_obj,
                                                "internationalFreight"));
                                        mProductItem.setOverseasFreight(JsonHelper.getString(product_obj, "overseasFreight"));
                                        mProductItem.setHomeFreight(JsonHelper.getString(product_obj, "homeFreight"));
                                        mProductItem.setFromSiteImgUrl(JsonHelper.getString(product_obj, "supplierLogo"));
                                        mProductItem.setCountry(JsonHelper.getString(product_obj, "country"));
                                        mProductItem.setCurrency(JsonHelper.getString(product_obj, "currency"));
                                        mProductItem.setWeight(JsonHelper.getString(product_obj, "weight"));
                                        mProductItem.setTax(JsonHelper.getString(product_obj, "tax"));
                                        mProductItem.setTariff(JsonHelper.getString(product_obj, "tariff"));
                                        JSONArray PhotoArray = obj.getJSONArray("photos");
                                        String[] photosArrayList = new String[PhotoArray.length()];
                                        for (int a = 0; a < PhotoArray.length(); a++) {
                                            photosArrayList[a] = JsonHelper.getStringFromArray(PhotoArray, a);
                                        }
                                        mProductItem.setPhotosArrayList(photosArrayList);
                                        mProductItem.setVotes(JsonHelper.getInt(obj, "votes"));
                                        mProductItem.setRates(JsonHelper.getInt(obj, "rates"));
                                        mProductItem.setReports(JsonHelper.getInt(obj, "reports"));
                                        // Every item of this page shares this cursor, and the next
                                        // load-more request continues from it.
                                        mProductItem.setCursor(JsonHelper.getLong(dataString_obj, "cursor"));
                                        mProductItem.setStatus(JsonHelper.getString(obj, "status"));
                                        mProductItem.setReason(JsonHelper.getString(obj, "reason"));
                                        mProductItem.setCreated(JsonHelper.getString(obj, "created"));
                                        mProductItem.setModified(JsonHelper.getString(obj, "modified"));
                                        mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
                                        mLoadMoreDatas.add(mProductItem);
                                    }
                                } catch (JSONException e) {
                                }
                                mProductBeans.addAll(mLoadMoreDatas);
                                if (mProductBeans == null) {
                                    return;
                                }
                                // Only the new page's items are passed to the adapter; rows
                                // already shown are not added again.
                                for (int j = 0; j < mLoadMoreDatas.size(); j++) {
                                    mAdapter.addProduct(mLoadMoreDatas.get(j).getId(), 
                                            mLoadMoreDatas.get(j).getTitle(), 
                                            mLoadMoreDatas.get(j).getNickname(),
                                            mLoadMoreDatas.get(j).getContent(), 
                                            mLoadMoreDatas.get(j).getLikeCount(), 
                                            mLoadMoreDatas.get(j).getVotes(),
                                            mLoadMoreDatas.get(j).getRates(), 
                                            mLoadMoreDatas.get(j).getReports(), 
                                            mLoadMoreDatas.get(j).getCreated(),
                                            mLoadMoreDatas.get(j).getPhotosArrayList(),
                                            mLoadMoreDatas.get(j).getSticky());
                                }
                                mAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
            }
            // Every response ends the load-more state, whatever its code.
            mList.stopLoadMore();
            super.handleMessage(msg);
        }
    };

    private void LoadMoreDataFromServer() {
        // Builds the next-page request from the cursor of the last loaded bean and sends the
        // response to LoadMoreHandler.
        if (UrlUtil.isConnected) {
            // Without loaded items there is no cursor to continue from, so the footer leaves its
            // loading state at once.
            if (mProductBeans == null || mProductBeans.isEmpty()) {
                mList.stopLoadMore();
                return;
            }
            // For example, if the last page returned cursor 120, the request ends with
            // "&cursor=120".
            Long last_curser = mProductBeans.get(mProductBeans.size() - 1).getCursor();
            NetUtil.downloadString(
                    UrlUtil.Endpoint + "" + "topics/?status=APPROVED&sort=votes&direction=desc" + "&cursor=" + last_curser,
                    null, LoadMoreHandler);
        } else {
            showToast("网络不可用...");
        }
    }

    /**
     * 更新刷新的时间
     */
    private void updateTextTime() {
        // mUpdateDateTime is 0 until a refresh time has been saved, and then the label shows no
        // elapsed time.
        if (mUpdateDateTime == 0) {
            mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
        } else {
            // Elapsed seconds choose the label: under 3600 s it shows whole minutes, under 24
            // whole hours it shows hours, exactly 24 whole hours shows one day, and beyond that
            // the saved month and day. For example 150 s gives 2 minutes, 7,300 s gives 2 hours
            // and 88,000 s gives one day.
            long diffTimeSecs = ((System.currentTimeMillis() - mUpdateDateTime) / 1000L);
            if (diffTimeSecs < 3600L) {
                Resources resources = getResources();
                // A null Resources skips the redraw and leaves the previous label in place.
                if (resources != null) {
                    // Starts at 1, so any gap under 60 s, including a negative one after the clock
                    // is set back, reads as one minute.
                    long diffTimeMins = 1;
                    if (diffTimeSecs >= 60L) {
                        diffTimeMins = diffTimeSecs / 60L;
                    }
                    mList.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min, diffTimeMins));
                }
            } else {
                long diffTimeHours = diffTimeSecs / 3600L;
                if (diffTimeHours < 24L) {
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeHours));
                } else if (diffTimeHours == 24) {
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, 1));
                } else {
                    // The format holds month and day only, so a refresh saved more than a year ago
                    // shows no year.
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date,
                            mDateFormat.format(new Date(mUpdateDateTime))));
                }
            }
        }
    }

    /**
     * 检查距上次刷新是否已超过刷新间隔
     */
    private boolean checkTimeIsOver(boolean isListRefresh) {
        long diffUpdateTime = isListRefresh ? DIFF_LIST_REFRESH_UPDATE_TIME : DIFF_UPDATE_TIME;
        return System.currentTimeMillis() - mUpdateDateTime < diffUpdateTime ? false : true;
    }

    private void stopListRefresh() {
        // Ends both the pull-to-refresh and the load-more states, so whichever gesture started the
        // request, its progress display is cleared.
        mList.stopRefresh();
        mList.stopLoadMore();
    }

    /**
     * 如果距上次更新已超过DIFF_UPDATE_TIME就更新一次列表
     */
    public void check2UpdateListView() {
        // With nothing saved mUpdateDateTime is 0, so the gap spans the whole epoch and this
        // always triggers; otherwise it triggers once at least 2,160,000 ms (36 minutes) have
        // passed since the last saved refresh.
        if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
            updateTextTime();
            mList.startRefreshNot2OnRefresh();
        }
    }

    /**
     * 更新刷新时间
     */
    private void reflush2UpdateTextTime() {
        // Removing a pending copy first keeps at most one label redraw queued, however often this
        // is called.
        mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
        mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }

    /**
     * 开始使列表进入显示为刷新状态,并触发刷新函数
     */
    private void reflush2UpdateListView() {
        mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
        mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
    }

    private long getUpdateDateTime() {
        // Returns 0 when nothing has been saved under this key, which updateTextTime and
        // check2UpdateListView treat as never refreshed.
        return mPreferences.getLong("channel_update_times_home", 0);
    }

    // 保存刷新时间
    private void setUpdateDateTime(long nowTime) {
        // mUpdateDateTime changes only after commit reports a successful write, so memory and
        // storage agree; after a failed write the label keeps counting from the previous time.
        if (mPreferences.edit().putLong("channel_update_times_home", nowTime).commit()) {
            mUpdateDateTime = nowTime;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the receiver registered in onCreate would outlive the activity.
        unregisterReceiver(mBroadcastReciver);
    }
}
