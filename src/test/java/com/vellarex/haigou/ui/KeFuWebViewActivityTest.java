/*
 * Follows the message centre's service row into the chat screen and checks how that screen handles
 * its web page. The load waits behind a dialog until the page finishes. An app link starts the
 * product page while a web link starts nothing. A file request from the page goes through a
 * chooser, and the chooser's result returns to the page's callback. The test calls the
 * WebViewClient and WebChromeClient that the screen installed directly, in the way the web view
 * would.
 */
package com.vellarex.haigou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.msg.MsgActivity;
import com.vellarex.haigou.ui.msg.bean.MsgBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class KeFuWebViewActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void theMessageCentresServiceRowOpensTheChatPageWhichHandsAppLinksOnAndTakesAFile() throws Exception {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		home.findViewById(R.id.home_msg_layout).performClick();
		// The message centre is built from the intent the home's message button started, so it
		// receives the same extras it would in the app.
		Activity centre = Robolectric.buildActivity(MsgActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		Host.settle();
		ListView rows = (ListView) centre.findViewById(R.id.msg_list);
		assertEquals("联系客服", ((MsgBean) rows.getAdapter().getItem(1)).getName());
		// Row 1 must be the one named 联系客服. The chat intent it starts is read from the
		// application's started activities, not from the centre's.
		rows.performItemClick(null, 1, 1);
		Intent chat = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(KeFuWebViewActivity.class.getName(), chat.getComponent().getClassName());

		KeFuWebViewActivity screen = Robolectric.buildActivity(KeFuWebViewActivity.class, chat).setup().get();
		assertEquals("客服", ((TextView) screen.findViewById(R.id.title_txt_pageTitle)).getText().toString());
		WebView web = (WebView) screen.findViewById(R.id.webView);
		ShadowWebView page = Shadows.shadowOf(web);
		// The URL the web view loaded must equal the one passed in the WEBURL extra.
		assertEquals(chat.getStringExtra(KeFuWebViewActivity.WEBURL), page.getLastLoadedUrl());
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		WebViewClient client = page.getWebViewClient();
		// Calling onPageFinished must close the waiting dialog that was showing since the screen
		// opened.
		client.onPageFinished(web, page.getLastLoadedUrl());
		assertFalse(waiting.isShowing());

		// an app link in the chat opens the product; a web link stays in the page
		assertFalse(client.shouldOverrideUrlLoading(web, "haitaocn://products/1001"));
		// Both links return false. Only the app link starts an activity, and the empty queue after
		// the web link confirms that it started nothing.
		Host.settle();
		Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("id"));
		assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/help"));
		Host.settle();
		assertNull(Shadows.shadowOf(screen).getNextStartedActivity());

		// the page asks for a file: a chooser opens and the picked file goes back to the page
		Uri[] got = new Uri[1];
		// openFileChooser is looked up by reflection with a ValueCallback and a MIME type. The
		// lambda stores in got whatever the page would receive.
		WebChromeClient chrome = page.getWebChromeClient();
		chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class)
				.invoke(chrome, (ValueCallback<Uri>) uri -> got[0] = uri, "image/*");
		Intent chooser = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri file = Uri.parse("file:///sdcard/receipt.jpg");
		// An OK result carrying the file as data is fed back to the screen, and that same Uri must
		// reach the callback.
		Shadows.shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
		assertEquals(file, got[0]);
	}
}
