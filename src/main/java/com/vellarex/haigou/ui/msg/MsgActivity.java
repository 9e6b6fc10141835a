package com.vellarex.haigou.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.KeFuWebViewActivity;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.HomeFragment;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.msg.bean.MsgBean;
import com.vellarex.haigou.ui.msg.hanfaner.MsgHanFanErActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.SharePreferenceUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.MessageCount;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgActivity extends BaseListViewActivity implements MyListView.MyListViewListener {
    private TitleBar mTitleBar;
    private MyListView mListView;
    private List<MsgBean> list = null;
    private Context mContext;
    private MsgAdapter adapter;
    private boolean loadState = false; // true 表示正在刷新
    private int currentPage = -1;
    private SharePreferenceUtil sp = null;
    private long officialNoticeUpdateTime = 0;//通知配置更新的时间
    private long StateListUpdateTime = 0;//订单更新的时间
    private int statue = 0;//得到订单的更新时间：1得到订单时间
    public static boolean reciveLikeRead = false;
    private CommunitySDK mSdkImpl = null;

    private LinearLayout mNetWorkErroView;
    private Button mReloadButton;
    private boolean callback = false;
    private MessageCount msgCount;
    private int clickFlag = -1;//-1表示普通点击，1,表示订单进入，2表示寒粉汇进入
    private MsgBean bean = null;
    private int position = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_layout);
        // init must run first: initListView builds the adapter with mContext.
        init();
        initListView();
        titleBar();
        mListView.startRefresh(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ReportDataUtil.updataBrowse(this, "begin", "/msg_center/list");
        // currentCode is set by the order tip handler. A 401 there leads to a reload once the user
        // is back on this page.
        if (currentCode == 401) {
            reInitData();
        }
        // Replays the click that opened the login screen, once, using the saved clickFlag.
        if(callback){
            loginClick(clickFlag);
            callback = false;
        }
        
        // The community row and the home badge are hidden once there are no unread likes or
        // another page has set reciveLikeRead. Clearing HomeFragment.msgCount keeps the badge from
        // coming back from stale counts.
        if(msgCount!=null){
            if(msgCount.unReadLikesCount == 0||reciveLikeRead){
                if(adapter!=null){
                    adapter.hiddenHanfanMsg();
                    if(HomeFragment.home_msg_remind!=null){
                        HomeFragment.home_msg_remind.setVisibility(View.GONE);
                        HomeFragment.msgCount = null;
                    }
                }
                
            }
        }
        
    }

    private void loginClick(int type) {
        // Saved first so that the retry after login targets the same entry.
        clickFlag = type;
        if (ShoppingCartNewHelper.iSLogined()) {
            switch (type) {
            case 1:
                toOrderDetail();
                break;
            case 2:
                CommonUtils.checkLoginAndFireCallback(this, new Listeners.SimpleFetchListener<LoginResponse>() {

                    @Override
                    public void onComplete(LoginResponse response) {
                        // 0 opens the community page. 1200 sends the user to log in, and the
                        // callback flag makes onResume retry this entry.
                        if (response.errCode == 0) {
                            MsgHanFanErActivity.onStar(mContext,msgCount);
                        }else if(response.errCode == 1200){
                            if(!callback){
                                callback = true;
                                Intent intent = new Intent(MsgActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
                break;
            default:
                break;
            }

        } else {
            // The flag stops repeated taps from stacking several login screens before the user
            // comes back.
            if(!callback){
                callback = true;
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    private void toOrderDetail() {
        OrderStateListActivity.onStar(mContext, "");
        // Marking the row read saves its time, so later refreshes compare against it and do not
        // show it as unread again.
        if(bean.isShow()){
            StateListUpdateTime = bean.getLastUpdate();
            sp.setLong("StateListUpdateTime", StateListUpdateTime);
            adapter.readMsg(position);
        }
        ReportDataUtil.updataClick(this, "home_message_center", "1", null, null);
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportDataUtil.updataBrowse(this, "end", "/msg_center/list");
    }

    private void init() {
        mSdkImpl = CommunityFactory.getCommSDK(this);
        mContext = this.getBaseContext();
        sp = new SharePreferenceUtil(this, "msg_update_time");
        // -1 when nothing was stored yet, so every row with a time shows as unread.
        officialNoticeUpdateTime = sp.getLong("officialNoticeUpdateTime", -1);
        StateListUpdateTime = sp.getLong("StateListUpdateTime", -1);
        if(getIntent()!=null){
            // The key must match the one written in onStar.
            msgCount = (MessageCount) getIntent().getParcelableExtra("msgCountBean");
        }
    }

    private void initListView() {
        mListView = (MyListView) findViewById(R.id.msg_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout loadFootView = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);

        LinearLayout loadMoreView = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        loadFootView.setGravity(Gravity.CENTER);
        mListView.addFooterView(loadFootView);
        mListView.setCanLoadMore(true); // 设置支持上拉加载更多的功能
        mListView.setLoadMoreView(loadMoreView); // 设置显示更多的视图界面

        mListView.setListViewListener(this);
        adapter = new MsgAdapter(mContext, imageLoader, mListView);
        mListView.setAdapter(adapter); 
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 of the list is not an adapter item, so the adapter index is position - 1;
                // clicks on row 0 or past the last item, such as the footer, are ignored.
                if (adapter != null && position - 1 < adapter.getCount() && position - 1 >= 0) {
                    bean = (MsgBean) adapter.getItem(position - 1);
                    // Kept with bean so that toOrderDetail, which may run later from onResume
                    // after a login, marks the row that was clicked.
                    MsgActivity.this.position = position - 1;
                    if (bean != null) {
                        if (bean.getType() == 1) {
                            toKefu();
                            ReportDataUtil.updataOperateResourceNew(MsgActivity.this, "message_center",
                                    "service", "0", "resource_click");
                            ReportDataUtil.updataClick(MsgActivity.this, "home_message_center", "3", null, null);
                        } else if (bean.getType() == 3) {
                            loginClick(1);
                        } else if (bean.getType() == 2) {
                            OfficialNoticeActivity.onStar(mContext, "");
                            ReportDataUtil.updataOperateResourceNew(MsgActivity.this, "message_center",
                                    "notice", "0", "resource_click");
                            ReportDataUtil.updataClick(MsgActivity.this, "home_message_center", "0", null, null);
                            if(bean.isShow()){
                              //记录时间戳
                                officialNoticeUpdateTime = bean.getLastUpdate();
                                // Saved right away so the read state outlives this activity.
                                sp.setLong("officialNoticeUpdateTime", officialNoticeUpdateTime);
                                adapter.readMsg(position - 1);
                            }
                           
                        } else if (bean.getType() == 4) {
                            TodaysNewActivity.onStar(mContext, bean.getId());
                            ReportDataUtil.updataOperateResourceNew(MsgActivity.this, "message_center",
                                    "today_new", (position - 1) + "", "0", "resource_click");
                            ReportDataUtil.updataClick(MsgActivity.this, "home_message_center", "2", null, null);
                        }else if (bean.getType() == 5) {
                            loginClick(2);
                        }
                    }
                }
            }
        });
    }

    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("消息中心", 0);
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

    public void toKefu() {
        String url = "http://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=CONFIG_ID&jid=JID";
        KeFuWebViewActivity.onStar(mContext, url, "");
    }

    public void loadDataFromServer() throws JSONException {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            ReportDataUtil.statsRefreshAction(this, "/msg_center/list", "pull_refresh");
            // Makes initData treat this response as a refresh.
            loadState = true;

            NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/list", null, requestHandler);
        } else {
            stopState();
            loadNetWork(false);
            showToast("网络不可用...");
        }

    }

    public void loadOrderMsgDataFromServer() throws JSONException {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            // Marks that an order tip was requested; reInitData reloads only in that case.
            statue = 1;
            NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/tip", null, requestOrderMsgHandler);
        }
    }

    public void loadMoreDataFromServer() throws JSONException {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            // -1 means no page is known yet, so the request carries no currentPage parameter.
            if (currentPage != -1)
                NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/list_new_arrival_more" + "?currentPage="
                        + currentPage, null, requestHandler);
            else
                NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/list_new_arrival_more", null, requestHandler);
        } else {
            stopState();
            showToast("网络不可用...");
        }

    }

    private void stopState() {
        if (mListView != null) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    }

    private void initData(String jsonString) throws JSONException {
        JSONObject messageJson = JsonHelper.loadJSON(jsonString);
        // loadState is true only for a refresh started by loadDataFromServer, so nextPage is taken
        // only from load-more responses; a refresh keeps the -1 set in onRefresh.
        if (!loadState) {
            currentPage = JsonHelper.getInt(messageJson, "nextPage");
        }
        JSONArray dataArray = JsonHelper.getJSONArray(messageJson, "data");
        // The list is rebuilt on every response; rows from an earlier response are never kept
        // here.
        if (list == null) {
            list = new ArrayList<MsgBean>();
        } else {
            list.clear();
        }
        if (dataArray != null) {
            int length = dataArray.length();
            for (int i = 0; i < length; i++) {
                MsgBean msgBean = new MsgBean();
                JSONObject itemObj = JsonHelper.getJSONObject(dataArray, i);
                int type = JsonHelper.getInt(itemObj, "type");
                msgBean.setType(type);// 1：联系客服 2：官方通知 3：订单状态提示 4：新品推送
                msgBean.setIcon(JsonHelper.getString(itemObj, "icon"));
                msgBean.setName(JsonHelper.getString(itemObj, "name"));
                msgBean.setTip(JsonHelper.getString(itemObj, "tip"));
                msgBean.setTimeDesc(JsonHelper.getString(itemObj, "timeDesc"));
                msgBean.setShow(false);
                // "content" is itself a JSON string and is parsed a second time. Type 4 carries
                // the product id; the other types carry lastUpdate.
                if (itemObj.has("content")) {
                    String contentString = itemObj.getString("content");
                    JSONObject dataJson = JsonHelper.loadJSON(contentString);
                    if (dataJson != null) {
                        if (type == 4) {
                            long id = JsonHelper.getLong(dataJson, "id");
                            msgBean.setId(id);
                        } else {// 记录更新时间
                            long lastUpdate = JsonHelper.getLong(dataJson, "lastUpdate");
                            msgBean.setLastUpdate(lastUpdate);
                            
                            if(type == 2){
                                // A row is unread when the server time is newer than the stored
                                // read time. With stored 1000 and lastUpdate 1500, 500 > 0 shows
                                // the marker. The stored default is -1, so on first use any time
                                // from 0 up shows it.
                                if(lastUpdate - officialNoticeUpdateTime > 0){
                                    msgBean.setShow(true);
                                }
                            }else if(type == 3){
                                if(lastUpdate - StateListUpdateTime > 0){
                                    msgBean.setShow(true);
                                }
                            }
                            
                        }

                    }
                }

                list.add(msgBean);
            }
            if (list.size() > 0 && !loadState) {
                adapter.addDataToFooter(list);
            }
            // The adapter is replaced only by a non-empty refresh response. Old rows are cleared
            // first so the new ones are not appended after them.
            if (list.size() > 0 && loadState) {

                if (adapter != null && adapter.getCount() > 0) {
                    adapter.clear();
                }

                adapter.addDataToFooter(list);

                // The order tip is fetched only after the list is in the adapter, because its
                // handler updates the order row in place.
                if (ShoppingCartNewHelper.iSLogined()) {
                    try {
                        loadOrderMsgDataFromServer();
                    }catch (JSONException e) {
                        Log.e("error", "从服务端获取订单数据异常");
                    }
                }
            }

        }
    }

    @Override
    public void onBeforeChangeHeight() {

    }

    @Override
    public void onRefresh() {
        try {
            // A refresh always starts from the first page.
            currentPage = -1;
            loadDataFromServer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        try {
            ReportDataUtil.statsRefreshAction(this, "/msg_center/list", "drag_load_more");
            loadMoreDataFromServer();
        } catch (JSONException e) {
            stopState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void reInitData() {
        super.reInitData();
        // Reset first so that onResume does not trigger another reload for the same 401.
        currentCode = 0;
        if (statue == 1) { // 得到订单时间
            try {
                loadDataFromServer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 0, 200 and 201 carry a body; the body's own "code" then decides success. If "code"
            // cannot be read it stays 0 and the error branch is taken.
            switch (msg.what) {
            case 0:
            case 200:
            case 201:
                String jsonString = (String) msg.obj;
                if (jsonString != null) {
                    JSONObject messageJson = JsonHelper.loadJSON(jsonString);
                    if (messageJson == null) {
                        break;
                    }
                    int code = 0;
                    try {
                        code = messageJson.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 200) {
                        loadNetWork(true);
                        try {
                            initData(jsonString);
                        } catch (JSONException e) {
                            Log.e("error", "从服务端获取数据异常");
                        }
                    } else {
                        try {
                            if (code == 401) {
                                UrlUtil.ConvertErrorInfo(MsgActivity.this);
                            } else {
                                // For any code other than 200 or 401, the server's "data" text is
                                // turned into the message shown to the user.
                                String data = messageJson.getString("data");
                                showToast(UrlUtil.ConvertErrorInfo(data));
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
            // Runs for every message, including failures, so the list never stays in refresh or
            // load-more state.
            loadState = false;
            stopState();
            super.handleMessage(msg);
        }
    };
    
    private Handler requestOrderMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 0:
            case 200:
            case 201:
                String jsonString = (String) msg.obj;
                if (jsonString != null) {
                    JSONObject messageJson = JsonHelper.loadJSON(jsonString);
                    if (messageJson == null) {
                        break;
                    }
                    int code = 0;
                    try {
                        code = messageJson.getInt("code");
                        // Stored for onResume, which reloads after a 401.
                        currentCode = code;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 200) {
                        try {
                            String data = messageJson.getString("data");
                            JSONObject dataJson = JsonHelper.loadJSON(data);
                            if(dataJson!=null){
                                MsgBean msgBean = new MsgBean();
                                msgBean.setTip(JsonHelper.getString(dataJson, "orderTip"));
                                msgBean.setTimeDesc(JsonHelper.getString(dataJson, "orderTimeDesc"));
                                long updateTime = JsonHelper.getLong(dataJson, "orderLastUpdated");
                                msgBean.setLastUpdate(updateTime);
                                // Same rule as in initData: the order row is unread only when the
                                // server time is newer than the stored read time.
                                if(updateTime - StateListUpdateTime > 0L){
                                    msgBean.setShow(true);
                                }else{
                                    msgBean.setShow(false);
                                }
                                adapter.updateOrderMsg(msgBean);
                            }
                            
                        } catch (JSONException e) {
                        }
                    } else {
                        try {
                            if (code == 401) {
                                UrlUtil.ConvertErrorInfo(MsgActivity.this);
                            } else {
                                String data = messageJson.getString("data");
                                showToast(UrlUtil.ConvertErrorInfo(data));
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
            // Runs whether or not the tip request succeeded, so the community row always reflects
            // msgCount.
            adapter.updataHanfanMsg(msgCount);
            super.handleMessage(msg);
        }
    };
    
    private void loadNetWork(boolean flag) {
        // The error view and its button are looked up once and then reused.
        if (mNetWorkErroView == null) {
            mNetWorkErroView = (LinearLayout) findViewById(R.id.reload_view);
        }
        if (flag) {
            mListView.setVisibility(View.VISIBLE);
            mNetWorkErroView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mNetWorkErroView.setVisibility(View.VISIBLE);
            if (mReloadButton == null) {
                mReloadButton = (Button) mNetWorkErroView.findViewById(R.id.reload_btn);
            }
            // The click listener is set again on each failure; the button always retries a full
            // refresh.
            mReloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        loadDataFromServer();
                    } catch (JSONException e) {
                    }
                }
            });
        }
    }
    
    
    public static final void onStar(Context context,MessageCount msgCount) {
        Intent starter = new Intent(context, MsgActivity.class);
        // init reads this extra back under the same key.
        starter.putExtra("msgCountBean", msgCount);
        context.startActivity(starter);
    }
}
