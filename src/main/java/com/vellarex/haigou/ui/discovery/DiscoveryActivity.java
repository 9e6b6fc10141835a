/*
 * Shows a two-tab discovery feed in a pull-to-refresh wall list, fetched from the "find" endpoint
 * with bussType set to the current tab (2 for the left tab, 0 for the right). A first page arrives
 * in requestHandler, is cached to the file "newcategory" plus the tab index, and is parsed by
 * initData into DicoveryBean lists that feed the adapter. Later pages go through onLoadMore,
 * LoadMoreDataFromServer and LoadMoreHandler, which append to the same list using the last item's
 * cursor. The static mTabIndex chooses which list, cache file, preference key, cache key and stats
 * path every step uses. A stored timestamp per tab decides whether a tab switch reuses the cache
 * or fetches again.
 */
package com.vellarex.haigou.ui.discovery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.searchview.PullWallListView;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.TimeUtils;
import com.vellarex.haigou.utils.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the header tabs and the to-top image, and as the
 * list's refresh and load-more listener, so all user actions come back to methods of this class.
 */
public class DiscoveryActivity extends BaseActivity implements View.OnClickListener, PullWallListView.MyListViewListener {

    public static final String TAG = "DiscoveryActivity";
    public static final boolean isDebug = true;//是否开启log日志

    private PullWallListView mPullWallListView;
    private TitleBar mTitleBar;
    private RelativeLayout mLeftLayout;
    private RelativeLayout mRightLayout;
    private Button mLeftButton;
    private Button mRightButton;
    /**
     * Static, so it is shared by every instance and outlives a single screen until onDestroy puts
     * it back to 2; only 2 (left) and 0 (right) are ever assigned.
     */
    public static int mTabIndex = 2;
    /**
     * Values of the "type" field of each block in the "data" array; jsonToList switches on them to
     * decide which content parser to run.
     */
    public static final int OPERATION_TEXT_TYPE = 1;
    public static final int OPERATION_IMAGE_TYPE = 2;
    public static final int PRODUCT_TYPE = 3;
    private DiscoverItemWallAdapter mAdapter;
    /**
     * Full per-tab lists of everything shown so far; load-more reads the cursor of their last
     * element, so they must stay in display order.
     */
    private ArrayList<DicoveryBean> mTypeLeftProductBeans;
    private ArrayList<DicoveryBean> mTypeRightProductBeans;
    /**
     * Scratch target shared by jsonToList and the three json* helpers; each helper writes into
     * whichever bean jsonToList created last, so they are only valid inside that loop.
     */
    private DicoveryBean mDicoveryBean;
    private OperationTextBean mOperationTextBean;
    private OperationImageBean mOperationImageBean;
    private ProductBean mProductItem;

    /**
     * Per-tab buffers for one load-more page; each is cleared and reused for every page before
     * being appended to the full list.
     */
    private ArrayList<DicoveryBean> mTypeLeftMoreDatas;
    private ArrayList<DicoveryBean> mTypeRightMoreDatas;
    /**
     * Per-tab "findCacheKey" taken from the first-page response and sent back with every load-more
     * request for that tab.
     */
    private String mLeftFindCacheKey;
    private String mRightFindCacheKey;

    private Handler mHandler;
    /**
     * Message codes for mHandler: 1 date change, 2 show refresh, 3 update time label, 4 date
     * change failed, 5 stop refresh; they only need to be distinct within that handler.
     */
    private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;//列表刷新
    private static final int DATE_CHANGE_NOTIFY = 1;// 时间更新
    private static final int DATE_CHANGE_FAIL = DATE_CHANGE_NOTIFY + 3;
    private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = DATE_CHANGE_NOTIFY + 2;
    private static final int LIST_VIEW_TO_STOP_REFRESH = DATE_CHANGE_NOTIFY + 4;
    /**
     * Three hours in milliseconds: 3 × 60 × 60 × 1000 = 10,800,000, small enough for int
     * arithmetic before widening to long.
     */
    private static final long DIFF_UPDATE_TIME = 3 * 60 * 60 * 1000;
    /**
     * Used both as the preferences file name and as the key prefix, so the left tab's time lives
     * under "channel_update_times2" and the right tab's under "channel_update_times0".
     */
    private static final String PREFERENCES_FILE_NAME = "channel_update_times";
    private SharedPreferences mPreferences;
    /**
     * Last successful load time for the current tab in epoch milliseconds; 0 means no time has
     * been stored.
     */
    private long mUpdateDateTime;
    private SimpleDateFormat mDateFormat;
    private ImageView mTopImageView;
    private View mDiscoveryHeaderView;

