/*
 * Shows the user's wallet as one list with two header views: the balance and points header, and a
 * tab bar that switches the rows between coupons and discount activities. onCreate wires the
 * views, shows zeros, and requests the packet endpoint; requestHandler parses the reply into the
 * shared MyWalletBean in initData, and setValue pushes that bean into the header and the adapters.
 * The points-exchange popup sends the typed amount through exchangeData, and integralHandler then
 * refreshes only the balance part. Scrolling to the end pages in more coupons through
 * LoadMoreDataFromServer and loadMoreHandler. statue records which of these three requests ran
 * last, so reInitData can act on it after a reply carried code 401.
 */
package com.vellarex.haigou.ui.mywallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.mybeilou.BalanceBean;
import com.vellarex.haigou.ui.mybeilou.MyVellaRexLoginView;
import com.vellarex.haigou.ui.mywallet.bean.CouponBean;
import com.vellarex.haigou.ui.mywallet.bean.MyWalletBean;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包
 */
public class MyWalletActivity extends BaseActivity implements
        View.OnClickListener, WalletMyListView.MyListViewListener, ControlJumpUtil {

    /**
     * The base context, not the Activity. It inflates the headers and builds the adapters; the
     * popups are inflated with the Activity instead.
     */
    private Context mContext;
    private TextView balance_cash;
    private TextView balance_cash_intr;
    /**
     * tab1 and tab2 come from the second list header, while tab3 and tab4 come from the activity
     * layout. setBgAndData styles each pair together so both tab bars always show the same
     * selection.
     */
    private Button tab1;
    private Button tab2;
    private Button tab3;
    private Button tab4;
    private ImageView ivDeleteText;
    private WalletMyListView listview;
    private TitleBar mTitleBar;
    /**
     * Exchange popup. It is built lazily on the first my_exchange click and then reused, so its
     * views (editText, txt_intr and others) are null until then.
     */
    private PopupWindow dialog = null;
    /**
     * Cash-out notice popup. It is built lazily on the first balance_cash click and reused
     * afterwards.
     */
    private PopupWindow balance_cash_dialog = null;
    private CouponAdapter couponAdapter;
    /**
     * Created only the first time the discount tab is chosen, so setValue skips refreshing
     * activity rows until that has happened.
     */
    private SaleAdapter saleAdapter;
    private TextView txt_intr;
    private TextView exchange_integral;
    private EditText editText;
    private TextView my_balance;
    private TextView my_integral;
    private TextView my_exchange;
    private TextView exchange_coupon_code;
    private RelativeLayout layout_tab1;
    private RelativeLayout layout_tab2;
    private RelativeLayout layout_tab3;
    private RelativeLayout layout_tab4;
    private TextView change_intr;
    private ImageView img_del;
    /**
     * Points shown in the header, parsed in setValue. It is the upper limit that the exchange
     * popup checks typed amounts against.
     */
    private long integralValue = 0;
    /**
     * Last amount typed into the exchange popup. It is kept in a field so reInitData can resend
     * the same exchange.
     */
    private long inputValue = 0;
    private LinearLayout layout_youhui3;
    private ImageView img_balance_cash_del;
    /**
     * Null until the first successful reply. initExchangeScore, initData and initMoreData each
     * create it if it is still missing, then fill their part of it.
     */
    private MyWalletBean bean = null;
    Resources resources;
    /**
     * Environment.getDataDirectory() normally returns "/data", which makes this
     * "/data/data/com.vellarex.haigou/vellarex/tempfile/".
     */
    private final String FILE_PATH = "/data"
            + Environment.getDataDirectory() + "/com.vellarex.haigou/vellarex/tempfile/";
    /**
     * 0 before any request, 1 for the coupon list, 2 for a points exchange, 3 for a load-more
     * page. It is set just before each request is sent and read only by reInitData.
     */
    private int statue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: init finds the views, click attaches listeners to them, and setData
        // writes into header TextViews found by init. Calling setData first would dereference null
        // fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet);
        init();
        click();
        setData();
        titleBar();
    }

    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("我的钱包", 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

            @Override
            public void onClick(View mView, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
                // Only the left back button reacts; every other title child is ignored.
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
    protected void onResume() {
        super.onResume();
        // Paired with the "end" report in onPause, so each visible stretch of this screen is
        // reported as a begin/end pair.
        ReportDataUtil.updataBrowse(this, "begin", "/user/wallet");
        // Each handler copies the server's code into currentCode. If the last reply was 401,
        // returning to this screen lets reInitData decide what to retry, and reInitData resets the
        // code to 0.
        if (currentCode == 401) {
            reInitData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportDataUtil.updataBrowse(this, "end", "/user/wallet");
    }

    private void init() {
        mContext = getBaseContext();
        resources = getResources();
        View walletHeader = View.inflate(mContext, R.layout.my_wallet_header,
                null);
        View walletHeaderTwo = View.inflate(mContext,
                R.layout.my_wallet_header_two, null);
        listview = (WalletMyListView) findViewById(R.id.listview);
        // Both headers are added before setAdapter. The balance header sits above the tab header,
        // so tab switches keep the list rows below them.
        listview.addHeaderView(walletHeader);
        listview.addHeaderView(walletHeaderTwo);
        tab1 = (Button) walletHeaderTwo.findViewById(R.id.tab1);
        tab2 = (Button) walletHeaderTwo.findViewById(R.id.tab2);
        // Unlike tab1 and tab2, these are looked up in the activity layout rather than in a
        // header.
        tab3 = (Button) findViewById(R.id.tab3);
        tab4 = (Button) findViewById(R.id.tab4);
        layout_tab1 = (RelativeLayout) walletHeaderTwo.findViewById(R.id.layout_tab1);
        layout_tab2 = (RelativeLayout) walletHeaderTwo.findViewById(R.id.layout_tab2);
        layout_tab3 = (RelativeLayout) findViewById(R.id.layout_tab3);
        layout_tab4 = (RelativeLayout) findViewById(R.id.layout_tab4);
        layout_youhui3 = (LinearLayout) findViewById(R.id.layout_youhui3);
        listview.setLayout(layout_youhui3);
        initNew(walletHeader);
        initCommentsUI();
        // The coupon adapter is installed first, so the coupon tab is what the list shows before
        // any tab is clicked.
        couponAdapter = new CouponAdapter(mContext);
        listview.setAdapter(couponAdapter);
    }

    private void initNew(View walletHeader) {
        change_intr = (TextView) walletHeader.findViewById(R.id.change_intr);
        my_balance = (TextView) walletHeader.findViewById(R.id.my_balance);
        my_integral = (TextView) walletHeader.findViewById(R.id.my_integral);
        my_exchange = (TextView) walletHeader.findViewById(R.id.my_exchange);
        balance_cash = (TextView) walletHeader.findViewById(R.id.balance_cash);
        exchange_coupon_code = (TextView) walletHeader
                .findViewById(R.id.exchange_coupon_code);
    }

    /**
     * Adds the footer, registers the load-more view, and enables loading more while
     * pull-to-refresh is off. This activity becomes the list listener, so reaching the end calls
     * onLoadMore, which calls LoadMoreDataFromServer.
     */
    public void initCommentsUI() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
                R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(
                R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER);
        listview.addFooterView(load_foot_view);
        listview.setLoadMoreView(load_more_view);
        listview.setCanLoadMore(true);
        listview.setPullRefreshEnable(false);
        listview.setListViewListener(this);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(false);
    }

    private void click() {
        // Every clickable header and tab view routes into onClick. Each tab's layout and button
        // share one case there, so tapping either one has the same effect.
        layout_tab1.setOnClickListener(this);
        layout_tab2.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        layout_tab3.setOnClickListener(this);
        layout_tab4.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        my_exchange.setOnClickListener(this);
        balance_cash.setOnClickListener(this);
        exchange_coupon_code.setOnClickListener(this);
    }

    private void setData() {
        // Placeholder values until the first reply arrives. Because "0" is parsed into
        // integralValue, the exchange limit is 0 until real data replaces it.
        setValue("0", "0", "(0积分 = 0元)");
        getCouponList();
    }

    /**
     * The integral text must be a plain decimal number, because Long.parseLong throws otherwise.
     * For example, setTopValue passes a score of 350 as "350", which sets integralValue to 350.
     */
    private void setValue(String mBalance, String integral, String exchange) {
        my_balance.setText(mBalance);
        my_integral.setText(String.format(getString(R.string.my_integral),
                integral));
        integralValue = Long.parseLong(integral);
        change_intr.setText(exchange);
    }

    private void exchangeData(long score) {
        // The connectivity result is stored in the shared static UrlUtil.isConnected before each
        // request rather than kept locally.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(MyWalletActivity.this);
        if (UrlUtil.isConnected) {
            // statue is set before sending, so a 401 reply can later be replayed by reInitData
            // with the same inputValue.
            statue = 2;
            showWaitingDialog("兑换中，请稍候...");
            // The amount travels as a query parameter. For example, 200 points requests
            // ".../user_props/exchange?score=200", and the reply goes to integralHandler.
            NetUtil.downloadString(UrlUtil.Endpoint + "user_props/exchange?score="
                    + score, null, integralHandler);
        } else {
            showToast("加载数据失败，请检查网络再试...");
        }
    }

    // 获取优惠券列表
    private void getCouponList() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(MyWalletActivity.this);
        if (UrlUtil.isConnected) {
            // Marks the coupon list as the last request; in reInitData, case 100001 finishes the
            // screen only when this is set.
            statue = 1;
            showWaitingDialog("获取数据中，请稍候...");
            NetUtil.downloadString(UrlUtil.Endpoint + "user_props/packet", null,
                    requestHandler);
        } else {
            showToast("加载数据失败，请检查网络再试...");
        }
    }

    // 兑换积分，获取数据
    private Handler integralHandler = new Handler() {
        // Handles the exchange reply. On code 200 it refreshes the balance header and closes the
        // exchange popup. On 401 it passes the Activity to UrlUtil.ConvertErrorInfo; on any other
        // code it shows the converted "data" text.
        public void handleMessage(android.os.Message msg) {
            // Only message codes 200, 0 and 201 are treated as carrying a JSON body in msg.obj.
            // Any other code skips parsing but still reaches dismissWaitingDialog.
            switch (msg.what) {
                case 200:
                case 0:
                case 201:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);
                        // Stays 0 when "code" cannot be read, which sends the reply down the error
                        // branch.
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                            // Copied into currentCode so onResume can notice a 401 later.
                            currentCode = SyncFlag;
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            try {
                                initExchangeScore(jsonString);
                                showToast("兑换成功");
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                MyVellaRexLoginView.flag = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                if (SyncFlag == 401) {
                                    UrlUtil.ConvertErrorInfo(MyWalletActivity.this);
                                } else {
                                    // A missing "data" field throws here; the exception is caught
                                    // below, so no toast is shown.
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
            // Runs on every message this handler receives, so the waiting dialog opened by
            // exchangeData closes whatever the outcome.
            dismissWaitingDialog();
            super.handleMessage(msg);
        };
    };

    // 获取优惠券列表，获取数据
    private Handler requestHandler = new Handler() {
        // Handles the coupon-list reply with the same code checks as integralHandler. On 200 it
        // caches the raw JSON and then rebuilds the whole wallet from it.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200:
                case 0:
                case 201:
                    String jsonString = (String) msg.obj;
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
                            try {
                                // Writes the raw reply into FILE_PATH under the name "mywallet".
                                // Any failure is swallowed so that a failed cache write does not
                                // stop the screen from showing the data.
                                FileUtil.localSave(jsonString, FILE_PATH,
                                        "mywallet");
                            } catch (Exception e) {
                            }
                            try {
                                initData(jsonString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                if (SyncFlag == 401) {
                                    UrlUtil.ConvertErrorInfo(MyWalletActivity.this);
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

    // 兑换积分，获取数据
    private void initExchangeScore(String jsonString) throws JSONException {
        if (bean == null) {
            bean = new MyWalletBean();
        }
        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        String dataString = messageContents_obj.getString("data");
        JSONObject data_obj = JsonHelper.loadJSON(dataString);
        String balance = data_obj.getString("info");
        JSONObject obj = JsonHelper.loadJSON(balance);
        // Reads the same keys as the balance block in initData; if keys are added or renamed, both
        // places need the same change.
        BalanceBean bBean = new BalanceBean();
        bBean.setBalance(JsonHelper.getString(obj, "balance"));
        bBean.setRefundBalance(JsonHelper.getString(obj, "refundBalance"));
        bBean.setScore(JsonHelper.getInt(obj, "score"));
        bBean.setTransferBalance(JsonHelper.getString(obj, "transferBalance"));
        bBean.setExchangeRate(JsonHelper.getInt(obj, "exchangeRate"));
        bBean.setExchangeTip(JsonHelper.getString(obj, "exchangeTip"));
        bean.setBalanceBean(bBean);
        setTopValue();
    }

    // 第一次获取优惠券列表，获取数据
    private void initData(String jsonString) throws JSONException {
        if (bean == null) {
            bean = new MyWalletBean();
        }
        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        String dataString = messageContents_obj.getString("data");
        JSONObject data_obj = JsonHelper.loadJSON(dataString);
        JSONArray coupon_list = data_obj.getJSONArray("coupons");
        List<CouponBean> couponList = new ArrayList<CouponBean>();
        int clength = coupon_list.length();
        for (int i = 0; i < clength; ++i) {
            CouponBean cBean = new CouponBean();
            JSONObject obj = JsonHelper.getJSONObject(coupon_list, i);
            cBean.setLongTerm(JsonHelper.getString(obj, "longTerm"));
            cBean.setBeginTime(JsonHelper.getString(obj, "beginTime"));
            cBean.setCreated(JsonHelper.getLong(obj, "created"));
            cBean.setEndTime(JsonHelper.getString(obj, "endTime"));
            cBean.setRules(JsonHelper.getString(obj, "rules"));
            cBean.setSubTitle(JsonHelper.getString(obj, "subTitle"));
            cBean.setTitle(JsonHelper.getString(obj, "title"));
            cBean.setType(JsonHelper.getInt(obj, "type"));
            cBean.setType(JsonHelper.getInt(obj, "type"));
            cBean.setId(JsonHelper.getInt(obj, "id"));
            // Every parsed item starts unselected.
            cBean.setClick(false);
            couponList.add(cBean);
        }
        bean.setCouponList(couponList);
        // Activity items read fewer keys than coupons; fields such as type, subTitle and created
        // stay unset on them.
        JSONArray activity_list = data_obj.getJSONArray("activities");
        List<CouponBean> activityList = new ArrayList<CouponBean>();
        int alength = activity_list.length();
        for (int i = 0; i < alength; ++i) {
            CouponBean aBean = new CouponBean();
            JSONObject obj = JsonHelper.getJSONObject(activity_list, i);
            aBean.setBeginTime(JsonHelper.getString(obj, "beginTime"));
            aBean.setEndTime(JsonHelper.getString(obj, "endTime"));
            aBean.setRules(JsonHelper.getString(obj, "rules"));
            aBean.setTitle(JsonHelper.getString(obj, "title"));
            aBean.setId(JsonHelper.getInt(obj, "id"));
            aBean.setClick(false);
            activityList.add(aBean);
        }
        bean.setActivityList(activityList);
        String balance = data_obj.getString("info");
        JSONObject obj = JsonHelper.loadJSON(balance);
        BalanceBean bBean = new BalanceBean();
        bBean.setBalance(JsonHelper.getString(obj, "balance"));
        bBean.setRefundBalance(JsonHelper.getString(obj, "refundBalance"));
        bBean.setScore(JsonHelper.getInt(obj, "score"));
        bBean.setTransferBalance(JsonHelper.getString(obj, "transferBalance"));
        bBean.setExchangeRate(JsonHelper.getInt(obj, "exchangeRate"));
        bBean.setExchangeTip(JsonHelper.getString(obj, "exchangeTip"));
        bean.setBalanceBean(bBean);
        // The no-argument setValue refreshes both the header and the adapters from bean.
        setValue();
    }

    /**
     * Pushes bean's balance data into the header. Blank values fall back to "0" and the default
     * tip, and a null bean shows all zeros. If bean exists but has no BalanceBean, the header is
     * left unchanged.
     */
    private void setTopValue() {
        if (bean != null) {
            BalanceBean b = bean.getBalanceBean();
            if (b != null) {
                String mBalance = b.getBalance();
                // The score is turned into text so that setValue can parse it back into
                // integralValue.
                String integral = b.getScore() + "";
                if (mBalance == null || "".equals(mBalance)) {
                    mBalance = "0";
                }
                if (integral == null || "".equals(integral)) {
                    integral = "0";
                }
                String exchange = b.getExchangeTip();
                if (exchange == null || "".equals(exchange)) {
                    exchange = "(0积分 = 0元)";
                }
                setValue(mBalance, integral, exchange);
            }
        } else {
            setValue("0", "0", "(0积分 = 0元)");
        }
    }

    /**
     * Clears both adapters, then refills them from bean. An empty or null list leaves that adapter
     * empty. saleAdapter only receives data once it exists, meaning after the discount tab has
     * been chosen once.
     */
    private void setValue() {
        if (bean != null) {
            setTopValue();
            if (couponAdapter != null && couponAdapter.getCount() > 0) {
                couponAdapter.clearData();
            }
            if (saleAdapter != null && saleAdapter.getCount() > 0) {
                saleAdapter.clearData();
            }
            List<CouponBean> mCList = bean.getCouponList();
            if (mCList != null && mCList.size() > 0) {
                if (couponAdapter != null) {
                    couponAdapter.addDataToFooter(mCList);
                }
            }

            if (bean != null) {
                List<CouponBean> maList = bean.getActivityList();
                if (maList != null && maList.size() > 0) {
                    if (saleAdapter != null) {
                        saleAdapter.addDataToFooter(maList);
                    }
                }
            }
        }
    }

    /**
     * Records the back-button event before closing the screen.
     */
    public void OnBackClick(View v) {
        DataStatistics.uploadEventStatus(this, "mywallet_back_btn", "1");
        this.finish();
    }

    /**
     * The default branch handles layout_tab1, tab1, layout_tab3 and tab3, the only registered
     * views without their own case, and switches the list to coupons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDeleteText:
                this.editText.setText("");
                break;
            case R.id.img_balance_cash_del:
                if (balance_cash_dialog != null
                        && balance_cash_dialog.isShowing()) {
                    balance_cash_dialog.dismiss();
                }
                break;
            case R.id.img_del:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

            // Validates the typed amount before sending anything. An empty field shows a toast.
            // Text that is not a number is caught as NumberFormatException. An amount above
            // integralValue turns the hint red without sending. A negative amount such as "-5",
            // which the phone keypad allows, shows a toast. Zero just closes the popup. For
            // example, with 500 points available, 600 turns the hint red, while 200 calls
            // exchangeData(200).
            case R.id.exchange_integral:
                ReportDataUtil.statsRefreshAction(mContext,
                        "wallet_integral_exchange");
                // Reset first, so a failed parse leaves 0 rather than an older amount for
                // reInitData to resend.
                inputValue = 0;
                try {
                    String score = editText.getText().toString();
                    if (score == null || "".equals(score)) {
                        showToast("请输入积分");
                        return;
                    }
                    inputValue = Long.parseLong(score);
                    if (inputValue > integralValue) {
                        txt_intr.setTextColor(getResources()
                                .getColor(R.color.red));
                        txt_intr.setText(getResources().getString(
                                R.string.integral_less));
                    } else if (inputValue < 1 && inputValue != 0) {
                        showToast("必须是正整数");
                    } else {
                        if (inputValue == 0) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            return;
                        }
                        exchangeData(inputValue);
                    }
                } catch (NumberFormatException e) {
                    showToast("必须是正整数");
                }
                break;
            case R.id.layout_tab2:
            case R.id.tab2:
            case R.id.layout_tab4:
            case R.id.tab4:
                ReportDataUtil.statsRefreshAction(this,
                        "wallet_discount_activity");
                // false selects the discount-activity tab, which stops load-more and swaps in
                // saleAdapter.
                setBgAndData(false);
                break;
            // Builds the cash-out popup on first use, then shows it centred, using the title bar
            // as the anchor view.
            case R.id.balance_cash:
                if (balance_cash_dialog == null && mTitleBar != null) {
                    showBalanceCashPopupWindows(this);
                }
                if (mTitleBar != null && !balance_cash_dialog.isShowing()) {
                    balance_cash_dialog.showAtLocation(mTitleBar,
                            Gravity.CENTER, 0, 0);
                }
                break;
            // Builds the exchange popup on first use. Each time it is shown, the input is cleared;
            // the text watcher then resets the hint and hides the delete icon.
            case R.id.my_exchange:
                if (dialog == null && mTitleBar != null) {
                    showPopupWindows(this);
                }
                if (mTitleBar != null && !dialog.isShowing()) {
                    dialog.showAtLocation(mTitleBar, Gravity.CENTER, 0, 0);
                    editText.setText("");
                }
                break;
            case R.id.exchange_coupon_code:
                ReportDataUtil.statsRefreshAction(mContext,
                        "wallet_coupon_exchange");
                // Opens ExchangeCouponCodeActivity through its static starter.
                ExchangeCouponCodeActivity.onStar(mContext);
                break;
            default:
                ReportDataUtil.statsRefreshAction(this, "wallet_coupon");
                setBgAndData(true);
                break;
        }
    }

    /**
     * Resets all four tabs to the unselected look, then highlights the chosen pair. true selects
     * coupons with load-more enabled; false selects activities with load-more disabled and
     * stopped. The chosen adapter is emptied and refilled from bean each time, so coupon pages
     * added by initMoreData reappear after switching back.
     */
    private void setBgAndData(boolean flag) {
        layout_tab1
                .setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mywallet_tab1_unclick));
        layout_tab2
                .setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mywallet_tab2_unclick));
        tab1.setTextColor(getResources().getColor(R.color.title_bg));
        tab2.setTextColor(getResources().getColor(R.color.title_bg));
        layout_tab3
                .setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mywallet_tab1_unclick));
        layout_tab4
                .setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mywallet_tab2_unclick));
        tab3.setTextColor(getResources().getColor(R.color.title_bg));
        tab4.setTextColor(getResources().getColor(R.color.title_bg));
        if (flag) {
            listview.setCanLoadMore(true);
            layout_tab1
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.mywallet_tab1_click));
            tab1.setTextColor(getResources().getColor(R.color.white));
            layout_tab3
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.mywallet_tab1_click));
            tab3.setTextColor(getResources().getColor(R.color.white));
            if (couponAdapter == null) {
                couponAdapter = new CouponAdapter(mContext);
            } else {
                couponAdapter.clearData();
            }
            listview.setAdapter(couponAdapter);
            if (bean != null) {
                couponAdapter.addDataToFooter(bean.getCouponList());
            }
        } else {
            listview.setCanLoadMore(false);
            // Ends any load-more already in progress, since the activity list does not page.
            listview.stopLoadMore();
            layout_tab2
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.mywallet_tab2_click));
            tab2.setTextColor(getResources().getColor(R.color.white));
            layout_tab4
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.mywallet_tab2_click));
            tab4.setTextColor(getResources().getColor(R.color.white));
            if (saleAdapter == null) {
                saleAdapter = new SaleAdapter(mContext);
            } else {
                saleAdapter.clearData();
            }
            listview.setAdapter(saleAdapter);
            if (bean != null) {
                saleAdapter.addDataToFooter(bean.getActivityList());
            }
        }
        // Jumps to list position 2 after every tab switch, counted across the two headers added in
        // init.
        listview.setSelection(2);
    }

    /**
     * Builds the full-screen exchange popup. Focusable lets its EditText take keyboard input, and
     * outside touches are enabled.
     */
    public void showPopupWindows(Activity mContext) {
        View view = View.inflate(mContext, R.layout.exchange_dialog, null);
        if (view != null) {
            initDialod(view);
        }
        dialog = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        dialog.update();
    }

    /**
     * The phone input type brings up a numeric keypad. The hint text uses integralValue as it is
     * at creation time; for example, 350 gives "兑换上限:350积分".
     */
    private void initDialod(View view) {
        editText = (EditText) view.findViewById(R.id.etSearch);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
        txt_intr = (TextView) view.findViewById(R.id.txt_intr);
        img_del = (ImageView) view.findViewById(R.id.img_del);
        exchange_integral = (TextView) view
                .findViewById(R.id.exchange_integral);
        txt_intr.setText("兑换上限:" + integralValue + "积分");
        dialogOnclick();
    }

    private void dialogOnclick() {
        // 清除文本键入的数据
        ivDeleteText.setOnClickListener(this);
        img_del.setOnClickListener(this);
        exchange_integral.setOnClickListener(this);
        // onTextChanged restores the normal hint colour and text that the exchange check may have
        // turned red. afterTextChanged hides the delete icon while the field is empty and shows it
        // otherwise.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                txt_intr.setTextColor(mContext.getResources().getColor(
                        R.color.exchange_intr));
                txt_intr.setText("兑换上限:" + integralValue + "积分");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = editText.getText().toString();
                if (value == null || value.equals("")) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the full-screen cash-out notice popup, configured the same way as the exchange popup.
     */
    public void showBalanceCashPopupWindows(Activity mContext) {
        View view = View.inflate(mContext, R.layout.balance_cash_dialog, null);
        if (view != null) {
            initBalanceCashDialod(view);
        }
        balance_cash_dialog = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        balance_cash_dialog.setFocusable(true);
        balance_cash_dialog.setOutsideTouchable(true);
        balance_cash_dialog.update();
    }

    private void initBalanceCashDialod(View view) {
        balance_cash_intr = (TextView) view
                .findViewById(R.id.balance_cash_intr);
        // Html.fromHtml renders the font tag, so part of the notice is shown in a different
        // colour.
        balance_cash_intr
                .setText(Html
                        .fromHtml("您好,余额提现功能目前暂时只支持拨打客服电话 <font color='#3486d7'>4000000000</font> 来进行客服提现,自助提现功能正在紧锣密鼓开发中!敬请期待^-^"));
        img_balance_cash_del = (ImageView) view
                .findViewById(R.id.img_balance_cash_del);
        // The close icon is routed through onClick, which dismisses this popup.
        balanceCashOnclick();
    }

    private void balanceCashOnclick() {
        img_balance_cash_del.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any load-more still running on the list as the screen goes away.
        listview.stopLoadMore();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context, such as
     * an application context.
     */
    public final static void onStar(Context context) {
        Intent mIntent = new Intent(context, MyWalletActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

    @Override
    public void onBeforeChangeHeight() {

    }

    /**
     * Left empty because pull-to-refresh is disabled in initCommentsUI.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        LoadMoreDataFromServer();
    }

    /**
     * Requests the next coupon page only when couponAdapter already has rows, because the cursors
     * come from its last items. For example, cursors [120, 45] give
     * "...userCouponCursor=120&redPacketCursor=45". When offline, it shows a toast and ends the
     * load-more state.
     */
    private void LoadMoreDataFromServer() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(MyWalletActivity.this);
        if (UrlUtil.isConnected) {
            ReportDataUtil.statsRefreshAction(this, "/user/wallet",
                    "drag_load_more");
            if (couponAdapter != null && couponAdapter.getCount() > 0) {
                // Set only when a request is really sent, so reInitData can retry the page.
                statue = 3;
                long[] last_curser = couponAdapter.getLastCursor();
                NetUtil.downloadString(UrlUtil.Endpoint
                        + "user_props/coupons?userCouponCursor="
                        + last_curser[0] + "&redPacketCursor=" + last_curser[1],
                        null, loadMoreHandler);
            }
        } else {
            showToast("网络不可用...");
            listview.stopLoadMore();
        }
    }

    /**
     * Parses a page reply with the same code checks as the other handlers, then ends the load-more
     * state for any message it receives. It does not dismiss the waiting dialog, because
     * LoadMoreDataFromServer does not open one.
     */
    private Handler loadMoreHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200:
                case 0:
                case 201:
                    String jsonString = (String) msg.obj;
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
                            try {

                                initMoreData(jsonString);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                if (SyncFlag == 401) {
                                    UrlUtil.ConvertErrorInfo(MyWalletActivity.this);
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
            if (listview != null) {
                listview.stopLoadMore();
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Parses the "items" array into coupons, appends them to bean's coupon list, and adds them to
     * the adapter. If the adapter does not exist yet, it creates one, installs it, and fills it
     * with the whole list. Otherwise only the new page is added, so existing rows are not
     * duplicated.
     */
    private void initMoreData(String jsonString) throws JSONException {
        if (bean == null) {
            bean = new MyWalletBean();
        }
        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        String dataString = messageContents_obj.getString("data");
        JSONObject data_obj = JsonHelper.loadJSON(dataString);
        JSONArray coupon_list = data_obj.getJSONArray("items");
        List<CouponBean> couponMorelist = new ArrayList<CouponBean>();
        int clength = coupon_list.length();
        for (int i = 0; i < clength; ++i) {
            CouponBean cBean = new CouponBean();
            JSONObject obj = JsonHelper.getJSONObject(coupon_list, i);
            cBean.setLongTerm(JsonHelper.getString(obj, "longTerm"));
            cBean.setBeginTime(JsonHelper.getString(obj, "beginTime"));
            cBean.setCreated(JsonHelper.getLong(obj, "created"));
            cBean.setEndTime(JsonHelper.getString(obj, "endTime"));
            cBean.setRules(JsonHelper.getString(obj, "rules"));
            cBean.setSubTitle(JsonHelper.getString(obj, "subTitle"));
            cBean.setTitle(JsonHelper.getString(obj, "title"));
            cBean.setType(JsonHelper.getInt(obj, "type"));
            cBean.setType(JsonHelper.getInt(obj, "type"));
            cBean.setId(JsonHelper.getInt(obj, "id"));
            cBean.setClick(false);
            couponMorelist.add(cBean);
        }
        // Keeping bean's list in step lets setBgAndData rebuild the coupon tab with every page
        // loaded so far.
        bean.getCouponList().addAll(couponMorelist);
        if (couponAdapter == null) {
            couponAdapter = new CouponAdapter(mContext);
            listview.setAdapter(couponAdapter);
            couponAdapter.addDataToFooter(bean.getCouponList());
        } else {
            couponAdapter.addDataToFooter(couponMorelist);
        }
    }

    /**
     * Adds up the natural heights of every row the list's adapter reports. Each row is built with
     * getView without a reused view and measured with unconstrained (0, 0) specs. A list without
     * an adapter reports 0.
     */
    public int getListViewHeight(WalletMyListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View view = listAdapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();

        }
        return totalHeight;
    }

    /**
     * Reacts to MyApplication.currentLoginNumber after a 401. It always clears currentCode at the
     * end, so onResume will not call it again until another 401 arrives.
     */
    @Override
    public void reInitData() {
        switch (MyApplication.currentLoginNumber) {
            case 100001:
                // Closes the screen only when the failed request was the initial coupon list;
                // otherwise the screen stays as it is.
                if (statue == 1) {
                    finish();
                }
                break;
            case 100002:
                // Closes any open exchange popup and reloads the list, whatever statue holds.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                getCouponList();
                break;
            case 100003:
                // retry the request that was interrupted
                if (statue == 1) {
                    getCouponList();
                } else if (statue == 2) {
                    // inputValue still holds the amount typed before the 401, so the same score is
                    // sent again.
                    exchangeData(inputValue);
                } else if (statue == 3) {
                    LoadMoreDataFromServer();
                }
                break;
            default:
                break;
        }
        currentCode = 0;
    }
}
