/*
 * Shows the products of one brand within one category as a pull-to-refresh, load-more list, fed by
 * JSON requests posted to UrlUtil.Endpoint + "v1". onCreate reads brandId, brandName and
 * categoryid from the launching intent, wires up the list and calls loadDataFromServer, whose
 * reply reaches requestHandler. That handler parses the first page into the static mProductBeans
 * through initData and rebuilds the adapter. onLoadMore sends the cursor of the last product
 * through LoadMoreDataFromServer, and LoadMoreHandler appends the next page to both mProductBeans
 * and the adapter. The time of the last load is kept in SharedPreferences and turned into a
 * relative label by updateTextTime.
 */
package com.vellarex.haigou.ui.categateview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.logic.homeview.LikeItemAdapter;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.searchview.SearchResultstemAdapter;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyListView.MyListViewListener, so the list calls back onRefresh, onLoadMore and
 * onBeforeChangeHeight; these are the entry points for pull-down reloads, paging and the
 * last-update label.
 */
public class BrandDetailActivity extends BaseListViewActivity implements
        MyListView.MyListViewListener {

    /**
     * Holds this activity so the anonymous handlers and listeners below can use it as a Context
     * and to start activities.
     */
    private Activity mActivity;
    private TitleBar mTitleBar;
    /**
     * The three ids start as empty strings and are overwritten in onCreate; getStringExtra returns
     * null for a missing extra, so an absent key leaves null here rather than "".
     */
    private String categoryId = "";
    private String brandId = "";
    private String brandName = "";

    private MyListView mList;

    private SearchResultstemAdapter mAdapter;
    /**
     * Static scratch holder that both parse loops reassign to a fresh ProductBean for every
     * product element.
     */
    public static ProductBean mProductItem = null;
    /**
     * Static, so one list is shared by every instance of this activity; initData clears and
     * refills it, and LoadMoreHandler appends to it.
     */
    public static ArrayList<ProductBean> mProductBeans;
    /**
     * Per-page buffer for the load-more reply; it is cleared at the start of each page and then
     * appended to mProductBeans.
     */
    public ArrayList<ProductBean> mLoadMoreDatas;

    /**
     * Created once in onCreate and used to run list UI commands by message code on the main
     * thread.
     */
    private Handler mHandler;
    /**
     * Epoch milliseconds of the last load; 0 means no load has ever been stored.
     */
    private long mUpdateDateTime;
    private SimpleDateFormat mDateFormat;
    private SharedPreferences mPreferences;
    /**
     * Used both as the SharedPreferences file name and as the key of the stored time inside it.
     */
    private static final String PREFERENCES_FILE_NAME = "mylike_update_times";
    /**
     * 2,160,000 ms is 36 minutes, the interval checkTimeIsOver(false) uses.
     */
    private static final long DIFF_UPDATE_TIME = 2160000L;
    /**
     * 60,000 ms, one minute, the interval checkTimeIsOver(true) uses.
     */
    private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1000 * 60;
    /**
     * The message codes derive from this value: NOTIFY is 1, SHOW_REFRESH 2, SHOW_UPDATE_TIME 3,
     * FAIL 4 and STOP_REFRESH 5, so every case in mHandler's switch is distinct.
     */
    private static final int DATE_CHANGE_FAIL = 4;
    private static final int DATE_CHANGE_NOTIFY = DATE_CHANGE_FAIL - 3;
    private static final int LIST_VIEW_TO_SHOW_REFRESH = DATE_CHANGE_FAIL - 2;
    private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = DATE_CHANGE_FAIL - 1;
    private static final int LIST_VIEW_TO_STOP_REFRESH = DATE_CHANGE_FAIL + 1;
    private ProgressDialog mWaitDialog;
    /**
     * Read by deleteHandler, which removes the element at index - 1 from LikeItemAdapter.mModels.
     */
    private int index;

    /**
     * 没有数据时显示的layout
     */
    private LinearLayout empty_view;

    private String SelectedItemId;

    /**
     * Handles a delete reply: for message codes 200, 201 and 0 it reads the "code" field, and on
     * 200 removes the entry from LikeItemAdapter.mModels, redraws mAdapter and swaps to the empty
     * view once nothing is left.
     */
    private Handler deleteHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {// 有网络
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);

                        // Starts at 0 so a missing or non-integer "code" field counts as failure
                        // and nothing is removed.
                        int SyncFlag = 0;

                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (SyncFlag == 200) {
                            // 删除成功
                            LikeItemAdapter.mModels.remove(index - 1);

                            mAdapter.notifyDataSetChanged();
                            // 判断数据是否还有
                            if (LikeItemAdapter.mModels.size() == 0) {
                                mList.setVisibility(View.GONE);
                                empty_view.setVisibility(View.VISIBLE);
                            }
                            showToast("删除成功");
                        }

                    }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Handles the first-page reply posted by loadDataFromServer; any message code other than 200,
     * 201 or 0 only closes the dialog and passes the message on.
     */
    private Handler requestHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.i("cda", msg.toString());
            // Closing the dialog before the switch means it goes away for every reply, including
            // codes the switch does not match.
            dismissWaitingDialog();
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                    dismissWaitingDialog();
                    // The update time is stored before the "code" check, so even a reply with a
                    // non-200 code resets the age shown in the label.
                    setUpdateDateTime(System.currentTimeMillis());
                    // Ends the pull-down animation for both the first load and later pull
                    // refreshes.
                    mList.stopRefresh();
                    String jsonString = (String) msg.obj;
                    Log.i("cda", jsonString);
                    if (jsonString != null) {// 有网络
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
                                setUpdateDateTime(System.currentTimeMillis());
                                // A JSONException from initData is ignored, and the adapter below
                                // is still built from whatever mProductBeans holds at that point.
                                initData(jsonString);
                            } catch (JSONException e) {
                            }
                            // A new adapter replaces the previous one on every successful reply,
                            // so a pull refresh restarts the list from the first page.
                            mAdapter = new SearchResultstemAdapter(mActivity,
                                    mProductBeans, imageLoader);
                            // clean() runs before the products are added one by one through
                            // addProduct, with each bean's fields passed in the same order the
                            // load-more path uses.
                            mAdapter.clean();
                            mList.setAdapter(mAdapter);
                            if (mProductBeans != null) {
                                for (int i = 0; i < mProductBeans.size(); i++) {
                                    mAdapter.addProduct(
                                            mProductBeans.get(i).getItemID(),
                                            mProductBeans.get(i).getTitle(),
                                            mProductBeans.get(i)
                                                    .getSpecialPrice(),
                                            mProductBeans.get(i)
                                                    .getDiscountPrice(),
                                            mProductBeans.get(i)
                                                    .getOriginalPrice(),
                                            mProductBeans.get(i)
                                                    .getProductImgUrl(),
                                            mProductBeans.get(i)
                                                    .getShippingDescription(),
                                            mProductBeans.get(i).getOffPercent(),
                                            mProductBeans.get(i)
                                                    .getFromSiteImgUrl(),
                                            mProductBeans.get(i).getTime(),
                                            mProductBeans.get(i).getCountry(),
                                            mProductBeans.get(i).getCurrency(),
                                            mProductBeans.get(i).getSticky(),
                                            mProductBeans.get(i)
                                                    .getTotalAmount(),
                                            mProductBeans.get(i).getIsSpecial(),
                                            mProductBeans.get(i).getLabelType(),
                                            mProductBeans.get(i)
                                                    .getLabelContent(),
                                            mProductBeans.get(i).getIsComing());

                                }
                            } else {
                                // This return skips the trailing dismiss and super call; the
                                // dialog was already closed at the top of the method.
                                return;
                            }
                        }

                    }
            }
            dismissWaitingDialog();
            super.handleMessage(msg);
        }

    };

    /**
     * Handles the reply to LoadMoreDataFromServer: parses the next page into mLoadMoreDatas, then
     * appends it to mProductBeans and the adapter.
     */
    private Handler LoadMoreHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Stopping the load-more indicator first ends it for every reply, whatever its message
            // code or content.
            mList.stopLoadMore();
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {// 有网络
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
                                String product_String = messageContents_obj
                                        .getString("data");
                                JSONObject product_obj = JsonHelper
                                        .loadJSON(product_String);
                                JSONArray product_list = product_obj
                                        .getJSONArray("products");
                                // The buffer is reused across pages, so it is cleared rather than
                                // recreated once it exists.
                                if (mLoadMoreDatas == null) {
                                    mLoadMoreDatas = new ArrayList<ProductBean>();
                                } else {
                                    mLoadMoreDatas.clear();
                                }
                                int product_length = product_list.length();
                                for (int i = 0; i < product_length; i++) {
                                    mProductItem = new ProductBean();

                                    JSONObject obj = JsonHelper.getJSONObject(
                                            product_list, i);

                                    mProductItem.setItemID(JsonHelper
                                            .getString(obj, "id"));
                                    mProductItem.setProductImgUrl(JsonHelper
                                            .getString(obj, "photo"));
                                    mProductItem.setTitle(JsonHelper.getString(
                                            obj, "name"));
                                    mProductItem.setOriginalPrice(JsonHelper
                                            .getString(obj, "price"));
                                    mProductItem.setDiscountPrice(JsonHelper
                                            .getString(obj, "salePrice"));
                                    mProductItem.setFromSiteImgUrl(JsonHelper
                                            .getString(obj, "supplierLogo"));
                                    // The shipping description and internationalFreight are both
                                    // filled from the same "internationalFreight" key.
                                    mProductItem
                                            .setShippingDescription(JsonHelper
                                                    .getString(
                                                            obj,
                                                            "internationalFreight"));
                                    mProductItem.setLikeCount(JsonHelper
                                            .getString(obj, "likes"));
                                    mProductItem.setTime(JsonHelper.getString(
                                            obj, "time"));
                                    mProductItem
                                            .setInternationalFreight(JsonHelper
                                                    .getString(obj,
                                                            "internationalFreight"));
                                    mProductItem.setOverseasFreight(JsonHelper
                                            .getString(obj, "overseasFreight"));
                                    mProductItem.setHomeFreight(JsonHelper
                                            .getString(obj, "homeFreight"));
                                    mProductItem.setCurrency(JsonHelper
                                            .getString(obj, "currency"));
                                    // Unlike initData, this parse also sets offPercent, taking it
                                    // from the "promotionPrice" key.
                                    mProductItem.setOffPercent(JsonHelper
                                            .getString(obj, "promotionPrice"));
                                    mProductItem.setCountry(JsonHelper
                                            .getString(obj, "country"));
                                    mProductItem
                                            .setTotalAmount(JsonHelper.getString(
                                                    obj, "totalAmount"));
                                    mProductItem
                                            .setIsSpecial(JsonHelper
                                                    .getBoolean(
                                                            obj,
                                                            "special"));
                                    mProductItem
                                            .setIsComing(JsonHelper.getBoolean(
                                                    obj, "coming"));
                                    mProductItem.setLabelType(JsonHelper
                                            .getString(obj, "labelType"));
                                    mProductItem.setLabelContent(JsonHelper
                                            .getString(obj, "labelContent"));
                                    // The cursor of the last bean in mProductBeans becomes the
                                    // paging position for the next load-more request.
                                    mProductItem.setCursor(JsonHelper.getLong(
                                            obj, "cursor"));
                                    mLoadMoreDatas.add(mProductItem);
                                }
                            } catch (JSONException e) {
                                Log.i("hahaha", e.toString());
                            }
                            // 添加数据
                            mProductBeans.addAll(mLoadMoreDatas);

                            if (mProductBeans != null) {
                                for (int i = 0; i < mLoadMoreDatas.size(); i++) {
                                    mAdapter.addProduct(
                                            mLoadMoreDatas.get(i).getItemID(),
                                            mLoadMoreDatas.get(i).getTitle(),
                                            mLoadMoreDatas.get(i)
                                                    .getSpecialPrice(),
                                            mLoadMoreDatas.get(i)
                                                    .getDiscountPrice(),
                                            mLoadMoreDatas.get(i)
                                                    .getOriginalPrice(),
                                            mLoadMoreDatas.get(i)
                                                    .getProductImgUrl(),
                                            mLoadMoreDatas.get(i)
                                                    .getShippingDescription(),
                                            mLoadMoreDatas.get(i)
                                                    .getOffPercent(),
                                            mLoadMoreDatas.get(i)
                                                    .getFromSiteImgUrl(),
                                            mLoadMoreDatas.get(i).getTime(),
                                            mLoadMoreDatas.get(i).getCountry(),
                                            mLoadMoreDatas.get(i).getCurrency(),
                                            mLoadMoreDatas.get(i).getSticky(),
                                            mLoadMoreDatas.get(i)
                                                    .getTotalAmount(),
                                            mLoadMoreDatas.get(i)
                                                    .getIsSpecial(),
                                            mLoadMoreDatas.get(i).getLabelType(),
                                            mLoadMoreDatas.get(i)
                                                    .getLabelContent(),
                                            mLoadMoreDatas.get(i).getIsComing());

                                }
                                // One notifyDataSetChanged after all the adds redraws the list
                                // once for the whole page.
                                mAdapter.notifyDataSetChanged();
                                mList.stopLoadMore();
                            } else {
                                return;
                            }

                        }
                    }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Reads the intent extras, configures the list, handlers and preferences, then starts the
     * first load when the network is up; the title is set last, using the brandName read from the
     * intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_results_view);
        mActivity = this;
        Intent intent = getIntent();
        if (intent != null) {
            brandId = intent.getStringExtra("brandId");
            brandName = intent.getStringExtra("brandName");
            categoryId = intent.getStringExtra("categoryid");
        }

        // The list is looked up as MyListView, so the layout's like_list view must be that type.
        mList = (MyListView) findViewById(R.id.like_list);
        mList.setDivider(getResources().getDrawable(R.drawable.bl_ss_line));

        LayoutInflater inflater = LayoutInflater.from(this);
        // Both footer layouts are inflated with no parent; one becomes a plain footer, the other
        // the list's load-more view.
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
                R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(
                R.layout.load_more_view, null);
        empty_view = (LinearLayout) findViewById(R.id.empty_view);
        load_foot_view.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);

        mList.addFooterView(load_foot_view);
        mList.setCanLoadMore(true);
        mList.setLoadMoreView(load_more_view);
        mList.setListViewListener(this);
        mList.setHeaderDividersEnabled(false);
        mList.setFooterDividersEnabled(false);
        mList.setPullRefreshEnable(true);
        // Row taps open a detail screen for the tapped product, passing its item id as the "id"
        // extra.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long cursor) {
                // Positions are shifted by one against SearchResultstemAdapter.mModels: position 3
                // opens mModels.get(2); position 0 and positions at or past the model count, such
                // as the footer, do nothing.
                if (position >= 1
                        && position - 1 < SearchResultstemAdapter.mModels.size()) {
                    // Items flagged special open SpecialProductDetailsActivity; all others open
                    // ProductDetailsActivity.
                    if (SearchResultstemAdapter.mModels.get(position - 1)
                            .getIsSpecial()) {
                        Intent it = new Intent(mActivity,
                                SpecialProductDetailsActivity.class);
                        it.putExtra("id", SearchResultstemAdapter.mModels
                                .get(position - 1).getItemID());
                        mActivity.startActivity(it);
                    } else {
                        Intent it = new Intent(mActivity,
                                ProductDetailsActivity.class);
                        it.putExtra("id", SearchResultstemAdapter.mModels
                                .get(position - 1).getItemID());
                        mActivity.startActivity(it);
                    }
                }
            }
        });
        // Month-and-day pattern used only for the label once the last load is more than 24 whole
        // hours old.
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("MM月dd日");
        }
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        // The null check keeps a single handler instance; its switch maps the message codes
        // defined above to list actions.
        if (mHandler == null) {
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Stops refresh and load-more, moves the selection to position 1 and
                        // rewrites the time label.
                        case DATE_CHANGE_NOTIFY:
                            stopListRefresh();
                            mList.setSelection(1);
                            updateTextTime();
                            break;
                        case DATE_CHANGE_FAIL:
                            mList.stopRefresh();
                            break;
                        case LIST_VIEW_TO_STOP_REFRESH:
                            stopListRefresh();
                            break;
                        // Scrolls to the top and starts the refresh animation through the list.
                        case LIST_VIEW_TO_SHOW_REFRESH:
                            mList.setSelection(0);
                            mList.startRefresh(true);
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

        // The stored time is loaded before any request so the label and checkTimeIsOver start from
        // the last saved load.
        mUpdateDateTime = getUpdateDateTime();

        // Refreshes the shared connectivity flag that loadDataFromServer and
        // LoadMoreDataFromServer read instead of querying again.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            try {
                loadDataFromServer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast("加载数据失败，请检查网络再试...");
        }

        titleBar();
    }

    /**
     * The left button is styled as back, and its click finishes the activity; clicks with any
     * other flag are ignored.
     */
    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle(brandName, 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);

        mTitleBar
                .setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
                    @Override
                    public void onClick(View view,
                            TitleBar.TITLE_CHILDVIEW_FLAG flag) {
                        switch (flag) {
                            case CHILD_LEFT_BUTTON: {
                                finish();
                                break;
                            }
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Reports the end of browsing under "/oversea/brand/{brandId}/{categoryId}", matching the
        // begin report in onResume.
        ReportDataUtil.updataBrowse(this, "end", "/oversea/brand/" + brandId
                + "/" + categoryId);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reports the start of browsing under the same path that onPause ends.
        ReportDataUtil.updataBrowse(this, "begin", "/oversea/brand/" + brandId
                + "/" + categoryId);
    }

    // 从服务器哪数据
    public void loadDataFromServer() throws JSONException {
        // Uses the connectivity flag as last set by the caller; it does not query the network
        // state itself.
        if (UrlUtil.isConnected) {
            showWaitingDialog("正在加载...");
            Gson gson = new Gson();
            HashMap<String, Object> products = new HashMap<String, Object>();
            products.put("brandId", brandId);
            // categoryId must parse as a decimal integer, since Integer.valueOf throws
            // NumberFormatException for null or non-numeric text.
            products.put("categoryId", Integer.valueOf((categoryId)));
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("products", products);
            HashMap<String, Object> uploadjson = new HashMap<String, Object>();
            // The posted body has the shape {"data":{"products":{"brandId":…,"categoryId":…}}}.
            uploadjson.put("data", data);

            // Every backslash character is removed from the serialized JSON before it is sent.
            String data_str = gson.toJson(uploadjson).replace("\\", "");
            Log.i("cda", data_str);
            // The reply arrives in requestHandler, which closes the waiting dialog shown above.
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1", data_str,
                    requestHandler);
            Log.i("cda", UrlUtil.Endpoint + "v1" + MyApplication.DevicesInfo);
        } else {
            showToast("网络不可用...");
        }

    }

    // 服务器返回数据
    public void initData(final String jsonString) throws JSONException {

        // The "data" value is read as text and parsed again, so it has to hold a JSON object with
        // a "products" array; a missing key throws JSONException to the caller.
        String dataString = JsonHelper.loadJSON(jsonString).getString("data");
        JSONArray product_list = JsonHelper.loadJSON(dataString).getJSONArray(
                "products");
        // The static list is cleared in place rather than replaced, so any holder of the same
        // reference sees the new page.
        if (mProductBeans == null) {
            mProductBeans = new ArrayList<ProductBean>();
        } else {
            mProductBeans.clear();
        }
        int product_length = product_list.length();
        // An empty "products" array hides the list and shows empty_view; any other length shows
        // the list again, undoing an earlier empty state.
        if (product_length == 0) {
            mList.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        } else {
            mList.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        }
        for (int i = 0; i < product_length; i++) {
            mProductItem = new ProductBean();

            JSONObject obj = JsonHelper.getJSONObject(product_list, i);

            mProductItem.setItemID(JsonHelper.getString(obj, "id"));
            mProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
            mProductItem.setTitle(JsonHelper.getString(obj, "name"));
            mProductItem.setOriginalPrice(JsonHelper.getString(obj, "price"));
            mProductItem.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
            mProductItem.setFromSiteImgUrl(JsonHelper.getString(obj,
                    "supplierLogo"));
            mProductItem.setShippingDescription(JsonHelper.getString(obj,
                    "internationalFreight"));
            mProductItem.setLikeCount(JsonHelper.getString(obj, "likes"));
            mProductItem.setTime(JsonHelper.getString(obj, "time"));
            mProductItem.setInternationalFreight(JsonHelper.getString(obj,
                    "internationalFreight"));
            mProductItem.setOverseasFreight(JsonHelper.getString(obj,
                    "overseasFreight"));
            mProductItem.setHomeFreight(JsonHelper.getString(obj, "homeFreight"));
            mProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
            mProductItem.setCountry(JsonHelper.getString(obj, "country"));
            mProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
            mProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
            mProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
            mProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
            mProductItem
                    .setLabelContent(JsonHelper.getString(obj, "labelContent"));
            // Each bean keeps its cursor so LoadMoreDataFromServer can page on from the last one.
            mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
            mProductBeans.add(mProductItem);
        }

    }

    /**
     * Recomputes the last-update label through updateTextTime each time the list invokes this
     * callback.
     */
    @Override
    public void onBeforeChangeHeight() {
        updateTextTime();
    }

    /**
     * Pull-down refresh: re-checks connectivity, records the action under
     * "/oversea/brand/{categoryId}/{brandId}" and reloads the first page, or shows a failure toast
     * when offline.
     */
    @Override
    public void onRefresh() {

        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            ReportDataUtil.statsRefreshAction(this, "/oversea/brand/"
                    + categoryId + "/" + brandId, "pull_refresh");
            try {
                loadDataFromServer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast("刷新失败，请检查网络再试...");
        }
    }

    // 点击头置顶，列表scroll到位置0
    public void clickToTop(View v) {
        // Position 0 is the top of the list, including any row before the first product.
        mList.setSelection(0);
    }

    public void GotoBuy(View v) {
    }

    // 点击回退按钮，退出界面
    public void OnBackClick(View v) {
        finish();
    }

    /**
     * Requests the page after the current last product; mProductBeans must hold at least one
     * product, since the last element's cursor is read.
     */
    private void LoadMoreDataFromServer() {
        if (UrlUtil.isConnected) {
            Long last_curser = mProductBeans.get(mProductBeans.size() - 1)
                    .getCursor();
            Gson gson = new Gson();
            HashMap<String, Object> products = new HashMap<String, Object>();
            products.put("brandId", brandId);
            products.put("categoryId", Integer.valueOf((categoryId)));
            // The body matches loadDataFromServer's with an added "cursor" entry taken from the
            // last loaded product.
            products.put("cursor", last_curser);
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("products", products);
            HashMap<String, Object> uploadjson = new HashMap<String, Object>();
            uploadjson.put("data", data);
            String data_str = gson.toJson(uploadjson).replace("\\", "");
            Log.i("cda", data_str);
            // The reply goes to LoadMoreHandler, which appends rather than replaces.
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1", data_str,
                    LoadMoreHandler);
            Log.i("cda", UrlUtil.Endpoint + "v1" + MyApplication.DevicesInfo);
        } else {
            showToast("网络不可用...");
        }
    }

    /**
     * Builds the last-update label from mUpdateDateTime: 0 gives the plain default text; otherwise
     * the age picks minutes, hours, one day or a month-and-day date.
     */
    private void updateTextTime() {
        // 上次更新时间的字符串
        if (mUpdateDateTime == 0) {
            mList.setRefreshTime(getResources().getString(
                    R.string.listview_header_last_time));
        } else {
            // The age is in whole seconds; for example 150,000 ms ago gives 150.
            long diffTime = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
            if (diffTime < 3600) {// 小于60m
                Resources resources = getResources();
                if (resources != null) {
                    mList.setRefreshTime(resources.getString(
                            R.string.listview_header_last_time_for_min,
                            (diffTime < 60 ? 1 : diffTime / 60)));
                }
            } else {
                // Integer division by 3600: 7,200 seconds gives 2 hours, and 86,400 to 89,999
                // seconds all give 24.
                diffTime = diffTime / 3600;// 转化为小时
                if (diffTime < 24) {
                    mList.setRefreshTime(getResources().getString(
                            R.string.listview_header_last_time_for_hour,
                            diffTime));
                } else if (diffTime == 24) {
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
     * Returns true once at least the chosen interval has passed since the last stored load: 60,000
     * ms for a list refresh, 2,160,000 ms otherwise.
     */
    private boolean checkTimeIsOver(boolean isListRefresh) {// 获取当前系统时间，看有没有超过更新间隔
        long diffUpdateTime;
        if (isListRefresh) {
            diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
        } else {
            diffUpdateTime = DIFF_UPDATE_TIME;
        }
        // With mUpdateDateTime at 0 the difference is the whole current epoch time, so any
        // interval counts as passed.
        return System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime;
    }

    /**
     * Ends both pull-down and load-more states and moves the selection to position 1.
     */
    private void stopListRefresh() {
        mList.stopRefresh();
        mList.setSelection(1);
        mList.stopLoadMore();
    }

    /**
     * When 36 minutes or more have passed since the last load, updates the label and starts the
     * list's refresh through startRefreshNot2OnRefresh.
     */
    public void check2UpdateListView() {
        if (checkTimeIsOver(false)) {// 如果超过更新间隔则更新一次
            updateTextTime();
            mList.startRefreshNot2OnRefresh();
        }
    }

    private void reflush2UpdateTextTime() {// 刷新更新的时间
        // Removing any pending copy before sending keeps at most one label update queued.
        mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
        mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }

    private void reflush2UpdateListView() {// 刷新listview
        // Same remove-then-send pattern, so repeated calls queue a single refresh message.
        mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
        mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
    }

    // 得到上次更新的时间
    private long getUpdateDateTime() {
        // Returns 0 when no time has been stored yet, which updateTextTime and checkTimeIsOver
        // treat as never loaded.
        return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
    }

    private void setUpdateDateTime(long nowTime) {
        // The field is updated only when commit reports success, so mUpdateDateTime and the stored
        // value stay equal.
        if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime)
                .commit()) {
            mUpdateDateTime = nowTime;
        }
    }

    /**
     * Drag-to-load-more: re-checks connectivity, records the action and requests the next page;
     * offline, it does nothing and shows no toast.
     */
    @Override
    public void onLoadMore() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            ReportDataUtil.statsRefreshAction(this, "/oversea/brand/"
                    + categoryId + "/" + brandId, "drag_load_more");
            LoadMoreDataFromServer();
        }
    }

}
