/*
 * Checks the contact screen, reached from the 联系我们 row of the logged-in home screen's 我的 tab. Each
 * contact row is tapped in turn, and the test reads the intent it started: a dialer intent for the
 * phone row, a mail intent for the address, another app's package for the chat row, and the in-app
 * WebView with a URL extra for the last row.
 */
package com.vellarex.haigou.ui.mybeilou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.WebViewActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ContantUsActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void theMyPagesContactRowOpensTheContactsWhoseEntriesDialMailAndOpenTheOthers() {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		home.findViewById(R.id.rb_mybeilou).performClick();
		Host.settle();
		Host.tap(home.getWindow().getDecorView(), "联系我们");
		// The tap only records the intent; the test then builds the contact screen from that same
		// intent.
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(ContantUsActivity.class.getName(), next.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(ContantUsActivity.class, next).setup().get();
		View root = screen.getWindow().getDecorView();
		assertEquals("电话：400-555-0100", ((TextView) screen.findViewById(R.id.txt_tel)).getText().toString());
		Host.tap(root, "电话：400-555-0100");
		next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, next.getAction());
		// The dial URI holds only the digits; the dashes of the shown number are dropped.
		assertEquals("tel:4005550100", next.getDataString());
		Host.tap(root, "support@shop.example");
		next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, next.getAction());
		assertEquals("mailto:support@shop.example", next.getDataString());
		Host.tap(root, "微信：shop-example");
		next = Shadows.shadowOf(screen).getNextStartedActivity();
		// The chat row hands off to another installed app, named only by its package.
		assertEquals("com.tencent.mm", next.getComponent().getPackageName());
		Host.tap(root, "微博：@示例商城");
		next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		// The last row opens inside the app, with the page address passed in the WebSiteUrl extra.
		assertTrue(next.getStringExtra("WebSiteUrl").startsWith("http://weibo.cn/"));
	}
}
