/*
 * Builds analytics query strings and passes each one to DataStatistics.uploadNewEventStatus. Every
 * reporter calls TimeUtils.saveServerTime before it reads MyApplication.serverTime as the ts
 * value, and that order must be kept. The URL starts with getStatsBaseInfo. The
 * updataOperateResource* methods also store a resource fragment through setsResourceInfo, and the
 * refresh, browse and click reporters read it back with getsResourceInfo and splice it in. So the
 * resource context set by one call is carried into later events until another resource call
 * replaces it. When MyApplication.uid is non-empty it is added Base64-encoded, then URL-encoded.
 */
package com.vellarex.haigou.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.ui.main.MyApplication;
import com.ta.utdid2.android.utils.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReportDataUtil {
    /**
     * url_encode，编码失败时返回原字符串
     */
    public static String urlEncoder(String url) {
        // Null and empty input both give "", so callers can pass missing fields without a null
        // check. The result then shows up as an empty value such as "res_name=".
        if (url == null || "".equals(url)) {
            return "";
        }
        try {
            // URLEncoder uses form encoding: spaces become '+' and reserved characters are
            // percent-escaped. For example "a b&c" becomes "a+b%26c", so a value cannot split the
            // query at its own '&'.
            return URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 is reported unsupported; the raw string is then returned
        // unencoded.
        return url;
    }

    /**
     * Joins entries as key=value pairs separated by '&', with no trailing '&'. Values are
     * URL-encoded and keys are used as they are. A null value gives "key=". Pairs follow the map's
     * iteration order, so a HashMap gives no fixed order. When a uid exists, "uid=…&" is placed in
     * front. For example {type=0} with a uid gives "uid=<enc>&type=0". An empty map gives "" or
     * only the uid prefix with its '&'.
     */
    public static String transMapToString(Map map) {
        java.util.Map.Entry entry;
        StringBuffer sb = new StringBuffer();
        String uidString = "";
        if (!TextUtils.isEmpty(MyApplication.uid)) {
            // 2 = NO_WRAP
            uidString = "uid" + "=" + ReportDataUtil.urlEncoder(Base64.encodeToString(MyApplication.uid.getBytes(), 2)) + "&";
        }

        // The append sits in the for-update clause, so it runs after the body has set entry from
        // next(). The separator is chosen by hasNext() on the already-advanced iterator, so only
        // the last pair goes without '&'.
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); sb.append(entry.getKey().toString()).append("=").append(null == entry.getValue() ? "" :
                ReportDataUtil.urlEncoder(entry.getValue().toString())).append(iterator.hasNext() ? "&" : "")) {
            entry = (java.util.Map.Entry) iterator.next();
        }

        // uidString starts as "" and is never set to null, so only the empty test decides whether
        // the prefix is added.
        if (null != uidString && !"".equals(uidString))
            return uidString + sb.toString();
        else {
            return sb.toString();
        }
    }

    /*===============用户行为上报字段=============*/
    public final static String RESOURCE_CLICK = "resource_click";
    /**
     * Query keys shared by the reporters below; both the server-side names and the URL layout
     * depend on these exact strings.
     */
    public final static String LIST_CLICK = "list_click";
    public final static String URL = "url";
    public final static String TYPE = "type";
    public final static String ACTION = "action";
    public final static String BEGIN = "begin";
    public final static String END = "end";
    public final static String EVENT_FUNC = "event_func";
    public final static String EVENT_PARAM1 = "event_param1";
    public final static String EVENT_PARAM2 = "event_param2";
    public final static String EVENT_PARAM3 = "event_param3";
    public final static String RES_PAGE = "res_page";
    public final static String RES_NAME = "res_name";
    public final static String RES_POSITION = "res_position";
    public final static String RES_TEMPLATE_ID = "res_template_id";
    public final static String RES_CONTENT_ID = "res_content_id";

    /**
     * 统计刷新事件
     */
    public static void statsRefreshAction(Context context, String eventFunc) {
        // baseUrl and resourceUrl are joined directly with no separator. The fragment stored by
        // the updataOperateResource* methods ends with '&', so the generated pairs can follow it
        // straight away.
        String baseUrl = MyApplication.getInstance().getStatsBaseInfo();
        String resourceUrl = MyApplication.getInstance().getsResourceInfo();
        //时间戳参数
        TimeUtils.saveServerTime();
        String currentTime = String.valueOf(MyApplication.serverTime);
        Map<String, String> map = new HashMap<String, String>();
        // type 0 is also the value updataClick sends; updataBrowse sends 1.
        map.put(ReportDataUtil.TYPE, "0");
        map.put("ts", currentTime);
        map.put(ReportDataUtil.EVENT_FUNC, eventFunc);
        // Unlike updataClick, this always includes each key, so a null eventFunc still sends
        // "event_func=".
        String refresh_data = ReportDataUtil.transMapToString(map);
        //再拼接成url
        if (!TextUtils.isEmpty(resourceUrl)) {
            // Puts the stored resource fragment between the base and the event pairs; when none is
            // stored, the event pairs follow the base directly.
            refresh_data = baseUrl + resourceUrl + refresh_data;
        } else {
            refresh_data = baseUrl + refresh_data;
        }
        DataStatistics.uploadNewEventStatus(context, refresh_data);

    }

    /**
     * 统计刷新事件
     */
    public static void statsRefreshAction(Context context, String eventParam1, String eventFunc) {
        String baseUrl = MyApplication.getInstance().getStatsBaseInfo();
        String resourceUrl = MyApplication.getInstance().getsResourceInfo();
        //时间戳参数
        TimeUtils.saveServerTime();
        String currentTime = String.valueOf(MyApplication.serverTime);
        Map<String, String> map = new HashMap<String, String>();
        map.put(ReportDataUtil.TYPE, "0");
        map.put("ts", currentTime);
        map.put(ReportDataUtil.EVENT_PARAM1, eventParam1);
        map.put(ReportDataUtil.EVENT_FUNC, eventFunc);
        String refresh_data = ReportDataUtil.transMapToString(map);
        //再拼接成url
        if (!TextUtils.isEmpty(resourceUrl)) {
            refresh_data = baseUrl + resourceUrl + refresh_data;
        } else {
            refresh_data = baseUrl + refresh_data;
        }
        DataStatistics.uploadNewEventStatus(context, refresh_data);

    }

    /**
     * 统计刷新事件
     */
    public static void statsRefreshAction(Context context, String eventParam1, String eventParam2, String eventFunc) {
        String baseUrl = MyApplication.getInstance().getStatsBaseInfo();
        String resourceUrl = MyApplication.getInstance().getsResourceInfo();
        //时间戳参数
        TimeUtils.saveServerTime();
        String currentTime = String.valueOf(MyApplication.serverTime);
        Map<String, String> map = new HashMap<String, String>();
        map.put(ReportDataUtil.TYPE, "0");
        map.put("ts", currentTime);
        map.put(ReportDataUtil.EVENT_PARAM1, eventParam1);
        map.put(ReportDataUtil.EVENT_PARAM2, eventParam2);
        map.put(ReportDataUtil.EVENT_FUNC, eventFunc);
        String refresh_data = ReportDataUtil.transMapToString(map);
        //再拼接成url
        if (!TextUtils.isEmpty(resourceUrl)) {
            refresh_data = baseUrl + resourceUrl + refresh_data;
        } else {
            refresh_data = baseUrl + refresh_data;
        }
        DataStatistics.uploadNewEventStatus(context, refresh_data);

    }

    /**
     * 统计刷新事件
     */
    public static void statsRefreshAction(Context context, String eventParam1, String eventParam2, String eventParam3, String eventFunc) {
        String baseUrl = MyApplication.getInstance().getStatsBaseInfo();
        String resourceUrl = MyApplication.getInstance().getsResourceInfo();
        //时间戳参数
        TimeUtils.saveServerTime();
        String currentTime = String.valueOf(MyApplication.serverTime);
        Map<String, String> map = new HashMap<String, String>();
        map.put(ReportDataUtil.TYPE, "0");
        map.put("ts", currentTime);
        map.put(ReportDataUtil.EVENT_PARAM1, eventParam1);
        map.put(ReportDataUtil.EVENT_PARAM2, eventParam2);
        map.put(ReportDataUtil.EVENT_PARAM3, eventParam3);
        map.put(ReportDataUtil.EVENT_FUNC, eventFunc);
        String refresh_data = ReportDataUtil.transMapToString(map);
        //再拼接成url
        if (!TextUtils.isEmpty(resourceUrl)) {
            refresh_data = baseUrl + resourceUrl + refresh_data;
        } else {
            refresh_data = baseUrl + refresh_data;
        }
        DataStatistics.uploadNewEventStatus(context, refresh_data);

    }

    /**
     * 上报运营资源事件，并保存资源参数
     */
    public static void updataOperateResource(Context context, String res_page, String res_name, String type, String event_func, String event_param1) {
        // This fragment is both part of this event's URL and the stored resource context. It keeps
        // its trailing '&' so that later reporters can append further pairs directly after it.
        String resourceInfo = RES_PAGE + "=" + urlEncoder(res_page) + "&" + RES_NAME + "=" + urlEncoder(res_name) + "&";
        //时间戳参数
        TimeUtils.saveServerTime();
        String uid = "";
        if (!TextUtils.isEmpty(MyApplication.uid)) {
            // Unlike transMapToString, the uid goes at the end here, so the leading '&' joins it
            // to the last pair.
            uid = "&" + "uid" + "=" + ReportDataUtil.urlEncoder(Base64.encodeToString(MyApplication.uid.getBytes(), 2));
        }
        // Pair order: base, resource fragment, type, ts, event_func, event_param1, then uid. Here
        // event_func is concatenated as passed, while the other values go through urlEncoder.
        String updateURL = MyApplication.getInstance().getStatsBaseInfo() + resourceInfo
                + TYPE + "=" + ReportDataUtil.urlEncoder(type) + "&"
                + "ts" + "=" + ReportDataUtil.urlEncoder(MyApplication.serverTime + "")
                + "&" + EVENT_FUNC + "=" + event_func
                + "&" + EVENT_PARAM1 + "=" + ReportDataUtil.urlEncoder(event_param1);
        if (null != uid && !uid.equals("")) {
            updateURL = updateURL + uid;
        }
        // Overwrites any earlier stored fragment, so later refresh, browse and click events carry
        // only this resource's page and name.
        MyApplication.getInstance().setsResourceInfo(resourceInfo);
        DataStatistics.uploadNewEventStatus(context, updateURL);

    }

    /**
     * 上报运营资源事件，并保存资源参数
     */
    public static void updataOperateResourceNew(Context context, String res_page, String res_name, String type, String event_func) {
        // Same as the six-argument updataOperateResource but without event_param1, so the URL ends
        // at event_func or at the uid.
        String resourceInfo = RES_PAGE + "=" + urlEncoder(res_page) + "&" + RES_NAME + "=" + urlEncoder(res_name) + "&";
        //时间戳参数
        TimeUtils.saveServerTime();
        String uid = "";
        if (!TextUtils.isEmpty(MyApplication.uid)) {
            uid = "&" + "uid" + "=" + ReportDataUtil.urlEncoder(Base64.encodeToString(MyApplication.uid.getBytes(), 2));
        }
        String updateURL = MyApplication.getInstance().getStatsBaseInfo() + resourceInfo
                + TYPE + "=" + ReportDataUtil.urlEncoder(type) + "&"
                + "ts" + "=" + ReportDataUtil.urlEncoder(MyApplication.serverTime + "")
                + "&" + EVENT_FUNC + "=" + event_func;
        if (null != uid && !uid.equals("")) {
            updateURL = updateURL + uid;
        }
        MyApplication.getInstance().setsResourceInfo(resourceInfo);
        DataStatistics.uploadNewEventStatus(context, updateURL);

    }

    /**
     * 上报运营资源内容事件，并保存资源参数
     */
    public static void updataOperateResource(Context context, String res_page, String res_name, String res_content_id, String type, String event_func, String event_param1) {
        // Adds res_content_id to the stored fragment, so later events also report the content id
        // until a call without it replaces the fragment.
        String resourceInfo = RES_PAGE + "=" + urlEncoder(res_page) + "&" + RES_NAME + "=" + urlEncoder(res_name) + "&" + RES_CONTENT_ID + "=" + urlEncoder(res_content_id) + "&";
        //时间戳参数
        TimeUtils.saveServerTime();
        String uid = "";
        if (!TextUtils.isEmpty(MyApplication.uid)) {
            uid = "&" + "uid" + "=" + ReportDataUtil.urlEncoder(Base64.encodeToString(MyApplication.uid.getBytes(), 2));
        }
        String updateURL = MyApplication.getInstance().getStatsBaseInfo() + resourceInfo
                + TYPE + "=" + ReportDataUtil.urlEncoder(type) + "&"
                + "ts" + "=" + ReportDataUtil.urlEncoder(MyApplication.serverTime + "")
                + "&" + EVENT_FUNC + "=" + event_func
                + "&" + EVENT_PARAM1 + "=" + ReportDataUtil.urlEncoder(event_param1);
        if (null != uid && !uid.equals("")) {
            updateURL = updateURL + uid;
        }
        MyApplication.getInstance().setsResourceInfo(resourceInfo);
        DataStatistics.uploadNewEventStatus(context, updateURL);

    }

    /**
     * 上报运营资源内容事件，并保存资源参数
     */
    public static void updataOperateResourceNew(Context context, String res_page, String res_name, String res_content_id, String type, String event_func) {
        String resourceInfo = RES_PAGE + "=" + urlEncoder(res_page) + "&" + RES_NAME + "=" + urlEncoder(res_name) + "&" + RES_CONTENT_ID + "=" + urlEncoder(res_content_id) + "&";
        //时间戳参数
        TimeUtils.saveServerTime();
        String uid = "";
        if (!TextUtils.isEmpty(MyApplication.uid)) {
            uid = "&" + "uid" + "=" + ReportDataUtil.urlEncoder(Base64.encodeToString(MyApplication.uid.getBytes(), 2));
        }
        String updateURL = MyApplication.getInstance().getStatsBaseInfo() + resourceInfo
                + TYPE + "=" + ReportDataUtil.urlEncoder(type) + "&"
                + "ts" + "=" + ReportDataUtil.urlEncoder(MyApplication.serverTime + "")
                + "&" + EVENT_FUNC + "=" + event_func;
        if (null != uid && !uid.equals("")) {
            updateURL = updateURL + uid;
        }
        MyApplication.getInstance().setsResourceInfo(resourceInfo);
        DataStatistics.uploadNewEventStatus(context, updateURL);

    }

    /**
     * 上报运营资源位置事件，并保存资源参数
     */
    public static void updataOperateResource(Context context, String res_page, String res_name, String res_position, String res_template_id, String res_content_id, String type, String event_func, String event_param1) {
        // Fullest fragment: page, name, position, template id and content id, each encoded and
        // each followed by '&'. The whole string is saved as the resource context, so it is
        // repeated in every later refresh, browse and click event.
        String resourceInfo = RES_PAGE + "=" + urlEncoder(res_page) + "&" + RES_NAME + "=" + urlEncoder(res_name) + "&"
                + RES_POSITION + "=" + urlEncoder(res_position) + "&"
                + RES_TEMPLATE_ID + "=" + urlEncoder(res_template_id) + "&"
                + RES_CONTENT_ID + "=" + urlEncoder(res_content_id) + "&";
        //时间戳参数
        TimeUtils.saveServerTime();
        String uid = "";
        if (!TextUtils.isEmpty(MyApplication.uid)) {
            uid = "&" + "uid" + "=" + ReportDataUtil.urlEncoder(Base64.encodeToString(MyApplication.uid.getBytes(), 2));
        }
        String updateURL = MyApplication.getInstance().getStatsBaseInfo() + resourceInfo
                + TYPE + "=" + ReportDataUtil.urlEncoder(type) + "&"
                + "ts" + "=" + ReportDataUtil.urlEncoder(MyApplication.serverTime + "")
                + "&" + EVENT_FUNC + "=" + event_func
                + "&" + EVENT_PARAM1 + "=" + ReportDataUtil.urlEncoder(event_param1);
        if (null != uid && !uid.equals("")) {
            updateURL = updateURL + uid;
        }
        MyApplication.getInstance().setsResourceInfo(resourceInfo);
        DataStatistics.uploadNewEventStatus(context, updateURL);

    }

    /**
     * 上报浏览事件
     */
    public static void updataBrowse(Context context, String action, String url) {
        //时间戳参数
        TimeUtils.saveServerTime();
        String currentTime = String.valueOf(MyApplication.serverTime);
        String uid = "";
        if (!TextUtils.isEmpty(MyApplication.uid)) {
            // No leading '&' here because the uid is appended after pieces that already end with
            // '&'.
            uid = "uid" + "=" + ReportDataUtil.urlEncoder(Base64.encodeToString(MyApplication.uid.getBytes(), 2));
        }
        String updateURL = MyApplication.getInstance().getsResourceInfo();
        String baseURL = MyApplication.getInstance().getStatsBaseInfo();
        // Every piece ends with '&', and type is fixed to 1 to mark a browse event, compared with
        // 0 for clicks and refreshes.
        String param = "ts" + "=" + ReportDataUtil.urlEncoder(currentTime) + "&" + ReportDataUtil.ACTION + "=" + ReportDataUtil.urlEncoder(action) + "&" + ReportDataUtil.URL + "=" + ReportDataUtil.urlEncoder(url) + "&" + TYPE + "=1&";
        baseURL = baseURL + param;
        // The stored resource fragment keeps its own trailing '&', so the uid can follow it
        // without adding a separator.
        if (null != updateURL && !updateURL.equals("")) {
            baseURL = baseURL + updateURL;
        }
        if (null != uid && !uid.equals("")) {
            baseURL = baseURL + uid;
        }
        // Removes one dangling '&'. For example, with no uid and no stored fragment the string
        // ends in "type=1&" and becomes "…type=1".
        if (baseURL.endsWith("&")) {
            baseURL = baseURL.substring(0, baseURL.length() - 1);
        }
        DataStatistics.uploadNewEventStatus(context, baseURL);

    }

    /**
     * 上报点击事件
     */
    public static void updataClick(Context context, String event_func, String event_param1, String event_param2, String event_param3) {
        //时间戳参数
        TimeUtils.saveServerTime();
        String uid = "";
        if (!TextUtils.isEmpty(MyApplication.uid)) {
            uid = "uid" + "=" + ReportDataUtil.urlEncoder(Base64.encodeToString(MyApplication.uid.getBytes(), 2));
        }
        String updateURL = MyApplication.getInstance().getsResourceInfo();
        String baseURL = MyApplication.getInstance().getStatsBaseInfo();
        // Here event_func is URL-encoded, unlike in the updataOperateResource* methods.
        String param = "ts" + "=" + ReportDataUtil.urlEncoder(MyApplication.serverTime + "") + "&"
                + EVENT_FUNC + "=" + ReportDataUtil.urlEncoder(event_func) + "&" + "type=0&";
        baseURL = baseURL + param;
        if (null != event_param1 && !event_param1.equals("")) {
            baseURL = baseURL + EVENT_PARAM1 + "=" + ReportDataUtil.urlEncoder(event_param1) + "&";
        }
        if (null != event_param2 && !event_param2.equals("")) {
            baseURL = baseURL + EVENT_PARAM2 + "=" + ReportDataUtil.urlEncoder(event_param2) + "&";
        }
        if (null != event_param3 && !event_param3.equals("")) {
            baseURL = baseURL + EVENT_PARAM3 + "=" + ReportDataUtil.urlEncoder(event_param3) + "&";
        }
        // The resource fragment comes after the event parameters and before the uid, the same
        // order as in updataBrowse.
        if (null != updateURL && !updateURL.equals("")) {
            baseURL = baseURL + updateURL;
        }
        if (null != uid && !uid.equals("")) {
            baseURL = baseURL + uid;
        }
        // Every optional piece ends with '&' except the uid, so the trim is needed only when no
        // uid was appended.
        if (baseURL.endsWith("&")) {
            baseURL = baseURL.substring(0, baseURL.length() - 1);
        }
        DataStatistics.uploadNewEventStatus(context, baseURL);

    }

}
