/*
 * Keeps one AsyncHttpClient, made on the first call and reused for every later one, and sends each
 * form POST through it. The synchronized static method stops two first calls from both creating a
 * client.
 */
package com.belralio.mechatlibrary.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The leave-message screen's HTTP calls, made with android-async-http.
 */
public class HttpUtils_2 {

	private static AsyncHttpClient sClient;

	/** POSTs params as a form to baseUrl + relativeUrl; the answer goes to handler. */
	public static synchronized void post(String baseUrl, String relativeUrl, RequestParams params,
			AsyncHttpResponseHandler handler) {
		if (sClient == null) {
			sClient = new AsyncHttpClient();
		}
		sClient.post(baseUrl + relativeUrl, params, handler);
	}
}