    /**
     * Receives load-more replies, where msg.what carries the HTTP status and msg.obj the body
     * text; 0, 200 and 201 are all treated as success.
     */
    private Handler LoadMoreHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                case HttpStatus.SC_OK:
                case HttpStatus.SC_CREATED: {
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        // Stays 0 when "code" cannot be read, which fails the 200 test below and
                        // drops the page without changing the list.
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (SyncFlag == HttpStatus.SC_OK) {
                            try {
                                JSONArray productList = messageContents_obj.getJSONArray("data");
                                // An empty page ends paging for now; both indicators are stopped
                                // and the break skips the append.
                                if (productList.length() <= 0) {
                                    mPullWallListView.stopLoadMore();
                                    mPullWallListView.stopRefresh();
                                    break;
                                }
                                // The page is parsed into the reused buffer, appended to the full
                                // list so the next cursor comes from its last item, and only the
                                // new items are pushed into the adapter, so existing rows are not
                                // added twice.
                                if (mTabIndex == 2) {
                                    if (mTypeLeftMoreDatas == null) {
                                        mTypeLeftMoreDatas = new ArrayList<DicoveryBean>();
                                    } else {
                                        mTypeLeftMoreDatas.clear();
                                    }
                                    jsonToList(productList, mTypeLeftMoreDatas);
                                    mTypeLeftProductBeans.addAll(mTypeLeftMoreDatas);
                                    loadLocalDataWallMode(mTypeLeftMoreDatas);
                                } else {
                                    if (mTypeRightMoreDatas == null) {
                                        mTypeRightMoreDatas = new ArrayList<DicoveryBean>();
                                    } else {
                                        mTypeRightMoreDatas.clear();
                                    }
                                    jsonToList(productList, mTypeRightMoreDatas);
                                    mTypeRightProductBeans.addAll(mTypeRightMoreDatas);
                                    loadLocalDataWallMode(mTypeRightMoreDatas);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mPullWallListView.stopLoadMore();
                    break;
                }
                default:
                    mPullWallListView.stopLoadMore();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives first-page replies from loadDataFromServer; msg.what is the HTTP status, and 0, 200
     * and 201 take the success path.
     */
    private Handler requestHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.e(TAG, "http code is  ---" + msg.what);
            switch (msg.what) {
                case 0:
                case HttpStatus.SC_OK:
                case HttpStatus.SC_CREATED: {// 获取成功
                    dismissWaitingDialog();
                    // Restamps the tab's update time as soon as any success status arrives, before
                    // the body is checked, so the three-hour window in checkLoadTimeOut restarts
                    // even if the body is later rejected.
                    setUpdateDateTime(System.currentTimeMillis());
                    stopListRefresh();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                            Log.e(TAG, "data code is  ---" + SyncFlag);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (SyncFlag == HttpStatus.SC_OK) {// 数据验证成功，入库
                            try {
                                // Writes the raw reply to the per-tab cache file that
                                // loadLocalResource and checkLoadTimeOut look for; a failed save
                                // is only logged and parsing still goes ahead.
                                FileUtil.localSave(jsonString, FileUtil.FILE_DATA_PATH, "newcategory" + mTabIndex);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                setUpdateDateTime(System.currentTimeMillis());
                                initData(jsonString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else { // 后台验证失败

                            showToast("连接失败");
                        }
                    }
                    break;
                }

                // Status 2046 is reported as a connection timeout. Every other status only stops
                // the refresh and falls through to the dialog dismissal below.
                case 2046:
                    stopListRefresh();
                    showToast("连接超时");
                    break;
                default:
                    stopListRefresh();
                    break;
            }
            // Runs on every path, so the waiting dialog shown by loadDataFromServer is closed for
            // timeouts and other statuses too.
            dismissWaitingDialog();
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_discovery_mail_layout);
        // Must be set before getUpdateDateTime runs below, since both preference helpers do
        // nothing while mPreferences is null.
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("MM月dd日");
        }
        mPullWallListView = (PullWallListView) findViewById(R.id.list);
        mTopImageView = (ImageView) findViewById(R.id.toTop);
        mTopImageView.setOnClickListener(this);
        // The title bar, list header and footer are wired before any loading starts, because the
        // handlers and loadDataFromServer touch mPullWallListView and the header views.
        initTitleBar();
        initHeaderAndFooterView();
        // Created before loadDataFromServer, which posts LIST_VIEW_TO_SHOW_UPDATE_TIME to it at
        // once through reflush2UpdateTextTime.
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case DATE_CHANGE_NOTIFY:
                            stopListRefresh();
                            mPullWallListView.setSelection(1);// 设置到第一个第一个位置
                            updateTextTime();// 更新时间
                            break;

                        case DATE_CHANGE_FAIL:
                            mPullWallListView.stopRefresh();
                            break;
                        case LIST_VIEW_TO_STOP_REFRESH:
                            stopListRefresh();
                            break;
                        case LIST_VIEW_TO_SHOW_REFRESH:
                            mPullWallListView.setSelection(0);
                            mPullWallListView.startRefresh(true);
                            break;
                        case LIST_VIEW_TO_SHOW_UPDATE_TIME:
                            updateTextTime();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        mUpdateDateTime = getUpdateDateTime();
        // On first open the server is always asked when online, whatever the cache age; offline
        // shows only a toast and does not read the cache.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {// 联网加载
            try {
                loadDataFromServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast("加载数据失败，请检查网络再试...");
        }
    }

    /**
     * Decides how a tab switch gets its data, using the stored time for the tab that mTabIndex now
     * names; callers must set mTabIndex first.
     */
    private void checkLoadTimeOut() {
        mUpdateDateTime = getUpdateDateTime();
        // With no stored time, mUpdateDateTime is 0, so the difference is the whole current epoch
        // time and the tab counts as stale; a time stored 2 hours ago gives 7,200,000 < 10,800,000
        // and falls to the cache branch.
        if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
            if (UrlUtil.isConnected) {// 联网加载
                try {
                    loadDataFromServer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                loadLocalResource();
                showToast("加载数据失败，请检查网络再试...");
            }
        } else {
            // Fresh data is read from the cache file when present; a missing file is fetched even
            // inside the three-hour window, without re-testing the connection here.
            File files = new File(FileUtil.FILE_DATA_PATH, "newcategory" + mTabIndex);
            if (files.exists()) {
                loadLocalResource();
            } else {
                try {
                    loadDataFromServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets up load-more, pull-to-refresh and the tab header inside the list, so the tab buttons
     * scroll with the content.
     */
    private void initHeaderAndFooterView() {
        // 设置尾布局
        LinearLayout load_more_view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.load_more_view, null);
        mPullWallListView.setCanLoadMore(true);
        mPullWallListView.setLoadMoreView(load_more_view);
        mPullWallListView.setListViewListener(this);
        mPullWallListView.setPullRefreshEnable(true);

        mDiscoveryHeaderView = LayoutInflater.from(this).inflate(R.layout.bl_discovery_header_view, null);
        // The header is added here, before initData installs any adapter.
        mPullWallListView.addHeaderView(mDiscoveryHeaderView);

        mLeftLayout = (RelativeLayout) mDiscoveryHeaderView.findViewById(R.id.discovery_layout_left);
        mRightLayout = (RelativeLayout) mDiscoveryHeaderView.findViewById(R.id.discovery_layout_right);

        mLeftButton = (Button) mDiscoveryHeaderView.findViewById(R.id.left_button);
        mRightButton = (Button) mDiscoveryHeaderView.findViewById(R.id.right_button);

        // Both the whole half and its button route to onClick, which treats each pair as one
        // target.
        mLeftLayout.setOnClickListener(DiscoveryActivity.this);
        mRightLayout.setOnClickListener(DiscoveryActivity.this);
        mRightButton.setOnClickListener(DiscoveryActivity.this);
        mLeftButton.setOnClickListener(DiscoveryActivity.this);

    }

    /**
     * Only the back button does anything; it finishes the activity.
     */
    private void initTitleBar() {
        mTitleBar = (TitleBar) this.findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("发现频道", 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_NONE);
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

    /**
     * Rebuilds the current tab from its cache file through the same initData path used for network
     * replies, so cached and fresh data render alike.
     */
    private void loadLocalResource() {
        try {
            File files = new File(FileUtil.FILE_DATA_PATH, "newcategory" + mTabIndex);

            if (files.exists()) {
                InputStream instreamChannelInfo = new FileInputStream(FileUtil.FILE_DATA_PATH + "/" + "newcategory"
                        + mTabIndex);
                byte[] buffer = new byte[2048];
                int readBytesCount = 0; // 读取到的字节数
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                // The file is read in 2048-byte chunks. The bytes are collected first and turned
                // into text once with the platform default charset.
                while ((readBytesCount = instreamChannelInfo.read(buffer)) > 0) {
                    byteStream.write(buffer, 0, readBytesCount);
                }
                // Trimming removes whitespace around the stored text before JsonHelper parses it.
                initData(new String(byteStream.toByteArray()).trim());
            } else {
                // With no cache file, the list is asked to show its refresh state through mHandler
                // instead of loading anything.
                reflush2UpdateListView();
            }
        } catch (Exception e) {

            // Any read or parse failure is only logged, leaving the list as it was.
            Log.i("category", "error is " + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the shared static so the next opening of this screen starts on the left tab.
        mTabIndex = 2;
        super.onDestroy();
    }

    /**
     * Removing first keeps at most one pending update-time message queued, however often this is
     * called.
     */
    private void reflush2UpdateTextTime() {
        mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
        mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }

    /**
     * Same coalescing as reflush2UpdateTextTime, for the message that scrolls to position 0 and
     * starts the refresh animation.
     */
    private void reflush2UpdateListView() {
        mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
        mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
    }

    /**
     * Ends both the pull and load-more indicators and moves the list to position 1.
     */
    private void stopListRefresh() {
        mPullWallListView.stopRefresh();
        mPullWallListView.setSelection(1);
        mPullWallListView.stopLoadMore();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity.
     */
    public static final void onStar(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, DiscoveryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_button:
            case R.id.discovery_layout_left: {

                onLeftClick();
                // On the left tab, onLeftClick runs before the stats calls; on the right tab,
                // stats are sent before onRightClick.
                ReportDataUtil.statsRefreshAction(this, "discorvery_metao_self");
                ReportDataUtil.updataBrowse(this, "begin", "/discovery/bonded");
                ReportDataUtil.updataBrowse(this, "end", "/discovery/oversea");
                break;
            }
            case R.id.right_button:
            case R.id.discovery_layout_right: {

                ReportDataUtil.statsRefreshAction(this, "discorvery_oversea");
                ReportDataUtil.updataBrowse(this, "end", "/discovery/bonded");
                ReportDataUtil.updataBrowse(this, "begin", "/discovery/oversea");
                onRightClick();

                break;
            }
            // The stats path follows the current tab, and the current adapter is reattached to
            // bring the list back to its start; this does nothing until initData has created
            // mAdapter.
            case R.id.toTop: {
                String eventParam1 = null;
                if (mTabIndex == 2) {
                    eventParam1 = "/discovery/bonded";

                } else {

                    eventParam1 = "/discovery/oversea";

                }

                if (mPullWallListView != null && mAdapter != null) {
                    ReportDataUtil.updataClick(this, "click_to_top", eventParam1, null, null);
                    mPullWallListView.setAdapter(mAdapter);
                }
            }

            default:
                break;
        }
    }

    /**
     * Relies on callers having refreshed UrlUtil.isConnected; the reply always goes to
     * requestHandler, never to LoadMoreHandler.
     */
    public void loadDataFromServer() throws JSONException {
        reflush2UpdateTextTime();
        showWaitingDialog("正在加载...");
        if (UrlUtil.isConnected) {

            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The tab index itself is the business type sent to the server, 2 or 0.
            params.add(new BasicNameValuePair("bussType", String.valueOf(mTabIndex)));
            NetUtil.downloadString(UrlUtil.Endpoint + "find", params, requestHandler);
        } else {
            showToast("网络不可用...");
        }
    }

    /**
     * Turns each block of the "data" array into exactly one DicoveryBean carrying its type and
     * cursor, filling the content part that matches the type.
     */
    private void jsonToList(JSONArray productList, ArrayList<DicoveryBean> productBeans) {
        for (int j = 0; j < productList.length(); j++) {
            // 获得一条数据 block 可能有多种 type，先检索type值
            mDicoveryBean = new DicoveryBean();
            JSONObject obj = JsonHelper.getJSONObject(productList, j);
            int type = JsonHelper.getInt(obj, "type");
            mDicoveryBean.setType(type);
            mDicoveryBean.setCursor(JsonHelper.getLong(obj, "cursor"));
            switch (type) {
                case OPERATION_TEXT_TYPE:// 文字运营位
                    JSONArray textContentList = JsonHelper.getJSONArray(obj, "content");
                    jsonOperationText(textContentList);
                    break;
                case OPERATION_IMAGE_TYPE:// 图片运营位
                    JSONObject imageContentList = JsonHelper.getJSONObject(obj, "content");
                    jsonOperationImage(imageContentList);
                    break;
                case PRODUCT_TYPE:// 商品信息
                    JSONObject productContentList = JsonHelper.getJSONObject(obj, "content");
                    jsonProduct(productContentList);
                    break;
                default:
                    break;
            }
            // Blocks with an unknown type are still added, with only type and cursor set, so the
            // list length always equals the array length.
            productBeans.add(mDicoveryBean);
        }
    }

    /**
     * For text blocks "content" is an array; every entry becomes one keyword/targetURL pair, and
     * the whole list is attached to the current bean.
     */
    private void jsonOperationText(JSONArray contentList) {
        ArrayList<OperationTextBean> operationTextBeans = new ArrayList<OperationTextBean>();
        for (int i = 0; i < contentList.length(); i++) {
            mOperationTextBean = new OperationTextBean();
            JSONObject obj = JsonHelper.getJSONObject(contentList, i);
            mOperationTextBean.setKeyword(JsonHelper.getString(obj, "keyword"));
            mOperationTextBean.setTargetURL(JsonHelper.getString(obj, "targetURL"));
            operationTextBeans.add(mOperationTextBean);
        }
        mDicoveryBean.setOperationTextBeanList(operationTextBeans);
    }

    /**
     * For image blocks "content" is a single object; its "subTitle" goes into the title field, and
     * width and height are stored as given.
     */
    private void jsonOperationImage(JSONObject imageContentList) {
        mOperationImageBean = new OperationImageBean();
        mOperationImageBean.setSubject(JsonHelper.getString(imageContentList, "subject"));
        mOperationImageBean.setTitle(JsonHelper.getString(imageContentList, "subTitle"));
        mOperationImageBean.setTargetURL(JsonHelper.getString(imageContentList, "targetURL"));
        mOperationImageBean.setImgURL(JsonHelper.getString(imageContentList, "imgURL"));
        mOperationImageBean.setWidth(JsonHelper.getInt(imageContentList, "width"));
        mOperationImageBean.setHeight(JsonHelper.getInt(imageContentList, "height"));
        mDicoveryBean.setOperationImageBean(mOperationImageBean);
    }

    /**
     * Copies one product object field by field into a new ProductBean and attaches it to the
     * current bean; the product also keeps its own cursor.
     */
    private void jsonProduct(JSONObject obj) {
        mProductItem = new ProductBean();
        mProductItem.setItemID(JsonHelper.getString(obj, "id"));
        mProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
        mProductItem.setTitle(JsonHelper.getString(obj, "name"));
        mProductItem.setOriginalPrice(JsonHelper.getString(obj, "price"));
        mProductItem.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
        mProductItem.setFromSiteImgUrl(JsonHelper.getString(obj, "supplierLogo"));
        // The "internationalFreight" value feeds both the shipping description and the
        // international freight field.
        mProductItem.setShippingDescription(JsonHelper.getString(obj, "internationalFreight"));
        mProductItem.setLikeCount(JsonHelper.getString(obj, "likes"));
        mProductItem.setTime(JsonHelper.getString(obj, "time"));
        mProductItem.setInternationalFreight(JsonHelper.getString(obj, "internationalFreight"));
        mProductItem.setOverseasFreight(JsonHelper.getString(obj, "overseasFreight"));
        mProductItem.setHomeFreight(JsonHelper.getString(obj, "homeFreight"));
        mProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
        // The "promotionPrice" key is read into the off-percent field.
        mProductItem.setOffPercent(JsonHelper.getString(obj, "promotionPrice"));
        mProductItem.setCountry(JsonHelper.getString(obj, "country"));
        mProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
        mProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
        mProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
        mProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
        mProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
        mProductItem.setPriceDiscount(JsonHelper.getString(obj, "priceDiscount"));
        mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
        mDicoveryBean.setProductBean(mProductItem);
    }

    /**
     * Requests the next page of the current tab after the last item already held, replying to
     * LoadMoreHandler.
     */
    private void LoadMoreDataFromServer() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {// 联网加载
            ArrayList<DicoveryBean> currentBeans = mTabIndex == 2 ? mTypeLeftProductBeans : mTypeRightProductBeans;
            // With nothing loaded yet there is no cursor to page from, so the footer is stopped
            // and no request is sent.
            if (currentBeans == null || currentBeans.isEmpty()) {
                mPullWallListView.stopLoadMore();
                return;
            }
            if (mTabIndex == 2) {
                // The last bean's cursor marks where the next page starts, together with the cache
                // key from the first-page reply for the same tab.
                Long last_curser = mTypeLeftProductBeans.get(mTypeLeftProductBeans.size() - 1).getCursor();
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("bussType", String.valueOf(mTabIndex)));
                params.add(new BasicNameValuePair("cursor", String.valueOf(last_curser)));
                params.add(new BasicNameValuePair("findCacheKey", String.valueOf(mLeftFindCacheKey)));
                NetUtil.downloadString(UrlUtil.Endpoint + "find", params, LoadMoreHandler);
            } else {
                Long last_curser = mTypeRightProductBeans.get(mTypeRightProductBeans.size() - 1).getCursor();
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("bussType", String.valueOf(mTabIndex)));
                params.add(new BasicNameValuePair("cursor", String.valueOf(last_curser)));
                params.add(new BasicNameValuePair("findCacheKey", String.valueOf(mRightFindCacheKey)));

                NetUtil.downloadString(UrlUtil.Endpoint + "find", params, LoadMoreHandler);
            }

        } else {
            // 停止加载
            if (mPullWallListView != null) {
                mPullWallListView.stopLoadMore();
            }
            showToast("网络不可用...");
        }
    }

    /**
     * Opens a browse session for the current tab's page; onPause closes the same page, so the pair
     * stays matched unless the tab changes in between, which onClick reports itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTabIndex == 2) {
            ReportDataUtil.updataBrowse(this, "begin", "/discovery/bonded");

        } else {
            ReportDataUtil.updataBrowse(this, "begin", "/discovery/oversea");

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mTabIndex == 2) {
            ReportDataUtil.updataBrowse(this, "end", "/discovery/bonded");

        } else {
            ReportDataUtil.updataBrowse(this, "end", "/discovery/oversea");

        }
    }

    /**
     * Builds a report string from a fixed type "1", the current tab's page path, the server time
     * and the given action; TimeUtils.saveServerTime is called before MyApplication.serverTime is
     * read.
     */
    private String getcurrentPagePreview(String action) {

        // 保存服务器时间
        TimeUtils.saveServerTime();
        String ts = String.valueOf(MyApplication.serverTime);
        String page = null;
        Map<String, String> map = new HashMap<String, String>();
        if (mTabIndex == 2) {

            page = "/discovery/bonded";

        } else {

            page = "/discovery/oversea";

        }
        map.put("type", "1");
        map.put("url", page);
        map.put("ts", ts);
        map.put("action", action);
        return ReportDataUtil.transMapToString(map);

    }

    /**
     * Picks the "last updated" label from the age of mUpdateDateTime: minutes under an hour, whole
     * hours under a day, one day when the hour count is exactly 24, and the stored date after
     * that.
     */
    private void updateTextTime() {
        if (mUpdateDateTime == 0) {
            String date = getResources().getString(R.string.listview_header_last_time);
            mPullWallListView.setRefreshTime(date);
        } else {
            long diffTimeMillis = System.currentTimeMillis() - mUpdateDateTime;
            long diffTimeSecs = diffTimeMillis / 1000;
            if (diffTimeSecs < 60 * 60) {
                Resources resources = getResources();
                if (resources != null) {
                    // Ages under 60 seconds still show 1 minute; 150 seconds gives 150 / 60 = 2
                    // minutes by integer division.
                    String date = resources.getString(R.string.listview_header_last_time_for_min, (diffTimeSecs < 60 ? 1 : diffTimeSecs / 60));
                    mPullWallListView.setRefreshTime(date);
                }
            } else {
                // Hours are truncated: 3 h 50 min is 13,800 s, and 13,800 / 3600 = 3, so it shows
                // 3 hours.
                long diffTimeHours = diffTimeSecs / 3600;
                if (diffTimeHours < 24) {
                    String date = getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeHours);
                    mPullWallListView.setRefreshTime(date);
                } else if (diffTimeHours == 24) {
                    String date = getResources().getString(R.string.listview_header_last_time_for_day, 1);
                    mPullWallListView.setRefreshTime(date);
                } else {
                    String date = getResources().getString(R.string.listview_header_last_time_for_date,
                            mDateFormat.format(new Date(mUpdateDateTime)));
                    mPullWallListView.setRefreshTime(date);
                }
            }
        }
    }

    /**
     * Reads the whole "about.txt" asset, sizing the buffer from available(); on an IOException it
     * returns null.
     */
    public String readAssetsFileString0() {
        String content = null;
        try {
            InputStream inputStream = getAssets().open("about.txt");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            content = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Same as readAssetsFileString0 but for "about1.txt".
     */
    public String readAssetsFileString1() {
        String content = null;
        try {
            InputStream inputStream = getAssets().open("about1.txt");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            content = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Switches to the left tab: sets mTabIndex to 2 before checkLoadTimeOut so the check reads the
     * left tab's time and cache file, then swaps the header backgrounds and text colours.
     */
    private void onLeftClick() {
        mTabIndex = 2;
        mLeftLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_left_select));
        mRightLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_right));

        mLeftButton.setTextColor(getResources().getColor(R.color.white));
        mRightButton.setTextColor(getResources().getColor(R.color.search_right_color));
        checkLoadTimeOut();
    }

    /**
     * Redraws the current tab from its in-memory list; expects initData to have already filled
     * that list, since the items are added through mAdapter.
     */
    public void loadDataFromLocal() {
        if (mAdapter != null) {
            mAdapter.clean();
            mAdapter.notifyDataSetChanged();
        }
        if (mTabIndex == 2) {
            loadLocalDataWallMode(mTypeLeftProductBeans);
        } else {
            loadLocalDataWallMode(mTypeRightProductBeans);
        }
    }

    /**
     * Switches to the right tab by setting mTabIndex to 0 before checkLoadTimeOut, then also sends
     * the "home_segment_coming" event.
     */
    private void onRightClick() {
        mTabIndex = 0;
        mRightLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_right_select));
        mLeftLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_left));

        mRightButton.setTextColor(getResources().getColor(R.color.white));
        mLeftButton.setTextColor(getResources().getColor(R.color.search_right_color));
        checkLoadTimeOut();
        DataStatistics.uploadEventStatus(this, "home_segment_coming", "1");
    }

