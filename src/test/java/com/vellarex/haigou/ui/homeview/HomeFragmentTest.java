/*
 * Checks the home tab's template pages. Each test opens HomePageActivity and waits until the main
 * template's data is bound. It then taps banners, grid images, tabs, flash-buy rows and cart icons
 * and checks which screen each tap starts. assertStarted reads the application's record of started
 * activities, skips unrelated entries and clears the record, so each check sees only what followed
 * the previous one. The countdown and the floating icon run in real time and are awaited with
 * sleep and Host.wait.
 */
package com.vellarex.haigou.ui.homeview;

import static com.vellarex.haigou.Host.rowOf;
import static com.vellarex.haigou.Host.text;
import static com.vellarex.haigou.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.ActivityListView;
import com.vellarex.haigou.ui.CollectionDetailsActivity;
import com.vellarex.haigou.ui.CustomActivity;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.WebViewActivity;
import com.vellarex.haigou.ui.categateview.CategoryNewActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.mywallet.MyWalletActivity;
import com.vellarex.haigou.ui.shoppingcart.CartSecondViewActivity;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.ui.special.SpecialSaleActivity;
import com.vellarex.haigou.utils.UrlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * Set by openHome; the tests read views outside the main frame from it, such as the tab strip
	 * and the cart badge.
	 */
	private Activity home;

	@Before
	public void setUp() {
		Host.start();
	}

	private View openHome() {
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		View main = home.findViewById(R.id.frameLayout_main);
		// Later taps need bound rows, so the wait ends only once a flash-buy product name is
		// shown.
		Host.settleUntil(() -> texts(main).contains("雅诗兰黛 特润修护肌透精华露 50ml")); // the main template, loaded
		return main;
	}

	@Test
	public void theMainTabShowsItsTemplateAndItsBannerGridImagesAndFloatingIconOpenTheirTargets() {
		View main = openHome();
		String shown = texts(main);
		assertTrue(shown, shown.contains("美妆个护") && shown.contains("限时爆品") && shown.contains("精选推荐")
				&& shown.contains("雅诗兰黛 特润修护肌透精华露 50ml") && shown.contains("兰蔻 小黑瓶精华肌底液 30ml"));

		Gallery banner = (Gallery) main.findViewById(R.id.banner_gallery);
		// Gallery position 0 is the first banner, which must open the activity list with id 701.
		banner.performItemClick(banner.getSelectedView(), 0, 0);
		Intent activity = assertStarted(ActivityListView.class, "id", "701");
		Activity sale = Robolectric.buildActivity(ActivityListView.class, activity).setup().get();
		Host.settle();
		shown = texts(sale.getWindow().getDecorView());
		assertTrue(shown, shown.contains("全场满399减30，满999减100") && shown.contains("松下 纳米水离子吹风机 EH-NA98"));
		banner.performItemClick(banner.getSelectedView(), 1, 0);
		assertStarted(CollectionDetailsActivity.class, "id", "602");

		// The clickable area is the label's parent, not the label.
		parentOf(text(main, "限时特卖")).performClick();
		assertEquals(1, assertStarted(SpecialSaleActivity.class, null, null).getIntExtra("flag", 0));
		List<ImageView> images = new ArrayList<ImageView>();
		// Clickable images directly inside a RelativeLayout are the template's grid images, in the
		// depth-first order that all keeps, so index 0 and 1 are the first two.
		for (ImageView image : all(main, ImageView.class)) {
			if (image.getParent() instanceof RelativeLayout && image.hasOnClickListeners()) {
				images.add(image);
			}
		}
		images.get(0).performClick();
		assertStarted(CollectionDetailsActivity.class, "id", "601");
		images.get(1).performClick();
		assertStarted(CollectionDetailsActivity.class, "id", "603");

		// the flash-buy list counts down; a row opens its product
		TextView left = (TextView) rowOf(text(main, "雅诗兰黛 特润修护肌透精华露 50ml")).findViewById(R.id.txt_remaining_time);
		// Read before the wait, so the assertion compares two readings of the same countdown.
		String before = left.getText().toString();
		sleep(2200); // its timer runs in real time
		// Runs the queued UI work, so the timer's updates have reached the TextView.
		Host.settle();
		assertNotEquals(before, left.getText().toString());
		rowOf(text(main, "雅诗兰黛 特润修护肌透精华露 50ml")).performClick();
		assertStarted(SpecialProductDetailsActivity.class, "id", "1023");

		// the floating icon comes 5 s after the start
		Host.wait(5500);
		View floating = home.findViewById(R.id.floatview);
		assertEquals(View.VISIBLE, floating.getVisibility());
		// it moves with the finger, and a touch that doesn't move is a tap
		floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Down and up at the same point, 10 ms apart, with no move between them, so the touch
		// counts as a tap and must open the wallet.
		floating.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		assertStarted(MyWalletActivity.class, null, null);
	}

	@Test
	public void theOtherTemplateTabsShowTheirOwnTemplatesAndALinkTabOpensItsPage() {
		View main = openHome();
		View tabs = home.findViewById(R.id.mRadioGroup_content);
		text(tabs, "美妆").performClick();
		// Gives the tab switch time to swap in the new template before shownTemplate looks for it.
		Host.wait(300);
		View beauty = shownTemplate(main);
		String shown = texts(beauty);
		assertTrue(shown, shown.contains("护肤精选") && shown.contains("兰蔻 小黑瓶精华肌底液 30ml") && !shown.contains("限时爆品"));
		Gallery banner = (Gallery) beauty.findViewById(R.id.banner_gallery);
		banner.performItemClick(banner.getSelectedView(), 0, 0);
		Intent category = assertStarted(CategoryNewActivity.class, null, null);
		// The beauty banner hands its category over as a string extra.
		assertEquals("1", category.getStringExtra("category_bean"));

		text(tabs, "母婴").performClick();
		Host.wait(300);
		banner = (Gallery) shownTemplate(main).findViewById(R.id.banner_gallery);
		banner.performItemClick(banner.getSelectedView(), 1, 0);
		Intent custom = assertStarted(CustomActivity.class, "id", "3");
		Activity page = Robolectric.buildActivity(CustomActivity.class, custom).setup().get();
		Host.settle();
		shown = texts(page.getWindow().getDecorView());
		assertTrue(shown, shown.contains("送礼好物") && shown.contains("飞利浦 声波电动牙刷 HX6730"));

		text(tabs, "海淘攻略").performClick();
		Intent web = assertStarted(WebViewActivity.class, null, null);
		// The link tab's address is the base web URL followed by the tab's page id.
		assertEquals(UrlUtil.WEBURL + "5", web.getStringExtra("WebSiteUrl"));
		// the page's title, read from the page, fills the title bar
		View webRoot = Robolectric.buildActivity(WebViewActivity.class, web).setup().get().getWindow().getDecorView();
		// The title only arrives once the page has loaded, so settleUntil waits for it.
		Host.settleUntil(() -> texts(webRoot).contains("海淘攻略"));
		assertTrue(texts(webRoot), texts(webRoot).contains("海淘攻略"));
	}

	@Test
	public void aFlashBuyCartIconAddsAnItemOnceOrGoesToCheckoutForACheckoutRuleItem() {
		View main = openHome();
		TextView badge = (TextView) home.findViewById(R.id.txt_message_unread);
		// The first tap adds the item, which shows a success toast and sets the badge to 1.
		rowOf(text(main, "资生堂 安耐晒 金瓶防晒霜 60ml")).findViewById(R.id.to_buy).performClick();
		assertEquals("闪购成功,已加入购物车", ShadowToast.getTextOfLatestToast());
		assertEquals("1", badge.getText().toString());
		// the same offer again raises its quantity, not the count of items
		ShadowToast.reset();
		rowOf(text(main, "资生堂 安耐晒 金瓶防晒霜 60ml")).findViewById(R.id.to_buy).performClick();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("1", badge.getText().toString());

		// a buy-now item needs a logged-in user: checkout's 401 opens the login screen
		rowOf(text(main, "雅诗兰黛 特润修护肌透精华露 50ml")).findViewById(R.id.to_buy).performClick();
		Host.settle();
		// The login screen receives the failed status as its from extra.
		assertEquals(401, assertStarted(LoginActivity.class, null, null).getIntExtra("from", 0));
		Host.login("13800138000", "haigou123");
		// The same tap, now made by a logged-in user, must go on to checkout.
		rowOf(text(main, "雅诗兰黛 特润修护肌透精华露 50ml")).findViewById(R.id.to_buy).performClick();
		Host.settle();
		String json = assertStarted(CartSecondViewActivity.class, null, null).getStringExtra("json_str");
		// Checkout receives the service's JSON answer as a string, which must report code 200 and
		// hold the product.
		assertTrue(json, json.contains("\"code\":200") && json.contains("雅诗兰黛"));
	}

	/**
	 * Blocks the test thread; an interrupt becomes a test failure rather than being swallowed.
	 */
	private static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The template fragment now shown in HomeFragment's frame. */
	private static View shownTemplate(View main) {
		ViewGroup frame = (ViewGroup) main;
		// Walks the children from last to first, so when several are visible the topmost one is
		// returned; with none visible the test fails.
		for (int i = frame.getChildCount() - 1; i >= 0; i--) {
			if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
				return frame.getChildAt(i);
			}
		}
		throw new AssertionError("no template shown");
	}

	/**
	 * Runs pending work, then drains the started intents until one names the given screen, failing
	 * if none does. When key is non-null, that string extra must equal value. Intents before the
	 * match are dropped, and the record is cleared afterwards, so the next call sees only new
	 * starts.
	 */
	private Intent assertStarted(Class<? extends Activity> screen, String key, String value) {
		Host.settle();
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (next != null && !next.getComponent().getClassName().equals(screen.getName())) {
			next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertTrue(screen.getSimpleName() + " not started", next != null);
		if (key != null) {
			assertEquals(value, next.getStringExtra(key));
		}
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return next;
	}

	private static View parentOf(View view) {
		return (View) view.getParent();
	}

	/**
	 * Collects the views of a type depth-first, root first and then children in order. An
	 * AdapterView that is not visible is not entered, so rows of hidden lists are left out; a
	 * hidden plain ViewGroup is still searched.
	 */
	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup && !(root instanceof AdapterView && root.getVisibility() != View.VISIBLE)) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
