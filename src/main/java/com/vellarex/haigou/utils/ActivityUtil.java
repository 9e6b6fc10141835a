/*
 * Sends the user to the right screen for a navigation request. A request comes in one of three
 * forms: an "&"-joined key=value target string, a type with an id, or a custom-scheme link from a
 * web page. The string form is parsed into type, id, name and state, then passed to the
 * five-argument GoToOtherView, which picks a branch by type (ignoring case). Most branches first
 * store a fresh connectivity check in the shared UrlUtil.isConnected flag and show a toast when
 * offline. Product requests take two steps: the context and id go into static fields, a
 * product/is_special query is sent with requestHandler as its callback, and the handler later
 * calls toProduct. Tab targets switch HomePageActivity's bottom bar and then pop every tracked
 * activity. Share links hand their query text to toShareNewActivity.
 */
package com.vellarex.haigou.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vellarex.haigou.qr_codescan.MipcaActivityCapture;
import com.vellarex.haigou.ui.ActivityListView;
import com.vellarex.haigou.ui.AddressListManagerActivity;
import com.vellarex.haigou.ui.CollectionDetailsActivity;
import com.vellarex.haigou.ui.CollectionListActivity;
import com.vellarex.haigou.ui.CustomActivity;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.MyActivityManager;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.ShareNewActivity;
import com.vellarex.haigou.ui.WebViewActivity;
import com.vellarex.haigou.ui.categateview.CategoryNewActivity;
import com.vellarex.haigou.ui.community.fragment.TalentListActivity;
import com.vellarex.haigou.ui.community.fragment.UserInfoActivity;
import com.vellarex.haigou.ui.createfeed.SelectImgActivity;
import com.vellarex.haigou.ui.discovery.DiscoveryActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.mybeilou.AboutActivity;
import com.vellarex.haigou.ui.mybeilou.ContantUsActivity;
import com.vellarex.haigou.ui.mybeilou.RatesActivity;
import com.vellarex.haigou.ui.mylike.MyLikeActivity;
import com.vellarex.haigou.ui.mywallet.MyWalletActivity;
import com.vellarex.haigou.ui.ordermanager.OrderDetailActivity;
import com.vellarex.haigou.ui.ordermanager.OrderManagerActivity;
import com.vellarex.haigou.ui.returngoods.ReturnManagerActivity;
import com.vellarex.haigou.ui.searchview.SearchActivity;
import com.vellarex.haigou.ui.searchview.SearchResultsActivity;
import com.vellarex.haigou.ui.special.SpecialDetails;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.ui.special.SpecialSaleActivity;
import com.vellarex.haigou.ui.special.SpecialSetActivity;
import com.vellarex.haigou.ui.topic.FeedActivity;
import com.vellarex.haigou.ui.wantbuy.CommitOneActivity;
import com.vellarex.haigou.ui.wantbuy.ToBuyDetailsActivity;
import com.vellarex.haigou.ui.wantbuy.WantBuyActivity;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单界面跳转方法
 *
 */

public class ActivityUtil {
    // 临时缓存activity
    public static Context mActivityNew;
    // 商品id
    public static String productId;

    /**
     * Handles the reply to the product/is_special request and opens a product screen for the
     * context and id last stored in mActivityNew and productId. Those statics must be set before
     * the request is sent, and a later request replaces them. The handler is built with the
     * no-argument Handler constructor, so it runs on the Looper of the thread that first loads
     * this class.
     */
    public static Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Starts false, which means the regular details screen; only a successful reply whose
            // data field is 1 makes it true.
            boolean status = false;
            // A what of 0, 200 or 201 means a body arrived in msg.obj as a String. Any other value
            // opens the regular product screen without reading a body.
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    String s = (String) msg.obj;

                    // 判断是否为空接口
                    if (s != null) {
                        // If the body is null or JsonHelper.loadJSON returns null, this case ends
                        // and no screen opens.
                        JSONObject messageContents_obj = JsonHelper.loadJSON(s);
                        // 判断接口数据是否为空
                        if (messageContents_obj != null) {
                            // Stays 0 when the code field is missing or is not an int, so that
                            // reply counts as failed.
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // Example: {"code":200,"data":1} opens the special details screen.
                            // {"code":200,"data":0}, a data field that is not an int, and code 500
                            // all open the regular details screen for the same id.
                            if (SyncFlag == 200) {
                                try {
                                    if (messageContents_obj.getInt("data") == 1) {
                                        status = true;
                                    }
                                    // Reached with status true only when data equals 1.
                                    toProduct(mActivityNew, status, productId);
                                } catch (JSONException e) {
                                    // data is missing or not an int; status is still false here,
                                    // because getInt threw before any assignment.
                                    toProduct(mActivityNew, status, productId);
                                }
                            } else {
                                // A code other than 200, including the 0 left by a parse failure,
                                // opens the regular screen.
                                toProduct(mActivityNew, status, productId);
                            }
                        }
                    }
                    break;