    /**
     * Shared by network and cache loads: replaces the current tab's list with the reply's "data",
     * stores its cache key, and installs a fresh adapter filled from that list.
     */
    public void initData(String jsonString) throws JSONException {
        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        JSONArray product_list = messageContents_obj.getJSONArray("data");
        // An empty reply hides the list and the to-top image; any non-empty reply shows them
        // again.
        if (product_list.length() == 0) {
            mPullWallListView.setVisibility(View.GONE);
            mTopImageView.setVisibility(View.GONE);
        } else {
            mTopImageView.setVisibility(View.VISIBLE);
            mPullWallListView.setVisibility(View.VISIBLE);
        }
        if (mTabIndex == 2) {
            // Saved for the current tab only, because LoadMoreDataFromServer sends it back with
            // every later page of that tab.
            mLeftFindCacheKey = JsonHelper.getString(messageContents_obj, "findCacheKey");
            if (mTypeLeftProductBeans == null) {
                mTypeLeftProductBeans = new ArrayList<DicoveryBean>();
            } else {
                mTypeLeftProductBeans.clear();
            }
            jsonToList(product_list, mTypeLeftProductBeans);
            // A new adapter is built on each full load, and clean() is called before items are
            // added through loadLocalDataWallMode.
            mAdapter = new DiscoverItemWallAdapter(this, mTypeLeftProductBeans);
            mAdapter.clean();
            mPullWallListView.setAdapter(mAdapter);
            loadLocalDataWallMode(mTypeLeftProductBeans);
        } else {
            mRightFindCacheKey = JsonHelper.getString(messageContents_obj, "findCacheKey");
            if (mTypeRightProductBeans == null) {
                mTypeRightProductBeans = new ArrayList<DicoveryBean>();
            } else {
                mTypeRightProductBeans.clear();
            }
            jsonToList(product_list, mTypeRightProductBeans);
            mAdapter = new DiscoverItemWallAdapter(this, mTypeRightProductBeans);
            mAdapter.clean();
            mPullWallListView.setAdapter(mAdapter);
            loadLocalDataWallMode(mTypeRightProductBeans);
        }
    }

