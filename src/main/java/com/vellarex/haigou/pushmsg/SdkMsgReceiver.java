/*
 * Handles broadcasts from the push SDK, dispatching on the integer "action" extra. A payload
 * broadcast (10001) is parsed as JSON whose "aps" member is itself a JSON string. Its fields are
 * copied into static fields, a receipt is reported to the server when the network is up, and
 * sendNotification() turns the "type" field into a HomePageActivity intent and posts a system
 * notification. A client-id broadcast (10002) stores the id in MyApplication.cid and uploads it
 * when a login cookie exists. sendNotification() reads the static message fields, so they must be
 * filled before it runs.
 */
package com.vellarex.haigou.pushmsg;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.vellarex.haigou.R;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkMsgReceiver extends BroadcastReceiver {
	private Context mContext;
	private NotificationManager nm;
	private String cid;
	/**
	 * These are static, so each value outlives the broadcast and is visible process-wide; an
	 * optional key missing from a later message leaves the earlier message's value in place.
	 */
	public static String badge_string;
	public static String alert_string;
	public static String type_string;
	public static String sound_string;
	public static String id_string;
	public static String url_string;
	public static String keywork_string;
	public static String userId;
	private String recordId;
	private Notification n;
	/**
	 * Notification id and PendingIntent request code of the current message, copied from the
	 * shared counter in sendNotification().
	 */
	private int id_;
	/**
	 * API level 16 (Jelly Bean); below it the plain Notification constructor is used instead of
	 * NotificationCompat.Builder.
	 */
	private final static int VERSION = 16;
	/**
	 * Same value as the platform's Notification.PRIORITY_MAX, passed to setPriority.
	 */
	private static final int PRIORITY_MAX = 2;
	/**
	 * Receives the responses of the POST requests below; it only delegates to the superclass, so
	 * results are not acted on here.
	 */
	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		this.mContext = context;
		Bundle bundle = intent.getExtras();
		Log.d("GexinSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		// Action 10001 carries pass-through payload bytes, and 10002 carries the client id.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// Bytes are decoded with the platform default charset.
				String data = new String(payload);
				Log.d("GexinSdkDemo", "Got Payload:" + data);

				JSONObject messageContents_obj = JsonHelper.loadJSON(data);
				if (messageContents_obj != null) {
					try {
						// "aps" holds a JSON string, not an object, so it is parsed a second time;
						// a null result ends handling without a notification.
						String dataString = messageContents_obj.getString("aps");
						JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
						if (dataString_obj == null) {
							return;
						}

						// These four keys are required: getString throws JSONException if any is
						// missing, the catch below swallows it, and no notification is shown.
						badge_string = dataString_obj.getString("badge");
						alert_string = dataString_obj.getString("alert");
						type_string = dataString_obj.getString("type");
						sound_string = dataString_obj.getString("sound");

						// Optional keys only overwrite their field when present.
						if (dataString_obj.has("id")) {
							id_string = dataString_obj.getString("id");
						}

						if (dataString_obj.has("url")) {
							url_string = dataString_obj.getString("url");
						}

						if (dataString_obj.has("keyword")) {
							keywork_string = dataString_obj.getString("keyword");
						}

						if (dataString_obj.has("userId")) {
							userId = dataString_obj.getString("userId");
						}

						if (dataString_obj.has("recordId")) {
							recordId = dataString_obj.getString("recordId");
						}

						// Connectivity is cached in UrlUtil.isConnected; the report and receipt
						// happen only when online, while the notification below is sent either
						// way.
						UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
						if (UrlUtil.isConnected) {
							if (recordId != null && !"".equals(recordId)) {
								MyApplication.recordId = recordId;
								ReportDataUtil.updataClick(mContext, "push_received", recordId, null, null);

							}
							// cid is only assigned in the 10002 branch, so here it may be null;
							// pushBacks then falls back to MyApplication.cid.
							pushBacks(cid, recordId);
						}

						sendNotification();

					} catch (JSONException e) {

					}
				}
			}
			break;

		case 10002:
			// 获取ClientID(CID)，并上传到服务器
			cid = bundle.getString("clientid");
			// Stored globally so that later payload broadcasts, which may see a null instance cid,
			// can still send receipts.
			MyApplication.cid = cid;
			UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
			if (UrlUtil.isConnected) {
				// The upload needs a login cookie and a nonempty id; otherwise the id is only kept
				// in MyApplication.cid.
				if (MyApplication.cookies_value != null && !"".equals(MyApplication.cookies_value)) {
					if ((cid != null && !"".equals(cid))) {
						updataClientId(cid);
					}
				}
			}

			break;
		case 10004:
			bundle.getString("cell");
			break;
		case 10006:
			bundle.getString("appid");
			bundle.getString("taskid");
			bundle.getString("actionid");
			bundle.getString("result");
			bundle.getLong("timestamp");
			break;
		default:
			break;
		}

	}

	@SuppressWarnings( "deprecation" )
	private void sendNotification() {
		// The shared counter gives each push its own id, used as both notification id and
		// PendingIntent request code, so successive pushes show as separate notifications;
		// FLAG_CANCEL_CURRENT drops any older PendingIntent with the same code.
		++HomePageActivity.notificationId;
		id_ = HomePageActivity.notificationId;
		// Type strings "1" to "11" choose the branch; for any other value nothing is posted,
		// though the counter has already advanced. Type "4" sends url_string and type "5" sends
		// keyword as notify_id, while the rest send id_string.
		if (type_string.equalsIgnoreCase("1")) {
			Intent i = new Intent(mContext, HomePageActivity.class);
			// 设置Flags
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置传递参数
			i.putExtra("notify_id", id_string);
			i.putExtra("fromsite", "notification");
			i.putExtra("notify_type", type_string);
			i.putExtra("id_", id_);
			PendingIntent pi = PendingIntent.getActivity(mContext, id_, i, PendingIntent.FLAG_CANCEL_CURRENT);
			sendNotification(1, pi);
		} else if (type_string.equalsIgnoreCase("2")) {
			Intent i = new Intent(mContext, HomePageActivity.class);
			// 设置Flags
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置传递参数
			i.putExtra("notify_id", id_string);
			i.putExtra("fromsite", "notification");
			i.putExtra("notify_type", type_string);
			i.putExtra("id_", id_);
			PendingIntent pi = PendingIntent.getActivity(mContext, id_, i, PendingIntent.FLAG_CANCEL_CURRENT);
			sendNotification(2, pi);
		} else if (type_string.equalsIgnoreCase("3")) {
			Intent i = new Intent(mContext, HomePageActivity.class);
			// 设置Flags
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置传递参数
			i.putExtra("notify_id", id_string);
			i.putExtra("fromsite", "notification");
			i.putExtra("notify_type", type_string);
			i.putExtra("id_", id_);
			PendingIntent pi = PendingIntent.getActivity(mContext, id_, i, PendingIntent.FLAG_CANCEL_CURRENT);
			sendNotification(3, pi);
		} else if (type_string.equalsIgnoreCase("4")) {
			// 链接
			Intent i = new Intent(mContext, HomePageActivity.class);
			// 设置传递参数
			i.putExtra("notify_id", url_string);
			i.putExtra("fromsite", "notification");
			i.putExtra("notify_type", type_string);
			i.putExtra("id_", id_);
			// This intent gets no explicit flags, unlike the other branches.
			PendingIntent pi = PendingIntent.getActivity(mContext, id_, i, PendingIntent.FLAG_CANCEL_CURRENT);
			sendNotification(4, pi);

		} else if (type_string.equalsIgnoreCase("5")) {
			// 搜索
			Intent i = new Intent(mContext, HomePageActivity.class);
			// 设置Flags
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置传递参数
			i.putExtra("notify_id", keywork_string);
			i.putExtra("fromsite", "notification");
			i.putExtra("notify_type", type_string);
			i.putExtra("id_", id_);
			PendingIntent pi = PendingIntent.getActivity(mContext, id_, i, PendingIntent.FLAG_CANCEL_CURRENT);
			sendNotification(5, pi);

		} else if (type_string.equalsIgnoreCase("6")) {
			Intent i = new Intent(mContext, HomePageActivity.class);
			// 设置Flags
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置传递参数
			i.putExtra("notify_id", id_string);
			i.putExtra("fromsite", "notification");
			i.putExtra("notify_type", type_string);
			i.putExtra("id_", id_);
			PendingIntent pi = PendingIntent.getActivity(mContext, id_, i, PendingIntent.FLAG_CANCEL_CURRENT);
			sendNotification(6, pi);
		} else if (type_string.equalsIgnoreCase("7")) {
			Intent i = new Intent(mContext, HomePageActivity.class);
			// 设置Flags
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置传递参数
			i.putExtra("notify_id", id_string);
			i.putExtra("fromsite", "notification");
			i.putExtra("notify_type", type_string);
			i.putExtra("id_", id_);
			PendingIntent pi = PendingIntent.getActivity(mContext, id_, i, PendingIntent.FLAG_CANCEL_CURRENT);
			sendNotification(7, pi);
		} else if (type_string.equalsIgnoreCase("8")) {
			// Types 8 and 11 pair NEW_TASK with CLEAR_TOP rather than RESET_TASK_IF_NEEDED.
			Intent i = new Intent(mContext, HomePageActivity.class);
			// 设置Flags
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置传递参数
			i.putExtra("notify_id", id_string);
			i.putExtra("fromsite", "notification");
			i.putExtra("notify_type", type_string);
			i.putExtra("id_", id_);
			PendingIntent pi = PendingIntent.getActivity(mContext, id_, i, PendingIntent.FLAG_CANCEL_CURRENT);
			sendNotification(8, pi);
		} else if (type_string.equalsIgnoreCase("9")) {
			Intent i = new Intent(mContext, HomePageActivity.class);
			// 设置Flags
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置传递参数
			i.putExtra("notify_id", id_string);
			i.putExtra("fromsite", "notification");
			i.putExtra("notify_type", type_string);
			i.putExtra("id_", id_);
			PendingIntent pi = PendingIntent.getActivity(mContext, id_, i, PendingIntent.FLAG_CANCEL_CURRENT);
			sendNotification(9, pi);

		}else if (type_string.equalsIgnoreCase("10")) {
			
			Intent i = new Intent(mContext, HomePageActivity.class);
			
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			i.putExtra("notify_id", id_string);
			i.putExtra("fromsite", "notification");
			i.putExtra("notify_type", type_string);
			i.putExtra("id_", id_);
			
			PendingIntent pi = PendingIntent.getActivity(mContext, id_, i, PendingIntent.FLAG_CANCEL_CURRENT);
			sendNotification(10, pi);	
		}
		else if(type_string.equalsIgnoreCase("11"))
		{
			Intent i = new Intent(mContext, HomePageActivity.class);
			// 设置Flags
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置传递参数
			i.putExtra("notify_id", id_string);
			i.putExtra("fromsite", "notification");
			i.putExtra("notify_type", type_string);
			i.putExtra("id_", id_);
			PendingIntent pi = PendingIntent.getActivity(mContext, id_, i, PendingIntent.FLAG_CANCEL_CURRENT);
			// The logged-in user's id comes from the "LoginCookies" preferences, with an empty
			// default when absent.
			SharedPreferences mUserCookies = mContext.getSharedPreferences("LoginCookies", 0);
			String id = "";
			if (mUserCookies != null) {
				id = mUserCookies.getString("id", "");
			}
			
			// 仅当已登录用户与推送目标用户一致时才通知
			if(ShoppingCartNewHelper.iSLogined()&&id!=null&&!"".equals(id))
			{
				// Type 11 is posted only when the pushed userId equals the stored id, for example
				// "42" and "42"; otherwise the prepared PendingIntent is discarded.
				if(userId!=null&&userId.equals(id))
				sendNotification(11, pi);
			}
			
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings( "deprecation" )
	private void sendNotification(int type, PendingIntent pi) {
		String ContentTitle = "蜜淘";
		String ContentText = alert_string;
		nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// Build.VERSION.SDK is the API level as a string; parseInt turns "15" into 15, which is
		// below 16 and picks the deprecated constructor with the launcher icon.
		if (Integer.parseInt(Build.VERSION.SDK) < VERSION) {
			n = new Notification(R.drawable.ic_launcher, alert_string, System.currentTimeMillis());
		} else {
			n = new NotificationCompat.Builder(mContext)
					.setSmallIcon(R.drawable.push)
					.setContentTitle(ContentTitle)
					// 设置下拉列表中的标题
					.setContentText(ContentText)
					// 设置上下文内容
					.setStyle(new NotificationCompat.BigTextStyle().bigText(ContentText)).setAutoCancel(false)
					.setDefaults(Notification.DEFAULT_ALL).setPriority(PRIORITY_MAX).build();
		}
		// Applied on both paths: it supplies the title, the text and the click intent, which the
		// builder path does not set.
		n.setLatestEventInfo(mContext, ContentTitle, ContentText, pi);
		// Set after build, so it overrides setAutoCancel(false) above.
		n.flags |= Notification.FLAG_AUTO_CANCEL;// 系统会在通知信息被点击时，自动取消该通知
		// Assigning replaces DEFAULT_ALL from the builder, leaving only the sound default.
		n.defaults = Notification.DEFAULT_SOUND;// 添加默认声音提醒

		nm.notify(id_, n);// 通知内容被送到通知管理器（NotificationManager）中
	}

	/**
	 * 更新ClientID
	 * 
	 * @param cid
	 */
	private void updataClientId(String cid) {
		Gson gson = new Gson();
		HashMap<String, Object> uploadjson = new HashMap<String, Object>();
		uploadjson.put("cid", cid);
		// Backslashes are stripped from Gson's output before posting, so the body is {"cid":"abc"}
		// for a cid of "abc".
		String data_str = gson.toJson(uploadjson).replace("\\", "");
		Log.i("updataClientId", data_str);
		NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "stats/getui", data_str, requestHandler);
	}

	/**
	 * 上报推送回执
	 * 
	 * @param clientId
	 * @param recordId
	 */
	private void pushBacks(String clientId, String recordId) {
		// A null or empty argument falls back to the globally stored client id.
		if (clientId == null || "".equals(clientId)) {
			clientId = MyApplication.cid;
		}

		// A receipt needs both ids; if either is missing, nothing is sent.
		if (clientId != null && !"".equals(clientId)) {
			if (recordId != null && !"".equals(recordId)) {
				Gson gson = new Gson();
				HashMap<String, Object> uploadjson = new HashMap<String, Object>();
				uploadjson.put("recordId", recordId);
				// The client id is sent under the key "token", beside recordId.
				uploadjson.put("token", clientId);
				String data_str = gson.toJson(uploadjson).replace("\\", "");
				Log.i("updataClientId", data_str);
				NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "pushcallbacks", data_str, requestHandler);

			}
		}
	}

}