                default:
                    // Any other message.what skips parsing and opens the regular screen.
                    toProduct(mActivityNew, status, productId);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 首页各个跳转界面
     *
     * @param mActivity
     * @param target
     */
    public static void GoToOtherView(Context mActivity, String target) {
        // Takes a target such as type=PRODUCT&target=123&title=Shoes&dataType=2. A null or empty
        // target does nothing.
        if (target == null || "".equals(target)) {
            return;
        }
        // Keys that never appear stay as empty strings, and the id checks in the five-argument
        // overload treat empty as absent.
        String type = "", id = "", name = "", dataType = "";
        int length;
        int initPotion;
        // Each piece is matched by substring, trying type, then target, title and dataType. The
        // first key name found anywhere in the piece wins. Its value is everything after the key
        // name plus one character, which skips the '='.
        String[] targetAttr = target.split("&");
        for (int i = 0; i < targetAttr.length; i++) {
            String key = targetAttr[i];
            length = key.length();
            // An empty piece, as produced by '&&' or a leading '&', stops the whole loop, so keys
            // after it are never read.
            if (key.length() < 1) {
                break;
            }
            if (key.contains("type")) {
                // Example: for type=PRODUCT, indexOf gives 0 and initPotion is 5, so the value is
                // PRODUCT. For a bare type= the start equals the length, and type stays empty.
                initPotion = key.indexOf("type") + 5;
                if (initPotion < length) {
                    type = key.substring(initPotion, length);
                }
            } else if (key.contains("target")) {
                initPotion = key.indexOf("target") + 7;
                if (initPotion < length) {
                    id = key.substring(initPotion, length);
                }
            } else if (key.contains("title")) {
                initPotion = key.indexOf("title") + 6;
                if (initPotion < length) {
                    name = key.substring(initPotion, length);
                }
            } else if (key.contains("dataType")) {
                // dataType has a capital T, so it never matches the lowercase type check above and
                // reaches this branch. For dataType=2 the start is 0+9 and the value is 2.
                initPotion = key.indexOf("dataType") + 9;
                if (initPotion < length) {
                    dataType = key.substring(initPotion, length);
                }
            }
        }
        // For search types the target value is the search text. It is copied into name, which the
        // SEARCH branch sends as content.
        if (type.equals("SERACH") || type.equals("SEARCH")) {
            name = id;
        }
        // dataType is passed as the state argument, and only ORDER_DETAIL reads it.
        GoToOtherView(mActivity, type, id, name, dataType);
    }

    /**
     * Delegates with an empty state, which only the ORDER_DETAIL branch reads.
     */
    public static void GoToOtherView(Context mActivity, String type, String id, String name) {
        GoToOtherView(mActivity, type, id, name, "");
    }