    /**
     * Passes every bean's type and all three content parts to the adapter in list order; only the
     * part that matches the type was filled by the parser.
     */
    private void loadLocalDataWallMode(ArrayList<DicoveryBean> dicoveryList) {

        for (int i = 0; i < dicoveryList.size(); i++) {
            mAdapter.addProduct(dicoveryList.get(i).getType(), dicoveryList.get(i).getOperationTextBeanList(),
                    dicoveryList.get(i).getOperationImageBean(), dicoveryList.get(i).getProductBean());
        }
    }

    /**
     * Left empty; this screen reloads its data itself in onCreate and on tab switches.
     */
    @Override
    protected void reInitData() {

    }

    /**
     * Reads the stored time for the current tab, or 0 when preferences are not ready or nothing
     * has been saved yet.
     */
    private long getUpdateDateTime() {
        long result = 0;
        if (mPreferences != null) {
            result = mPreferences.getLong(PREFERENCES_FILE_NAME + mTabIndex, 0);
        }
        return result;
    }

    /**
     * The in-memory time changes only when commit() reports the write succeeded, so
     * mUpdateDateTime never gets ahead of what is stored.
     */
    private void setUpdateDateTime(long nowTime) {
        if (mPreferences != null) {
            if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME + mTabIndex, nowTime).commit()) {
                mUpdateDateTime = nowTime;
            }
        }
    }

    /**
     * A pull-to-refresh always goes to the server, whatever the cache age, with stats sent before
     * the request; offline it only stops the refresh indicator.
     */
    @Override
    public void onRefresh() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {// 联网加载
            try {
                if (mTabIndex == 2) {
                    ReportDataUtil.statsRefreshAction(this, "/discovery/bonded", "pull_refresh");
                } else {
                    ReportDataUtil.statsRefreshAction(this, "/discovery/oversea", "pull_refresh");
                }
                loadDataFromServer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mPullWallListView.stopRefresh();
            showToast("刷新失败，请检查网络再试...");
        }
    }

    /**
     * Reports the drag with the current tab's page path, then leaves the network check and the
     * request to LoadMoreDataFromServer.
     */
    @Override
    public void onLoadMore() {
        // Stats are reported only when connected. The offline case is handled by
        // LoadMoreDataFromServer().
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {// 联网加载

            if (mTabIndex == 2) {
                ReportDataUtil.statsRefreshAction(this, "/discovery/bonded", "drag_load_more");
            } else {
                ReportDataUtil.statsRefreshAction(this, "/discovery/oversea", "drag_load_more");
            }
        }
        LoadMoreDataFromServer();
    }

    /**
     * Required by PullWallListView.MyListViewListener; no height-change handling is needed here.
     */
    @Override
    public void onBeforeChangeHeight() {

    }
}
