/*
 * Shows a web page inside the app in a WebView and lets the user share it. The URL, source tag and
 * title come in as intent extras; for a logged-in user a temporary session is fetched first and
 * stored as a cookie before the page loads, otherwise the page loads at once. Every load goes
 * through loadWebView so each request carries the same extra headers, and link clicks are caught
 * and either reloaded that way or handed to other apps. Meanwhile a background thread fetches the
 * same URL with Jsoup to learn the page title and meta description, which the title bar and share
 * screen use. Sharing draws the WebView into a static bitmap, shrinks it and opens ShareActivity.
 */
package com.vellarex.haigou.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellarex.haigou.R;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.community.util.BroadcastUtils;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WebViewActivity extends BaseActivity {

	private WebView webView;
	/**
	 * Static, so it holds the URL of the most recently created instance; GetWebInfo and the share
	 * intent read it, not mCurrentUrl.
	 */
	public static String WebSiteUrl;
	/**
	 * Static snapshot handed over for sharing; it stays alive after this screen is gone until
	 * destory recycles it.
	 */
	public static Bitmap capture_bitmap;
	static int maxsize = 102400;
	private static final Uri PROFILE_URI = Uri.parse("com.beiou.haigou://message_private_url");
	/**
	 * Written by the Jsoup thread in GetWebInfo and read on the UI thread by mHandler and the
	 * share intent; null until that fetch succeeds.
	 */
	private String html_title;
	private String description;
	private String fromSite = "";
	private String title = null;
	/**
	 * Extra request headers sent with every loadUrl call made through loadWebView.
	 */
	private Map<String, String> map;

	/**
	 * Runs on the UI thread; what 0 is posted by GetWebInfo once html_title has been set, so the
	 * title bar is never touched from the worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mTitleBar.setPageTitle(html_title);
				break;
			}

		}
	};

	/**
	 * The URL loadWebView loads; it starts as the intent URL and is replaced by each http link the
	 * user follows.
	 */
	private String mCurrentUrl = null;

	private TitleBar mTitleBar;

	/**
	 * When the H5 login broadcast arrives, fetches a fresh session, which ends in a reload through
	 * requestHandler so the page sees the new cookie.
	 */
	protected BroadcastUtils.DefalutReceiver mReceiver = new BroadcastUtils.DefalutReceiver() {

		@Override
		public void onReceiveH5Login(Intent intent) {
			BroadcastUtils.BROADCAST_TYPE type = getType(intent);
			if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_H5_LOGIN) {
				try {
					loadUserH5SessionIDFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview);

		webView = (WebView) findViewById(R.id.webView);

		Intent intent = getIntent();
		if (intent != null) {
			// Any of these extras may be absent and then become null; titleBar and GetWebInfo
			// check title and fromSite for null.
			WebSiteUrl = intent.getStringExtra("WebSiteUrl");
			fromSite = intent.getStringExtra("fromsite");
			title = intent.getStringExtra("title");
		}

		BroadcastUtils.registerH5LoginBroadcast(this, mReceiver);

		if (!TextUtils.isEmpty(WebSiteUrl)) {
			mCurrentUrl = WebSiteUrl;
		}

		webView.getSettings().setBuiltInZoomControls(true);
		// no native pinch zoom, zooming only through the zoom buttons
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		webView.getSettings().setAppCacheEnabled(true);

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);

		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		String versionName = MyApplication.UserAgentInfo;
		// The app's own identifier is put in front of the stock user agent, so pages can tell they
		// run inside this app.
		String ua = versionName +" " + wSet.getUserAgentString();
		wSet.setUserAgentString(ua);
		
		map = new HashMap<String, String>();
		map.put("Accept-Encoding", "gzip");

		// Both branches end in loadWebView: the logged-in branch first sets the session cookie in
		// requestHandler and loads from there.
		if (ShoppingCartNewHelper.iSLogined()) {
			try {
				loadUserH5SessionIDFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			loadWebView();
		}

		webView.setWebChromeClient(new WebChromeClient());

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// non-web schemes are handed to other apps
				if (url != null
						&& !"".equals(url)
						&& !url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp") && !url.contains("haitaocn://")) {
					Uri uri = Uri.parse(url);  
					Intent intent = new Intent();
					intent.setData(uri);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					try {
						WebViewActivity.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (url != null && !"".equals(url)) {
					if(url.startsWith("http")){
						mCurrentUrl = url;
						loadWebView();
					}
					
					ActivityUtil.nativeToOtherView(url, WebViewActivity.this);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 显示"加载中"
				showWaitingDialog("\u52a0\u8f7d\u4e2d...");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (url.contains("haitaocn://")) {
					view.goBack();
				}
				//关闭"加载中";			
				dismissWaitingDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		 webView.addJavascriptInterface(new
		 JavaScripdtObject(),"haitao");
		}

		titleBar();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs off the UI thread because Jsoup makes a blocking network request.
					GetWebInfo();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public class JavaScripdtObject {
	}

	/**
	 * Single load point, so every load, including link clicks and fallbacks after a failed session
	 * fetch, sends the headers in map.
	 */
	private void loadWebView() {
		webView.loadUrl(mCurrentUrl,map);
	}

	/**
	 * 获取H5登录的临时 session id
	 * 
	 * @throws JSONException
	 */
	private void loadUserH5SessionIDFromServer() throws JSONException {

		showWaitingDialog("\u6b63\u5728\u52a0\u8f7d...");

		// With no connection the session step is skipped and the page loads without the cookie.
		if (UrlUtil.isConnected) {

			NetUtil.downloadString(
					UrlUtil.Endpoint + "user/get_h5_session_id", null,
					requestHandler);
		} else {

			showToast("\u7f51\u7edc\u4e0d\u53ef\u7528...");
			dismissWaitingDialog();
			loadWebView();
		}

	}

	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 0, 200 and 201 are handled as a delivered response body; a body whose code field is
			// not 200 falls back to a plain load. Any other what value only dismisses the dialog.
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);

					if (JsonHelper.getInt(messageContents_obj, "code") != 200) {
						loadWebView();
						break;
					}
					JSONObject cookieObject = null;

					try {
						cookieObject = messageContents_obj
								.getJSONObject("data");

						String sessionID = JsonHelper.getString(cookieObject,
								"sessionId");
						String cookieName = JsonHelper.getString(cookieObject,
								"cookieName");
						Long expire = JsonHelper.getLong(cookieObject,
								"expire");
						String domain = JsonHelper.getString(cookieObject,
								"domain");
						String path = JsonHelper.getString(cookieObject, "path");

						CookieSyncManager.createInstance(WebViewActivity.this);
						CookieManager cookieManager = CookieManager
								.getInstance();
						cookieManager.setAcceptCookie(true);
						// Each attribute is set in its own setCookie call on the same domain; the
						// session pair is the one that carries the value.
						cookieManager.setCookie(domain, cookieName + "="
								+ sessionID);
						cookieManager.setCookie(domain, "domain=" + domain);
						cookieManager.setCookie(domain, "path=" + path);
						cookieManager.setCookie(domain, "expiresDate="
								+ formateDate(expire));
						// Flushed before loadWebView so the first request of the page already
						// carries the session cookie.
						CookieSyncManager.getInstance().sync();

						cookieManager.getCookie(domain);

						// 同步Cookie ，加载HTML界面
						loadWebView();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				break;
			case 2046:
				showToast("\u8fde\u63a5\u8d85\u65f6");
				loadWebView();
				break;
			}

			dismissWaitingDialog();

			super.handleMessage(msg);
		}
	};

	/**
	 * Formats a millisecond timestamp as yyyy-MM-dd HH:mm:ss in the device's default time zone.
	 */
	private String formateDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time));
	}

	public String convertStreamToString(InputStream input) {
		String result = "";
		try {
			// The \A delimiter makes the whole stream one token, so next returns everything; an
			// empty stream leaves the result as the empty string.
			java.util.Scanner scanner = new Scanner(input, "UTF-8")
					.useDelimiter("\\A");
			if (scanner.hasNext()) {
				result = scanner.next();
			}
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);

		// The share button shows only when fromsite ends with home_activity; any other or missing
		// value hides it.
		if (fromSite != null && fromSite.endsWith("home_activity")) {
			mTitleBar
					.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_SHARE);
		} else {
			mTitleBar
					.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_NONE);
		}

		// With a non-empty title extra, GetWebInfo does not replace it with the page's own title.
		if (title != null && !"".equals(title)){
			mTitleBar.setPageTitle(title, 0);
		}
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);

		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					goBack();
					break;

				case CHILD_RIGHT_BUTTON:
					OnShareClick();
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void OnFinishButton(View v) {
		finish();
	}

	public void WebAdvance(View v) {
		webView.goForward();
	}

	public void WebRefresh(View v) {
		webView.reload();
	}

	/**
	 * Steps back through WebView history first and closes the screen only when there is none, for
	 * both the title bar and the back key.
	 */
	public void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		// Returns true with no action, so the search key is swallowed here.
		case KeyEvent.KEYCODE_SEARCH:

			break;
		default:
			r = super.onKeyDown(keyCode, event);
			break;
		}
		return r;
	}


	/**
	 * Re-encodes the image as JPEG with falling quality until it is at most
	 * 32 KB, then decodes it scaled down to the screen size.
	 */
	private Bitmap compressImage(Bitmap img) {
		Bitmap bitmap = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		img.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		int options1 = 90;
		int image_size = 32;
		// Quality runs 90, 90 again, then 80 down to 10 in steps of 10, then 8, 6, 4, 2; once it
		// reaches 0 nothing is written after reset, so the buffer is empty and the loop ends.
		while (baos.toByteArray().length / 1024 > image_size) {
			baos.reset();
			if (img != null && !img.isRecycled()) {
				if (options1 > 0)
					img.compress(Bitmap.CompressFormat.JPEG, options1, baos);
			}
			if (options1 - 10 > 0) {
				options1 -= 10;
			} else {
				options1 -= 2;
			}
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		try {
			bitmap = getOptionsBitMap(isBm);
		} catch (Exception e) {
			bitmap = null;
		}

		return bitmap;
	}

	private Bitmap getOptionsBitMap(InputStream isBm) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		byte[] data = toByteArray(isBm);
		// First pass reads only outWidth and outHeight, so calculateInSampleSize can pick a factor
		// before any pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		// Both bounds come from screenWidth, so a 1080-pixel screen gives a 1080 by 1080 target; a
		// value under 100 such as 0 gives 320 by 480.
		int w = MyApplication.screenWidth;
		int h = MyApplication.screenWidth;
		if (h < 100) {
			h = 480;
		}
		if (w < 100) {
			w = 320;
		}
		options.inSampleSize = calculateInSampleSize(options, w, h);
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;

		Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length,
				options);
		return decoded;
	}

	private byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (true) {
			// Reads in 4 KB chunks until read returns -1 at end of stream.
			int n = input.read(buffer);
			if (-1 == n) {
				break;
			}
			output.write(buffer, 0, n);
		}
		byte[] data = output.toByteArray();
		return data;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Uses the smaller of the two rounded ratios; a 1440 by 2560 image with a 720 by 720
		// target gives ratios 2 and 4, so 2.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		// A very narrow image can round one ratio to 0, for example width 100 against 720 gives 0,
		// so the factor is forced back to 1.
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}

		return inSampleSize;
	}

	/**
	 * Captures the page as a compressed bitmap and opens the share screen.
	 */
	public void OnShareClick() {
		showWaitingDialog("\u8bf7\u7a0d\u5019...");
		try {
			// Captured on the UI thread since it draws the WebView; only compression moves to the
			// worker thread. If capture throws, the previous static bitmap is left in place.
			capture_bitmap = captureWebView();
		} catch (IOException e) {
			e.printStackTrace();
		}
		new Thread() {
			public void run() {

				try {

					capture_bitmap = compressImage(capture_bitmap);

				} catch (Exception e) {

					e.printStackTrace();
				}

				dismissWaitingDialog();
				Intent intent = new Intent(WebViewActivity.this,
						ShareActivity.class);
				intent.putExtra("from", 3);// 定义来源头
				intent.putExtra("title", html_title);
				intent.putExtra("content", description);
				// Passes the page URL under img_url together with the fetched title and
				// description, which stay null if GetWebInfo has not finished or failed.
				intent.putExtra("img_url", WebSiteUrl);
				startActivity(intent);
			}
		}.start();

	}

	private Bitmap captureWebView() throws IOException {
		Picture snapShot = webView.capturePicture();

		int w = MyApplication.screenWidth;
		int h = MyApplication.screenWidth;
		if (h < 100) {
			h = 480;
		}
		if (w < 100) {
			w = 320;
		}

		// The snapshot is drawn from the top-left into a fixed-size bitmap, so page content beyond
		// it is clipped.
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		snapShot.draw(canvas);

		return bmp;

	}

	private void GetWebInfo() {
		int i;
		Document doc = null;
		try {

			// Any IOException leaves doc null, so html_title and description keep their earlier
			// values.
			doc = Jsoup.connect(WebSiteUrl).get();

		} catch (IOException e) {
		}

		if (doc != null) {

			String titles = null;

			titles = doc.title();
			html_title = titles;

			if (title == null || "".equals(title)) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendEmptyMessage(0);
			}

			Elements content = doc.getElementsByTag("meta");
			if (content != null) {
				// Does not stop at the first hit, so the content of the last meta tag whose HTML
				// contains Description or description wins.
				for (i = 0; i < content.size(); i++) {
					if (content.get(i).toString()
							.contains("Description")
							|| content.get(i).toString()
									.contains("description")) {
						description = content.get(i).attr("content");

					}

				}
			}

		}
	}

	/**
	 * Static, so it also clears a snapshot left by an earlier instance; it is safe to call twice
	 * because the field is nulled after recycling.
	 */
	public static void destory() {
		if (capture_bitmap != null && !capture_bitmap.isRecycled()) {
			capture_bitmap.recycle();
			capture_bitmap = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered here to match the registration in onCreate, so no H5 login broadcast
		// reaches a destroyed screen.
		BroadcastUtils.unRegisterBroadcast(this, mReceiver);

		destory();
		webView.removeAllViews();
		webView.destroy();
		System.gc();
	}

	@Override
	protected void reInitData() {
	}
	
}
