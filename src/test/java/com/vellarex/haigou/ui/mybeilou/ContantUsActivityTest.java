package com.vellarex.haigou.ui.mybeilou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
		tap(home.getWindow().getDecorView(), "联系我们");
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(ContantUsActivity.class.getName(), next.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(ContantUsActivity.class, next).setup().get();
		View root = screen.getWindow().getDecorView();
		assertEquals("电话：400-555-0100", ((TextView) screen.findViewById(R.id.txt_tel)).getText().toString());
		tap(root, "电话：400-555-0100");
		next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, next.getAction());
		assertEquals("tel:4005550100", next.getDataString());
		tap(root, "support@shop.example");
		next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, next.getAction());
		assertEquals("mailto:support@shop.example", next.getDataString());
		tap(root, "微信：shop-example");
		next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.tencent.mm", next.getComponent().getPackageName());
		tap(root, "微博：@示例商城");
		next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("WebSiteUrl").startsWith("http://weibo.cn/"));
	}

	/** Taps the row around the shown text. */
	private static void tap(View root, String text) {
		View view = find(root, text);
		assertTrue("no " + text, view != null);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