    /**
     * 各种跳转
     *
     * @param mActivity
     * @param type
     * @param id
     * @param name
     * @param state
     */
    public static void GoToOtherView(final Context mActivity, String type,
                                     String id, String name, String state) {
        // An unknown type falls through every branch and does nothing. Branches that need an id
        // skip silently when it is null or empty.
        if (type == null || "".equals(type)) {
            return;
        }

        if (type.equalsIgnoreCase("ACTIVITY")) { // 跳转到活动相
            if (id != null && !"".equals(id)) {
                Intent it = new Intent(mActivity, ActivityListView.class);
                it.putExtra("id", id);
                mActivity.startActivity(it);
            }
        } else if (type.equalsIgnoreCase("COLLECTION")) { // 跳转到集合主题详情页
            if (id != null && !"".equals(id)) {
                Intent it = new Intent(mActivity, CollectionDetailsActivity.class);
                it.putExtra("id",id);
                mActivity.startActivity(it);
            }
        } else if (type.equalsIgnoreCase("PAGE")) { // 跳转到H5界面
            if (id != null && !"".equals(id)) {
                Intent intent = new Intent();
                // With CLEAR_TOP, if a WebViewActivity is already in the task, the activities
                // above it are finished instead of a second copy being stacked.
                intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                // PAGE ids are relative: the address is UrlUtil.WEBURL followed by the id.
                // OUT_LINK instead passes its id as the full address.
                intent.putExtra("WebSiteUrl", UrlUtil.WEBURL + id);
                intent.putExtra("fromsite", "home_activity");
                intent.setClass(mActivity, WebViewActivity.class);
                mActivity.startActivity(intent);
            }
        } else if (type.equalsIgnoreCase("PRODUCT")) { // 跳转到商品详情
            if (id != null && !"".equals(id)) {
                // These are stored before the request because requestHandler reads them when the
                // reply arrives, not from the message.
                mActivityNew = mActivity;
                productId = id;
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if (UrlUtil.isConnected) {
                    // Asks the server whether the product is a special-sale item. The reply goes
                    // to requestHandler, which opens the matching details screen through
                    // toProduct.
                    NetUtil.downloadString(UrlUtil.Endpoint
                            + "product/is_special/" + id, null,
                            requestHandler);
                } else {
                    Toast.makeText(mActivity, "请检查网络...", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else if (type.equalsIgnoreCase("CATEGORY")) { // 跳转到分类
            if (id != null && !"".equals(id)) {
                // Delegates to CategoryNewActivity.onStar with the id and the title-derived name.
                // This branch does not check connectivity.
                CategoryNewActivity.onStar(mActivity,id,name);
            }
        } else if (type.equalsIgnoreCase("SPECIALHOME")) { // 跳转到专场首页
            Intent it = new Intent(mActivity, SpecialSaleActivity.class);
            it.putExtra("flag",1);
            mActivity.startActivity(it);
        } else if (type.equalsIgnoreCase("SPECIAL")) { // 跳转到专场
            // Opens the special-sale details screen directly with the id; there is no network
            // check here.
            if (id != null && !"".equals(id)) {
                Intent it = new Intent(mActivity, SpecialDetails.class);
                it.putExtra("id",id);
                mActivity.startActivity(it);
            }
        } else if (type.equalsIgnoreCase("SPECIALSET")) { // 跳转到专场专题
            if (id != null && !"".equals(id)) {
                Intent it = new Intent(mActivity, SpecialSetActivity.class);
                it.putExtra("id",id);
                mActivity.startActivity(it);
            }
        } else if (type.equalsIgnoreCase("SPECIALDETAIL")) { // 跳转到专场商品详情
            if (id != null && !"".equals(id)) {
                // SPECIALDETAIL takes the same path as PRODUCT, so the server reply, not the type,
                // decides which details screen opens.
                mActivityNew = mActivity;
                productId = id;
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if (UrlUtil.isConnected) {
                    NetUtil.downloadString(UrlUtil.Endpoint
                            + "product/is_special/" + id, null,
                            requestHandler);
                } else {
                    Toast.makeText(mActivity, "请检查网络...", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else if (type.equalsIgnoreCase("CART")) { // 跳转到购物车
            // Tab targets act only while HomePageActivity holds its bottom bar in the static
            // mBarBottom. When it is null nothing happens and no toast is shown.
            if (HomePageActivity.mBarBottom != null) {
                // Tab index 3 is the cart. The other tab branches use 0 for BONDED, 1 for
                // COMMUNITY_HOMEPAGE, 2 for HOME and PAGE_TAB, and 4 for PROFILE.
                HomePageActivity.mBarBottom.setCurrentItem(3);
                final Handler handler = new Handler();
                // The tab switch runs at once. The call to popAllActivity on MyActivityManager is
                // posted 30 ms later on this thread's Looper, so it runs after the current call
                // has returned.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        MyActivityManager.getActivityManager()
                                .popAllActivity();
                        // Removes any remaining post of this runnable. Each branch makes its own
                        // Handler, so no other callbacks are touched.
                        handler.removeCallbacks(this);
                    }
                }, 30);
            }

        } else if (type.equalsIgnoreCase("MYLIKE")) { // 跳转到收藏夹
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mActivity, MyLikeActivity.class);
                mActivity.startActivity(it);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT).show();
            }
        } else if (type.equalsIgnoreCase("FORUM")) { // 跳转到我想要
            // FORUM opens the want-to-buy screen without an id or a network check.
            Intent it = new Intent(mActivity, WantBuyActivity.class);
            mActivity.startActivity(it);
        } else if (type.equalsIgnoreCase("SEARCH")) { // 跳转到搜索结果页
            // name holds the search text; when this method is reached from the target-string
            // parser, that text is the target value.
            Intent it = new Intent(mActivity, SearchResultsActivity.class);
            it.putExtra("content", name);
            mActivity.startActivity(it);
        } else if (type.equalsIgnoreCase("MYORDER")) { // 跳转到我的订单
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                // Reports the click under a fixed event name before opening the screen. The
                // wallet, address, about, contact and rates branches make the same call.
                ReportDataUtil.updataClick(mActivity, "mybeilou_order",null,null,null);
                Intent it = new Intent(mActivity, OrderManagerActivity.class);
                mActivity.startActivity(it);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT).show();
            }
        } else if (type.equalsIgnoreCase("TOPICS")) { // 跳转主题详情
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mActivity, ToBuyDetailsActivity.class);
                it.putExtra("id", id);
                mActivity.startActivity(it);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT).show();
            }
        } else if (type.equalsIgnoreCase("ORDER_DETAIL")) {
            // Both the id and the network are checked before the order details screen opens.
            if (id != null && !"".equals(id)) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if (UrlUtil.isConnected) {
                    Intent it = new Intent(mActivity, OrderDetailActivity.class);
                    it.putExtra("orderId", id);
                    // state carries the dataType text from the target string and is parsed as a
                    // decimal integer. Integer.parseInt throws NumberFormatException on text that
                    // is not a number.
                    it.putExtra("dataType", Integer.parseInt(state));
                    mActivity.startActivity(it);
                } else {
                    Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (type.equalsIgnoreCase("BONDED")) {
            // 保税区
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                if (HomePageActivity.mBarBottom != null) {
                    // Same tab switch as CART, using index 0 and only when online. Offline it
                    // shows no toast.
                    HomePageActivity.mBarBottom.setCurrentItem(0);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            MyActivityManager.getActivityManager()
                                    .popAllActivity();
                            handler.removeCallbacks(this);
                        }
                    }, 30);
                }
            }
        } else if (type.equalsIgnoreCase("OVERSEAS")) {
            // 智邮
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                // OVERSEAS opens the search screen through SearchActivity.onStar.
                SearchActivity.onStar(mActivity);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT).show();
            }
        } else if (type.equalsIgnoreCase("DISCOVERY")) {
            // 发现
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                DiscoveryActivity.onStar(mActivity);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT).show();
            }
        } else if (type.equalsIgnoreCase("PROFILE")) {
            // 我的界面
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                if (HomePageActivity.mBarBottom != null) {
                    // Tab 4, on the same online-only path as BONDED.
                    HomePageActivity.mBarBottom.setCurrentItem(4);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            MyActivityManager.getActivityManager()
                                    .popAllActivity();
                            handler.removeCallbacks(this);
                        }
                    }, 30);
                }
            }
        } else if (type.equalsIgnoreCase("HOME")) {//首页
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                if(HomePageActivity.mBarBottom != null){
                    // Tab 2, on the same online-only path as BONDED.
                    HomePageActivity.mBarBottom.setCurrentItem(2);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            MyActivityManager.getActivityManager()
                                    .popAllActivity();
                            handler.removeCallbacks(this);
                        }
                    }, 30L);
                }
            }

        } else if (type.equalsIgnoreCase("REFUND")) {
            //跳转到退货管理
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                Intent intent = new Intent();
                intent.setClass(mActivity, ReturnManagerActivity.class);
                // NEW_TASK lets startActivity succeed even when the given Context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (type.equalsIgnoreCase("OUT_LINK")){//跳转到外部链接
            if (id != null && !"".equals(id)) {
                Intent intent = new Intent();
                intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                // OUT_LINK passes the id unchanged as the full web address.
                intent.putExtra("WebSiteUrl", id);
                intent.putExtra("fromsite", "home_activity");
                intent.setClass(mActivity, WebViewActivity.class);
                mActivity.startActivity(intent);
            }
        } else if (type.equalsIgnoreCase("CUSTOM_TEMPLATE")) {
            if (id != null && !"".equals(id)) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if (UrlUtil.isConnected) {
                    // CustomActivity.onStar takes the title before the id, the reverse order of
                    // CategoryNewActivity.onStar.
                    CustomActivity.onStar(mActivity, name, id);
                } else {
                    Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else if (type.equalsIgnoreCase("PAGE_TAB")){
            if (id != null && !"".equals(id)) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if (UrlUtil.isConnected) {
                    if (HomePageActivity.mBarBottom != null) {
                        // These HomePageActivity statics are set before switching to tab 2, so
                        // they are already in place when that tab is selected. They stay set here
                        // until other code changes them.
                        HomePageActivity.tofragment = true;
                        HomePageActivity.tofragmentId = id;
                        HomePageActivity.mBarBottom.setCurrentItem(2);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                MyActivityManager.getActivityManager()
                                        .popAllActivity();
                                handler.removeCallbacks(this);
                            }
                        }, 30L);
                    }
                }
            }
        }else if (type.equalsIgnoreCase("FEED_DETAIL")) {
            //晒单详情
            if (id != null && !"".equals(id)) {
                // Needs both an id and a connection before opening the feed.
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if (UrlUtil.isConnected) {
                    // Only the id is filled in on a new FeedItem, so FeedActivity gets no other
                    // feed fields from this call.
                    FeedItem feedItem = new FeedItem();
                    feedItem.id = id;
                    FeedActivity.onStar(mActivity, feedItem, false);
                } else {
                    Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else if (type.equalsIgnoreCase("FEED_CREATE")) {
            //发表晒单
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                // Opens image selection with no preset data and false as its flag.
                SelectImgActivity.onStar(mActivity, null,false);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT).show();
            }

        } else if (type.equalsIgnoreCase("COMMUNITY_HOMEPAGE")){
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                if (HomePageActivity.mBarBottom != null) {
                    // Tab 1. Unlike BONDED, PROFILE and HOME, this branch shows a toast when
                    // offline.
                    HomePageActivity.mBarBottom.setCurrentItem(1);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            MyActivityManager.getActivityManager()
                                    .popAllActivity();
                            handler.removeCallbacks(this);
                        }
                    }, 30L);
                }
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT).show();
            }

        } else if (type.equalsIgnoreCase("COMMUNITY_RECOMMEND_USERS")) {
            //推荐达人
            final Context activity = mActivity;
            UrlUtil.isConnected = NetUtil.isNetworkConnected(activity);
            if (UrlUtil.isConnected) {
                // TalentListActivity opens only from the listener's onComplete, so the community
                // library's login check decides whether and when it appears.
                CommonUtils.checkLoginAndFireCallback(mActivity, new Listeners.SimpleFetchListener<LoginResponse>() {
                    @Override
                    public void onComplete(LoginResponse response) {
                        Intent intent = new Intent();
                        intent.setClass(activity, TalentListActivity.class);
                        activity.startActivity(intent);
                    }
                });
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT).show();

            }

        } else if (type.equalsIgnoreCase("COMMUNITY_USER_PROFILE")) {
            //个人中心
            if (id != null && !"".equals(id)) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if (UrlUtil.isConnected) {
                    // The profile lookup is asynchronous, and the screen opens in
                    // fetchUserProfile's callback.
                    fetchUserProfile(mActivity, id);
                } else {
                    Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else if (type.equalsIgnoreCase("MYWALLET")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                ReportDataUtil.updataClick(mActivity, "mybeilou_wallet",null,null,null);
                MyWalletActivity.onStar(mActivity);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (type.equalsIgnoreCase("MYADDRESS")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                ReportDataUtil.updataClick(mActivity, "mybeilou_address",null,null,null);
                Intent intent = new Intent();
                intent.setClass(mActivity, AddressListManagerActivity.class);
                mActivity.startActivity(intent);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (type.equalsIgnoreCase("ABOUTMETAO")) {
            // About and contact open without a network check, after the click report.
            ReportDataUtil.updataClick(mActivity, "mybeilou_about",null,null,null);
            Intent intent = new Intent();
            intent.setClass(mActivity, AboutActivity.class);
            mActivity.startActivity(intent);

        } else if (type.equalsIgnoreCase("CONTACTUS")) {
            ReportDataUtil.updataClick(mActivity, "mybeilou_contant_us",null,null,null);
            Intent intent = new Intent();
            intent.setClass(mActivity, ContantUsActivity.class);
            mActivity.startActivity(intent);

        } else if (type.equalsIgnoreCase("RATES")) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                if (UrlUtil.isConnected) {
                    ReportDataUtil.updataClick(mActivity, "mybeilou_today_rate",null,null,null);
                    Intent intent = new Intent();
                    intent.setClass(mActivity, RatesActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT).show();
                }

        } else if (type.equalsIgnoreCase("COMMUNITY_MY_PROFILE")) {
            //我的个人中心
            final Context activity = mActivity;
            UrlUtil.isConnected = NetUtil.isNetworkConnected(activity);
            if (UrlUtil.isConnected) {
                CommonUtils.checkLoginAndFireCallback(mActivity, new Listeners.SimpleFetchListener<LoginResponse>() {
                    @Override
                    public void onComplete(LoginResponse response) {
                        Intent intent = new Intent();
                        intent.setClass(activity, UserInfoActivity.class);
                        // Passes the logged-in user from the community library's config under the
                        // user extra, the same key fetchUserProfile uses.
                        intent.putExtra("user", CommConfig.getConfig().loginedUser);
                        activity.startActivity(intent);
                    }
                });
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT).show();
            }
        } else if (type.equalsIgnoreCase("SCAN_QR_CODE")) {
            //扫一扫
            Intent intent = new Intent();
            intent.setClass(mActivity, MipcaActivityCapture.class);
            intent.putExtra("from", 10001);
            // setFlags, unlike addFlags, replaces any flags already on the intent; CLEAR_TOP is
            // the only flag set here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 个人中心
     *
     * @param activity
     * @param userId
     */
    private static void fetchUserProfile(final Context activity, String userId) {
        // Asks the community library for userId's profile. onStart does nothing, and the screen
        // opens only in onComplete.
        CommunityFactory.getCommSDK(activity).fetchUserProfile(userId, new Listeners.FetchListener<ProfileResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(ProfileResponse response) {
                // A null result opens nothing. Otherwise the result is cast to CommUser, so the
                // library must return that type.
                if (response.result != null) {
                    Intent intent = new Intent();
                    intent.putExtra("user", (CommUser) response.result);
                    intent.setClass(activity, UserInfoActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * h5活动界面跳转
     *
     * @param url
     * @param mContext
     * @return
     */
    public static boolean nativeToOtherView(String url, Context mContext) {
        // Handles custom-scheme links from web pages. It returns true when a branch below reports
        // the link handled, even if being offline kept anything from opening. It returns false for
        // null, empty and unmatched links, and for routes whose id is empty.
        String[] urlArray = null;
        if (url != null) {
            // The ? is escaped because it is a regex metacharacter. Only the text before the first
            // ? is matched below; the full array is kept for the share routes, which read the part
            // after it.
            urlArray = url.split("\\?");
            url = urlArray[0];
        }
        if (url != null && !"".equals(url)) {
            // Routes are tried in order with contains, so a prefix that also occurs inside a
            // longer link must be excluded. That is why the topics/ route excludes topics/new.
            if (url.contains("haitaocn://products/")) { // 跳转到商品详情(非专场商品详情)
                String itemid = url.toString()
                        .replace("haitaocn://products/", "").trim();
                if (itemid != null && !"".equals(itemid)) {
                    mActivityNew = mContext;
                    productId = itemid;
                    UrlUtil.isConnected = NetUtil
                            .isNetworkConnected(mContext);
                    if (UrlUtil.isConnected) {
                        NetUtil.downloadString(UrlUtil.Endpoint
                                        + "product/is_special/" + itemid, null,
                                requestHandler);
                    } else {
                        Toast.makeText(mContext, "请检查网络...",
                                Toast.LENGTH_SHORT).show();
                    }
                    // Returns true as soon as the request is sent or the toast is shown. The
                    // details screen opens later, from requestHandler.
                    return true;
                } else {
                    return false;
                }

            } else if (url.contains("haitaocn://specialsProducts/")) { // 跳转到专场商品详情
                String itemid = url.toString()
                        .replace("haitaocn://specialsProducts/", "").trim();
                if (itemid != null && !"".equals(itemid)) {
                    mActivityNew = mContext;
                    productId = itemid;
                    UrlUtil.isConnected = NetUtil
                            .isNetworkConnected(mContext);
                    if (UrlUtil.isConnected) {
                        NetUtil.downloadString(UrlUtil.Endpoint
                                        + "product/is_special/" + itemid, null,
                                requestHandler);
                    } else {
                        Toast.makeText(mContext, "请检查网络...",
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else {
                    return false;
                }

            } else if (url.contains("haitaocn://activities/")) { // 跳转到活动相
                // The activity id follows the prefix in the same way as for products.
                String itemid = url.toString()
                        .replace("haitaocn://activities/", "").trim();
                if (itemid != null && !"".equals(itemid)) {
                    UrlUtil.isConnected = NetUtil
                            .isNetworkConnected(mContext);
                    // Offline, this route opens nothing and shows no toast, but still returns
                    // true.
                    if (UrlUtil.isConnected) {
                        Intent it = new Intent(mContext,
                                ActivityListView.class);
                        it.putExtra("id", itemid);
                        mContext.startActivity(it);
                    }
                    return true;
                } else {
                    return false;
                }

            } else if (url.contains("haitaocn://specialset/")) { // 跳转到专场专题
                String itemid = url.toString()
                        .replace("haitaocn://specialset/", "").trim();
                if (itemid != null && !"".equals(itemid)) {
                    UrlUtil.isConnected = NetUtil
                            .isNetworkConnected(mContext);
                    if (UrlUtil.isConnected) {
                        Intent it = new Intent(mContext, SpecialSetActivity.class);
                        it.putExtra("id",itemid);
                        mContext.startActivity(it);
                    }
                    return true;
                } else {
                    return false;
                }

            } else if (url.contains("haitaocn://specialActivities/")) { // 跳转到专场
                String itemid = url.toString()
                        .replace("haitaocn://specialActivities/", "").trim();
                if (itemid != null && !"".equals(itemid)) {
                    UrlUtil.isConnected = NetUtil
                            .isNetworkConnected(mContext);
                    if (UrlUtil.isConnected) {
                        Intent it = new Intent(mContext, SpecialDetails.class);
                        it.putExtra("id",itemid);
                        mContext.startActivity(it);
                    }
                    return true;
                } else {
                    return false;
                }

            } else if (url.contains("haitaocn://forum/")) { // 跳转我要凑
                // The forum route needs no id, only a connection.
                UrlUtil.isConnected = NetUtil
                        .isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    Intent it = new Intent(mContext, WantBuyActivity.class);
                    mContext.startActivity(it);
                }
                return true;

            } else if (url.contains("haitaocn://pages/")) { // 跳转到H5界面
                String itemid = url.toString()
                        .replace("haitaocn://pages/", "").trim();
                if (itemid != null && !"".equals(itemid)) {
                    UrlUtil.isConnected = NetUtil
                            .isNetworkConnected(mContext);
                    if (UrlUtil.isConnected) {
                        Intent it = new Intent(mContext, WebViewActivity.class);
                        it.putExtra("WebSiteUrl", UrlUtil.WEBURL
                                + itemid);
                        mContext.startActivity(it);
                    }
                    return true;
                } else {
                    return false;
                }

            } else if (url.contains("haitaocn://cart/")) { // 跳转到购物车
                UrlUtil.isConnected = NetUtil
                        .isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    if(HomePageActivity.mBarBottom != null){
                        // Same tab switch as the CART branch of GoToOtherView.
                        HomePageActivity.mBarBottom.setCurrentItem(3);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                MyActivityManager.getActivityManager()
                                        .popAllActivity();
                                handler.removeCallbacks(this);
                            }
                        }, 30L);
                    }
                }
                return true;

            } else if (url.contains("haitaocn://profile/")) { // 跳转到我的信息详情页
                UrlUtil.isConnected = NetUtil
                        .isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    if(HomePageActivity.mBarBottom != null){
                        HomePageActivity.mBarBottom.setCurrentItem(4);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                MyActivityManager.getActivityManager()
                                        .popAllActivity();
                                handler.removeCallbacks(this);
                            }
                        }, 30L);
                    }
                }
                return true;

            } else if (url.contains("haitaocn://home/")) { // 跳转到首页参加各个类别标签:首页
                UrlUtil.isConnected = NetUtil
                        .isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    if(HomePageActivity.mBarBottom != null){
                        HomePageActivity.mBarBottom.setCurrentItem(2);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                MyActivityManager.getActivityManager()
                                        .popAllActivity();
                                handler.removeCallbacks(this);
                            }
                        }, 30L);
                    }
                }
                return true;

            } else if (url.contains("haitaocn://zhiyou/")) { // 跳转到首页参加各个类别标签:智邮
                UrlUtil.isConnected = NetUtil
                        .isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    SearchActivity.onStar(mContext);
                }
                return true;
            } else if (url.contains("haitaocn://ziying/")) { // 跳转到首页参加各个类别标签：自营
                UrlUtil.isConnected = NetUtil
                        .isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    if(HomePageActivity.mBarBottom != null){
                        // ziying selects tab 0, the same as BONDED.
                        HomePageActivity.mBarBottom.setCurrentItem(0);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                MyActivityManager.getActivityManager()
                                        .popAllActivity();
                                handler.removeCallbacks(this);
                            }
                        }, 30L);
                    }
                }

                return true;

            } else if (url.contains("haitaocn://my-likes/")) { // 跳转到收藏夹
                UrlUtil.isConnected = NetUtil
                        .isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    Intent it = new Intent(mContext, MyLikeActivity.class);
                    mContext.startActivity(it);
                }
                return true;

            } else if (url.contains("haitaocn://my-orders/")) { // 跳转到到我的订单
                UrlUtil.isConnected = NetUtil
                        .isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    Intent it = new Intent(mContext, OrderManagerActivity.class);
                    mContext.startActivity(it);
                }
                return true;

            } else if (url.contains("haitaocn://categories/")) {  // 跳转到分类下的商品主页
                String id = url.toString()
                        .replace("haitaocn://categories/", "").trim();
                if (id != null && !"".equals(id)) {
                    // This route has no connectivity check. When the id is present it falls
                    // through to the final return false.
                    CategoryNewActivity.onStar(mContext,id,"");
                } else {
                    return false;
                }

            } else if (url.contains("tel:400-555-0100")) {

                // Any link containing the tel pattern opens the dialer filled with the same
                // digits, dashes removed. ACTION_DIAL only fills in the number; the user still
                // places the call.
                Uri uri = Uri.parse("tel:" + "4005550100");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                mContext.startActivity(intent);
                return true;
            } else if (url.contains("haitaocn://search/")) {   // 搜索
                String content = url.toString()
                        .replace("haitaocn://search/", "").trim();
                // Uses the UrlUtil.isConnected value left by the last check elsewhere rather than
                // checking again. The content is passed without URL-decoding.
                if (UrlUtil.isConnected) {
                    Intent it = new Intent(mContext, SearchResultsActivity.class);
                    it.putExtra("content", content);
                    mContext.startActivity(it);
                }

                return true;

            } else if (url.contains("haitaocn://topics/")
                    && !url.contains("haitaocn://topics/new")) {  // 跳转到主题详情
                // Reached only for topic links other than topics/new, which is handled by the next
                // branch.
                String itemid = url.toString()
                        .replace("haitaocn://topics/", "").trim();
                if (itemid != null && !"".equals(itemid)) {
                    UrlUtil.isConnected = NetUtil
                            .isNetworkConnected(mContext);
                    if (UrlUtil.isConnected) {
                        Intent it = new Intent(mContext, ToBuyDetailsActivity.class);
                        it.putExtra("id", itemid);
                        mContext.startActivity(it);
                    }

                    return true;
                } else {
                    return false;
                }

            } else if (url.contains("haitaocn://topics/new")) {   //发布新主题
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    Intent it = new Intent(mContext, CommitOneActivity.class);
                    mContext.startActivity(it);
                }
                return true;

            } else if (url.contains("haitaocn://collections/")) {  // 跳转到集合主题列表
                UrlUtil.isConnected = NetUtil
                        .isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    // collections/ opens the list with no id; collectionsItem/ below carries one.
                    Intent it = new Intent(mContext, CollectionListActivity.class);
                    mContext.startActivity(it);
                }
                return true;

            } else if (url.contains("haitaocn://collectionsItem/")) {  // 跳转到集合主题明细
                String itemid = url.toString()
                        .replace("haitaocn://collectionsItem/", "").trim();
                if (itemid != null && !"".equals(itemid)) {
                    UrlUtil.isConnected = NetUtil
                            .isNetworkConnected(mContext);
                    if (UrlUtil.isConnected) {
                        Intent it = new Intent(mContext, CollectionDetailsActivity.class);
                        it.putExtra("id", itemid);
                        mContext.startActivity(it);
                    }

                    return true;
                } else {
                    return false;
                }

            } else if (url.contains("haitaocn://weixinTimeline/")) { // 分享到微信朋友圈
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    // Share type 1, as documented on toShareNewActivity. The query text after ? is
                    // passed on; when the link had no ?, null is passed and nothing opens.
                    toShareNewActivity(1, urlArray.length > 1 ? urlArray[1] : null, mContext);
                }
                return true;
            } else if (url.contains("haitaocn://weixinAppMessage/")) { // 分享到微信会话
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    // Share type 2, with the same query handling as type 1.
                    toShareNewActivity(2, urlArray.length > 1 ? urlArray[1] : null, mContext);
                }
                return true;

            } else if (url.contains("haitaocn://login/")) {  // 跳转到登录页
                // Passes h5_login as 1 to LoginActivity. This route then reaches the final return
                // false.
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("h5_login", 1);
                mContext.startActivity(intent);

            }
        }

        // Reached for null or empty links, unmatched links, and the categories and login routes.
        return false;
    }

    /**
     * 跳转到分享界面
     *
     * @param type     1：微信朋友圈   2：微信会话
     * @param lastPart
     * @param mContext
     */
    private static void toShareNewActivity(int type, String lastPart,
                                           Context mContext) {
        // Blank query text means no share screen opens.
        if (lastPart == null || "".equals(lastPart.trim())) {
            return;
        } else {
            try {
                // The whole query is decoded as UTF-8 before splitting. If the exception is
                // thrown, the text is kept undecoded.
                lastPart = URLDecoder.decode(lastPart, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String title = "", content = "", imgUrl = "", targetUrl = "";
        String[] chilkAarray = null;
        String value = lastPart;
        if (value == null || "".equals(value)) {
            return;
        }
        chilkAarray = value.split("&");
        // At least two pieces are needed, so a single title=Hi alone opens nothing.
        if (chilkAarray == null || chilkAarray.length <= 1) {
            return;
        }
        int initPotion = 0;
        int length;
        // Uses the same substring matching as the target parser, in the order title, desc, imgUrl,
        // link. Each value starts one character after the key name, and an empty piece ends the
        // loop.
        for (int i = 0; i < chilkAarray.length; i++) {
            String key = chilkAarray[i];
            length = key.length();
            if (key.length() < 1) {
                break;
            }
            if (key.contains("title")) {
                // Example: title=Sale starts at 0+6, giving Sale; a bare title= leaves title
                // empty.
                initPotion = key.indexOf("title") + 6;
                if (initPotion < length) {
                    title = key.substring(initPotion, length);
                }
            } else if (key.contains("desc")) {
                initPotion = key.indexOf("desc") + 5;
                if (initPotion < length) {
                    content = key.substring(initPotion, length);
                }
            } else if (key.contains("imgUrl")) {
                initPotion = key.indexOf("imgUrl") + 7;
                if (initPotion < length) {
                    imgUrl = key.substring(initPotion, length);
                }
            } else if (key.contains("link")) {
                // Example: link=x starts at 0+5, giving x.
                initPotion = key.indexOf("link") + 5;
                if (initPotion < length) {
                    targetUrl = key.substring(initPotion, length);
                }
            }
        }
        // Keys that were absent reach the share screen as empty strings. Note the argument order:
        // title, imgUrl, content, targetUrl.
        ShareNewActivity.onStar(mContext, type, title, imgUrl, content,
                targetUrl);
    }

    /**
     * 商品详情跳转
     *
     * @param mContext
     * @param isSpecial
     * @param productId
     */
    public static void toProduct(Context mContext, boolean isSpecial,
                                 String productId) {
        // isSpecial comes from requestHandler and is true only for a code 200 reply whose data is
        // 1. Both screens get the id under the same extra key.
        if (isSpecial) {
            Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
            it.putExtra("id", productId);
            mContext.startActivity(it);
        } else {
            Intent it = new Intent(mContext, ProductDetailsActivity.class);
            it.putExtra("id", productId);
            mContext.startActivity(it);
        }
    }
}
