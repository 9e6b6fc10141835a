/*
 * Shows the customer service web page in a WebView, using the URL passed in the launching intent.
 * JavaScript is on, and the user agent is prefixed with MyApplication.UserAgentInfo. A waiting
 * dialog stays up until the first page finishes loading. File inputs on the page open a system
 * chooser through startActivityForResult, and onActivityResult hands the picked Uri back to the
 * page. The back key sends the whole task to the background instead of closing the screen.
 */
package com.vellarex.haigou.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.ReportDataUtil;

public class KeFuWebViewActivity extends BaseActivity {
	private WebView webView;
	/**
	 * The request code passed to startActivityForResult; onActivityResult acts only on results
	 * with this code.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1000010;
	/**
	 * A non-null value means a chooser is open and waiting. It is cleared once the result is
	 * delivered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	
	/**
	 * Because the field is static, all instances share it, and each launch overwrites the URL left
	 * by the one before.
	 */
	public static String WebSiteUrl;
	
	public final static String WEBURL = "WebSiteUrl";
	public final static String TITLE = "title";
	
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.kefuwebview);
			// Dismissed in onPageFinished. onReceivedError does nothing, so nothing else closes
			// it.
			showWaitingDialog("");
			webView = (WebView) findViewById(R.id.webView);
			Intent i = getIntent();
			if (i != null) {
				WebSiteUrl = i.getStringExtra(WEBURL);
			}
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setSupportZoom(false);
			WebSettings wSet = webView.getSettings();
			wSet.setJavaScriptEnabled(true);
			// The user agent becomes MyApplication.UserAgentInfo, then a space, then the WebView's
			// default string.
			String ua = MyApplication.UserAgentInfo + " "+ wSet.getUserAgentString();
			wSet.setUserAgentString(ua);
			webView.setDrawingCacheEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					
				}
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url != null && !"".equals(url)) {
						// Every non-empty URL is passed to ActivityUtil. The default WebViewClient
						// then returns false, so the WebView also loads the URL itself.
						ActivityUtil.nativeToOtherView(url, KeFuWebViewActivity.this);
					}
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					dismissWaitingDialog();
				};
				
			});

			webView.setWebChromeClient(new WebChromeClient() {
				// Hidden WebChromeClient callbacks for file upload, so no @Override
				public void openFileChooser(ValueCallback<Uri> uploadMsg,
						String acceptType) {
					// While a chooser is pending, later requests are ignored.
					if (mUploadMessage == null) {
						mUploadMessage = uploadMsg;
						Intent i = new Intent(Intent.ACTION_GET_CONTENT);
						i.addCategory(Intent.CATEGORY_OPENABLE);
						// Any MIME type is offered, and acceptType is not applied.
						i.setType("*/*");
						KeFuWebViewActivity.this.startActivityForResult(Intent
								.createChooser(i, "File Chooser"),
								FILECHOOSER_RESULTCODE);
					}
				}

				// The overloads with one and three parameters both delegate to the two-parameter
				// version.
				public void openFileChooser(ValueCallback<Uri> uploadMsg) {

					openFileChooser(uploadMsg, "");
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg,
						String acceptType, String capture) {

					openFileChooser(uploadMsg, acceptType);
				}

			});

			webView.loadUrl(WebSiteUrl);
			// Page scripts can reach this object as window.haitao.
			webView.addJavascriptInterface(new JavaScripdtObject(), "haitao");
			titleBar();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or a missing intent delivers null to the page. Clearing the
			// callback afterwards lets the next chooser open.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		}
	}
	
	public class JavaScripdtObject {
	}


	@Override
	protected void onResume() {
		super.onResume();
		ReportDataUtil.updataBrowse(this, "begin", "/customer_service");
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ReportDataUtil.updataBrowse(this, "end", "/customer_service");
	}
	
	/**
	 * The signature, public with a single View parameter, fits an android:onClick binding in a
	 * layout.
	 */
	public void WebRefresh(View v) {
		webView.reload();
	}
	private void titleBar(){
		mTitleBar = (TitleBar)findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("客服", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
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
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy so the WebView no longer holds them.
		webView.removeAllViews();
		webView.destroy();
		System.gc();
	}

	@Override
	protected void reInitData() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Only the first back press, with repeat count 0, is handled here. It moves the task to
		// the background and consumes the key without finishing the activity. Other keys go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			moveTaskToBack(true);
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	
	public final static void onStar(Context context,String WebSiteUrl,String title){
		Intent i = new Intent(context, KeFuWebViewActivity.class);
		i.putExtra(WEBURL, WebSiteUrl);
		i.putExtra(TITLE, title);
		// FLAG_ACTIVITY_NEW_TASK allows launching from a non-Activity context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}


}
