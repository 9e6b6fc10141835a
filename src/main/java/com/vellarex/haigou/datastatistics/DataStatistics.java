/*
 * Sends usage statistics to the server as URLs built on UrlUtil.Endpoint, only while
 * UrlUtil.isConnected is true, and hands each request a Handler that reads the result code from
 * msg.what. The key and value of the latest call are kept in static fields so a failed request can
 * be rebuilt. A 404, 500, 600 or 2046 result triggers one resend, whose handler takes no action on
 * any outcome.
 */
package com.vellarex.haigou.datastatistics;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;

public class DataStatistics {
	/**
	 * Shared by all callers. Each uploadEventStatus call overwrites them, so a retry caused by an
	 * earlier request's failure can resend whatever key and value were stored last.
	 */
	private static Context mContext;
	private static String mKey;
	private static String mValue;
	private static String mNewValue;
	/**
	 * 调用这个方法上传数据
	 */
	public static void uploadEventStatus(Context context,String key,String value){
		mContext = context;
		mKey = key;
		mValue = value;
		if(UrlUtil.isConnected){//只有网络通畅，继续下列操作
			Log.i("comments", UrlUtil.Endpoint + "stats/touch" + '?' + key + '=' + value);
			try {
				NetUtil.downloadString(UrlUtil.Endpoint + "stats/touch" + '?' + key + '=' + value, null,
						requestHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * value直接用拼接好的字符串
	 */
	public static void uploadNewEventStatus(Context context,String value){
		mNewValue = value;
		if(UrlUtil.isConnected){//只有网络通畅，继续下列操作
			try {
				// The value is appended straight after stats/v1, so any separator and query must
				// already be in it. Results go to newRequestHandler, which does nothing for any
				// code.
				NetUtil.uploadString(UrlUtil.Endpoint + "stats/v1" +  value, null,
						newRequestHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private static Handler newRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	 };
	 
	 private static void newretryUpload(){
		 NetUtil.downloadString(UrlUtil.Endpoint + "stats/v1" + '?' + mNewValue, null,
				newRequestHandler);
	 }
	 
	 private static Handler retryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 200:
					
					break;
						
				default:
					break;
				}
				super.handleMessage(msg);
			}
		 };
	
	 
	 private static Handler requestHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 200:
					
					break;
				case 404:
					Retry();
					break;
				case 500:
					Retry();
					break;
				case 600:
					Retry();
					break;	
				case 2046:
					Retry();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		 };
		 
		 private static void Retry(){
			 NetUtil.downloadString(UrlUtil.Endpoint + "stats/touch" + '?' + mKey + '=' + mValue, null,
						retryHandler);
		 }
}
