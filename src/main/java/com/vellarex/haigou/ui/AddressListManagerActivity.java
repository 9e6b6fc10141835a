/*
 * Shows the user's saved addresses in a pull-to-refresh list, and lets the user edit, delete or
 * add an address or make one the default on the server. Each network action records its kind in
 * statue and posts its reply to one of three Handlers. Each handler reads the JSON "code" field,
 * stores it in currentCode, and then either updates the list or shows the server's error text. The
 * address list, its adapter and the current activity are kept in static fields, which the handlers
 * and the static parser initData share. After a 401 reply, reInitData repeats the last recorded
 * action, either on resume or when the registered broadcast arrives.
 */
package com.vellarex.haigou.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.UserAddress;
import com.vellarex.haigou.logic.homeview.AddressListAdapter;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * reInitData, overridden below, is the retry entry point for the last request that got a 401.
 */
public class AddressListManagerActivity extends BaseListViewActivity implements
        MyListView.MyListViewListener, ControlJumpUtil {
    private TitleBar mTitleBar;

    /**
     * These fields are static so the static initData and the anonymous handlers see the same
     * views; onCreate or the next successful load overwrites them.
     */
    private static MyListView mList;
    private static ProgressDialog mWaitingDialog;
    /**
     * initData rebuilds this list in place on every successful load; the adapter is bound to the
     * same list, so row positions index it directly.
     */
    public static ArrayList<UserAddress> UserAddressBeans;
    public static UserAddress mUserAddressItem = null;
    /**
     * Set to the tapped address just before EdtAddressActivity starts; it is public static, so it
     * can be read outside this class.
     */
    public static UserAddress EdtUserAddressItem = null;
    private static AddressListAdapter mAdapter;
    private ProgressDialog mWaitDialog;
    /**
     * Points to the most recently created instance; it is the Context for starting screens and for
     * the connectivity check in ChangeDefaultAddress.
     */
    public static Activity mActivity;
    /**
     * Row of the last tapped or long-pressed address; deleteAddress and DeleteHandler both read
     * it, so it must still name the same row when the delete reply arrives.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);

        mActivity = this;

        mList = (MyListView) findViewById(R.id.category_list);
        mList.setListViewListener(this);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                    long id) {
                // Item indexes from the list view are one higher than list positions, so tapping
                // index 1 opens element 0 of UserAddressBeans.
                position = index - 1;
                EdtUserAddressItem = UserAddressBeans.get(position);

                Intent it = new Intent(mActivity, EdtAddressActivity.class);
                mActivity.startActivity(it);
            }
        });
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int index, long id) {

                position = index - 1;

                AlertDialog.Builder ab = new AlertDialog.Builder(
                        AddressListManagerActivity.this);
                ab.setMessage("确定移除该地址吗？");
                ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReportDataUtil.statsRefreshAction(AddressListManagerActivity.this, "address_delete");
                        // The delete targets the row stored in position by the long-press above;
                        // this dialog captures no position of its own.
                        deleteAddress();
                    }
                });
                ab.setNegativeButton("取消", null);
                ab.create().show();
                return true;
            }
        });

        // The first load starts only after mList exists, because the reply handler writes to
        // mList.
        loadDataFromServer();
        titleBar();
        registerReciver();
    }

    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("地址管理", 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_ADDRESS_ADD);
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
                Intent it;
                switch (flag) {
                    case CHILD_LEFT_BUTTON:
                        finish();
                        break;
                    // Adding an address happens on its own screen; when this activity resumes it
                    // requests the list again, or retries through reInitData after a 401.
                    case CHILD_RIGHT_BUTTON:
                        ReportDataUtil.statsRefreshAction(AddressListManagerActivity.this,"address_add");
                        it = new Intent(mActivity, NewAddressActivity.class);
                        mActivity.startActivity(it);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ReportDataUtil.updataBrowse(this, "begin", "/user/address/list");
        // currentCode holds the code of the last parsed reply; a 401 makes resume replay the last
        // action instead of doing a plain reload.
        if (currentCode == 401) {
            reInitData();
        } else {
            loadDataFromServer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportDataUtil.updataBrowse(this, "end", "/user/address/list");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleReciver();
    }

    /**
     * Kind of the last request, read by reInitData: 1 list load, 2 delete, 3 change default; 0
     * until a request is made.
     */
    private int statue = 0;
    /**
     * Id from the last ChangeDefaultAddress call, kept so a retry targets the same address.
     */
    private String defaultAddressId = "";

    private void loadDataFromServer() {
        // Connectivity is written to the shared UrlUtil.isConnected flag before each request; with
        // no network only a toast appears and statue keeps its old value.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected == true) {
            statue = 1;
            HashMap<String, String> map = new HashMap<String, String>();
            showWaitingDialog("正在加载...");
            // Reloads from Endpoint + "user"; requestHandler receives the reply and ends the
            // pull-to-refresh.
            NetUtil.downloadString(UrlUtil.Endpoint + "user", null, requestHandler);
        } else {
            showToast("网络不给力.");
        }
    }

    private void deleteAddress() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected == true) {
            statue = 2;
            // If the list has shrunk past position, no request is sent and no dialog appears,
            // though statue is already 2.
            if (UserAddressBeans.size() > position) {
                showWaitingDialog("正在加载...");
                // Example: position 2 holding id "57" sends the delete to Endpoint +
                // "user/addresses/57".
                NetUtil.deleteData(UrlUtil.Endpoint + "user/addresses/"
                        + UserAddressBeans.get(position).getId(), null, DeleteHandler);
            }
        } else {
            showToast("网络不给力.");
        }
    }

    /**
     * Public, so code outside this class can set the default address. statue and defaultAddressId
     * are set before the network check, so a later reInitData repeats this call even if the
     * request never went out. On success, ChangeDefaultRequest reloads the whole list instead of
     * patching it.
     */
    public void ChangeDefaultAddress(String id) {
        statue = 3;
        defaultAddressId = id;
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected == true) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Posts an empty map to Endpoint + "user/addresses/<id>/default".
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "user/addresses/" + id + "/default", map, ChangeDefaultRequest);
        } else {
            Toast.makeText(mActivity, "网络无连接...", 5000).show();
        }
    }

    /**
     * Handles the reply to deleteAddress. Like the other two handlers, it parses only messages
     * whose what is 0, 200 or 201, yet closes the waiting dialog for every message.
     */
    private Handler DeleteHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String jsonString = null;
            JSONObject messageContents_obj = null;
            int code = 0;
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        messageContents_obj = JsonHelper.loadJSON(jsonString);
                        try {
                            // If "code" is missing or not a number, code stays 0 and the reply
                            // takes the error branch below.
                            code = messageContents_obj.getInt("code");
                            currentCode = code;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (code == 200) {
                            // The row is removed locally without a reload; the adapter shares this
                            // list, so notifying it is enough to redraw.
                            UserAddressBeans.remove(position);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            try {
                                if (code == 401) {
                                    // A 401 is passed to UrlUtil with this activity; the retry
                                    // comes later through reInitData, which reads statue.
                                    UrlUtil.ConvertErrorInfo(AddressListManagerActivity.this);
                                } else {
                                    // Any other code shows the server's "data" text after UrlUtil
                                    // converts it.
                                    String errMessage = messageContents_obj.getString("data");
                                    showToast(UrlUtil.ConvertErrorInfo(errMessage));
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

    /**
     * Handles the reply to ChangeDefaultAddress.
     */
    private Handler ChangeDefaultRequest = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String jsonString = null;
            JSONObject messageContents_obj = null;
            int code = 0;
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        messageContents_obj = JsonHelper.loadJSON(jsonString);
                        try {
                            code = messageContents_obj.getInt("code");
                            currentCode = code;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (code == 200) {
                            // On success a fresh list load is chained so the new default appears;
                            // the dialog dismissal below runs before that reply comes back.
                            NetUtil.downloadString(UrlUtil.Endpoint + "user", null, requestHandler);
                        } else {
                            try {
                                if (code == 401) {
                                    UrlUtil.ConvertErrorInfo(AddressListManagerActivity.this);
                                } else {
                                    String errMessage = messageContents_obj.getString("data");
                                    showToast(UrlUtil.ConvertErrorInfo(errMessage));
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

    /**
     * Handles list-load replies, both direct loads and the load chained after a default change.
     */
    private Handler requestHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String jsonString = null;
            JSONObject messageContents_obj = null;
            int code = 0;
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        messageContents_obj = JsonHelper.loadJSON(jsonString);
                        try {
                            code = messageContents_obj.getInt("code");
                            currentCode = code;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (code == 200) {
                            try {
                                initData(jsonString);
                                // Every successful load builds a new adapter bound to the rebuilt
                                // list and sets it on the list view.
                                mAdapter = new AddressListAdapter(
                                        AddressListManagerActivity.this, mList,
                                        UserAddressBeans);
                                mList.setAdapter(mAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                if (code == 401) {
                                    UrlUtil.ConvertErrorInfo(AddressListManagerActivity.this);
                                } else {
                                    String errMessage = messageContents_obj.getString("data");
                                    showToast(UrlUtil.ConvertErrorInfo(errMessage));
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
            // The pull-to-refresh is ended for every message, whatever its outcome.
            mList.stopRefresh();
            super.handleMessage(msg);
        }
    };

    /**
     * Expects the reply's "data" value to be JSON text with an "addresses" array; each entry
     * becomes one UserAddress, and "identification" is stored as the card id. Example: two entries
     * give a two-element UserAddressBeans. If reading "data" throws, the list is untouched; if
     * reading "addresses" throws, the list is already cleared.
     */
    private static void initData(String jsonString) throws JSONException {
        String dataString = JsonHelper.loadJSON(jsonString).getString("data");
        JSONObject dataString_obj = JsonHelper.loadJSON(dataString);

        if (UserAddressBeans == null) {
            UserAddressBeans = new ArrayList<UserAddress>();
        } else {
            // The list is cleared in place, not replaced, so an adapter already bound to it still
            // holds the same object.
            UserAddressBeans.clear();
        }

        JSONArray address_list = dataString_obj.getJSONArray("addresses");
        int address_list_length = address_list.length();
        JSONObject obj;

        for (int i = 0; i < address_list_length; i++) {
            // After the loop, mUserAddressItem still points at the last parsed address.
            mUserAddressItem = new UserAddress();
            obj = JsonHelper.getJSONObject(address_list, i);
            mUserAddressItem.setConsignee(JsonHelper.getString(obj, "consignee"));
            mUserAddressItem.setId(JsonHelper.getString(obj, "id"));
            mUserAddressItem.setProvince(JsonHelper.getString(obj, "province"));
            mUserAddressItem.setCity(JsonHelper.getString(obj, "city"));
            mUserAddressItem.setDistrict(JsonHelper.getString(obj, "district"));
            mUserAddressItem.setAddress(JsonHelper.getString(obj, "address"));
            mUserAddressItem.setZipcode(JsonHelper.getString(obj, "zipcode"));
            mUserAddressItem.setPhone(JsonHelper.getString(obj, "phone"));
            mUserAddressItem.setCardId(JsonHelper.getString(obj, "identification"));
            UserAddressBeans.add(mUserAddressItem);
        }
    }

    @Override
    public void onBeforeChangeHeight() {

    }

    @Override
    public void onRefresh() {
        loadDataFromServer();
        ReportDataUtil.statsRefreshAction(this, "/user/address/list", "pull_refresh");
    }

    @Override
    public void onLoadMore() {

    }

    public void clickToTop(View v) {
        mList.setSelection(0);
    }

    public void OnBackClick(View v) {

    }

    /**
     * Retries according to MyApplication.currentLoginNumber: 100002 always reloads the list,
     * 100003 repeats the action recorded in statue, and any other value does nothing. currentCode
     * is reset to 0 in every case, so onResume does not retry again.
     */
    @Override
    public void reInitData() {
        switch (MyApplication.currentLoginNumber) {
            case 100002:
                loadDataFromServer();
                break;
            case 100003:
                if (statue == 1) {
                    loadDataFromServer();
                } else if (statue == 2) {
                    deleteAddress();
                } else if (statue == 3) {
                    ChangeDefaultAddress(defaultAddressId);
                }
                break;
            default:
                break;
        }
        currentCode = 0;
    }

    /**
     * Every broadcast it receives triggers reInitData.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            reInitData();
        }
    }

    MyReceiver myReceiver = new MyReceiver();

    private void cancleReciver() {
        // 取消广播接收器的注册
        unregisterReceiver(myReceiver);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lasts as long as the activity;
     * only senders holding the given permission can deliver to it.
     */
    private void registerReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MY_BROADCAST_FZO");
        registerReceiver(myReceiver, filter, "com.vellarex.haigou.permission.MY_BROADCAST_FZO", null);
    }
}
