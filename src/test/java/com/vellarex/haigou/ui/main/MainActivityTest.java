/*
 * Starts MainActivity twice: once with no category list, and once after HomePageActivity has run
 * and with a notification intent. Each time it checks the pager's page count, and the second start
 * also checks the pushed product and the cart and account buttons. The category lists live in
 * static fields of StartActivity and MainActivity, which outlive any one activity, so the test
 * clears them to stand for a fresh app start.
 */
package com.vellarex.haigou.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.ShoppingCartActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.mybeilou.MyVellaRexUnLoginView;
import com.vellarex.haigou.ui.startview.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void theOldMainScreenShowsItsPagesOpensAPushedProductAndItsToolbarScreens() {
		// opened on a phone whose home never loaded: no categories yet, still home, specials, collections
		StartActivity.mHomeCategoryBeans = null;
		MainActivity.mHomeCategoryBeans = null;
		Activity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.settle();
		assertEquals(3, ((ViewPager) first.findViewById(R.id.pager)).getAdapter().getCount());
		// Cleared again so the second MainActivity cannot reuse whatever the first start left in
		// StartActivity.
		StartActivity.mHomeCategoryBeans = null; // the app is started again

		// this version's home ran before on this phone: its cached home answer lists the categories
		Robolectric.buildActivity(HomePageActivity.class).setup();
		Host.settle();
		// A notification of type 1 with id 1001 is expected to open ProductDetailsActivity for
		// product 1001.
		Intent push = new Intent().putExtra("fromsite", "notification").putExtra("notify_type", "1").putExtra("notify_id", "1001");
		Activity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
		Host.settle();
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("id"));

		// home, specials, one page per category from the third, collections
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// 7 pages against 3 before: 7 − 3 leaves 4 category pages at indexes 2 to 5, so index 2 is
		// the first category and index 6 is the collections.
		assertEquals(7, pager.getAdapter().getCount());
		assertTrue(Host.texts(pager).contains("今日爆品|"));
		pager.setCurrentItem(2);
		Host.settle();
		assertTrue(Host.texts(pager).contains("|奶粉|纸尿裤|喂养用品|"));
		pager.setCurrentItem(6);
		Host.settle();
		assertTrue(Host.texts(pager).contains("|日本药妆必买清单|"));

		Host.views(main.getWindow().getDecorView(), 0, "购物车").get(0).performClick();
		assertEquals(ShoppingCartActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Host.views(main.getWindow().getDecorView(), 0, "我的").get(0).performClick();
		// No login was done, so 我的 opens the logged-out account screen.
		assertEquals(MyVellaRexUnLoginView.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
