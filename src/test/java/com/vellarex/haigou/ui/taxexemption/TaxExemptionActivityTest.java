/*
 * Exercises the first bottom tab of the home page. With the default tab bar the tab is the store
 * page: banner, sales strip, new items and a hot list that loads more in pages. Its rows open
 * product pages, and their cart icons either add to the cart or send the user to the login.
 * storeTab() climbs from a known child up to the ViewPager's page. rowOf() and find() locate hot
 * rows by their visible text, and started() asserts and takes the next started activity. The last
 * test has StubServer serve a custom first tab. It launches through StartActivity so the tab bar
 * is fetched, and it deletes the cached home_file_main afterwards so that later tests fetch again.
 */
package com.vellarex.haigou.ui.taxexemption;

import static com.vellarex.haigou.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.ActivityListView;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.WebViewActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.ui.special.SpecialSetActivity;
import com.vellarex.haigou.ui.startview.StartActivity;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.UrlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class TaxExemptionActivityTest {

	/**
	 * Home page the current test works on. openHome and launch replace it, and the unread badge
	 * and the first tab are read from it.
	 */
	private Activity home;

	@Before
	public void setUp() {
		Host.start();
	}

	private void openHome() {
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		// Emptying the queue lets started() see only what the test's own taps launch.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@Test
	public void theStoreTabShowsItsBannerSalesNewAndHotItemsLoadsMoreAndOpensThem() {
		openHome();
		View store = storeTab();
		String shown = texts(store);
		// The network-failure text must be absent, which shows that the store page got its data.
		assertTrue(shown, shown.contains("正在疯抢") && shown.contains("今日特惠") && shown.contains("保税爆品")
				&& !shown.contains("网络不给力"));
		ListView hot = (ListView) store.findViewById(R.id.list);
		int items = hot.getAdapter().getCount();
		store.findViewById(R.id.load_more).performClick();
		Host.settle();
		assertEquals(items + 1, hot.getAdapter().getCount()); // 5 bonded items, 4 a page

		Gallery banner = (Gallery) store.findViewById(R.id.banner_gallery);
		// Position 0 is the first banner. Its link is UrlUtil.WEBURL followed by 5, and it opens
		// in WebViewActivity.
		banner.performItemClick(null, 0, 0);
		assertEquals(UrlUtil.WEBURL + "5", started(WebViewActivity.class).getStringExtra("WebSiteUrl"));
		((ViewGroup) store.findViewById(R.id.layout_sales)).getChildAt(0).performClick();
		assertEquals("1007", started(ProductDetailsActivity.class).getStringExtra("id"));
		rowOf(hot, "雅诗兰黛 特润修护肌透精华露 50ml").performClick();
		assertEquals("1023", started(SpecialProductDetailsActivity.class).getStringExtra("id"));
	}

	@Test
	public void theCartIconAddsAHotItemOrSendsACheckoutRuleItemToCheckout() {
		openHome();
		View store = storeTab();
		ListView hot = (ListView) store.findViewById(R.id.list);
		View cart = rowOf(hot, "资生堂 安耐晒 金瓶防晒霜 60ml").findViewById(R.id.to_buy);
		// performClick fires even on a clipped view, so visibility is checked first to catch an
		// icon drawn outside its row.
		assertTrue("the cart icon is off its row", cart.getGlobalVisibleRect(new Rect()));
		cart.performClick();
		assertEquals("闪购成功,已加入购物车", ShadowToast.getTextOfLatestToast());
		// The unread badge on the home counts cart additions: 1 after the first icon, 2 after the
		// second.
		assertEquals("1", ((TextView) home.findViewById(R.id.txt_message_unread)).getText().toString());
		rowOf(hot, "花王 妙而舒 纸尿裤 M64片").findViewById(R.id.to_buy).performClick();
		assertEquals("2", ((TextView) home.findViewById(R.id.txt_message_unread)).getText().toString());

		// buying 1023 now needs a logged-in user
		rowOf(hot, "雅诗兰黛 特润修护肌透精华露 50ml").findViewById(R.id.to_buy).performClick();
		Host.settle();
		// started() fails unless the login is next. The intent carries from = 401.
		assertEquals(401, started(LoginActivity.class).getIntExtra("from", 0));
	}

	@Test
	public void theServersTabBarMakesTheFirstTabAWebPageOrTheSpecialsList() {
		// With the guide flag off, the StartActivity in launch() leads to the home.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
				.putBoolean("user_guide_home", false).commit();
		try {
			// The second argument picks the tab's kind, as the two cases show: "3" with a path
			// gives a web page loading baseUrl plus that path, and "1" with an empty path gives
			// the specials list.
			StubServer.firstTab("海淘指南", "3", "h5/pages/7");
			launch();
			assertEquals("海淘指南", ((TextView) home.findViewById(R.id.rb_special)).getText().toString());
			WebView page = (WebView) home.findViewById(R.id.webView);
			assertEquals(StubServer.baseUrl() + "/h5/pages/7", Shadows.shadowOf(page).getLastLoadedUrl());
			Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "haitaocn://activities/701");
			assertEquals("701", started(ActivityListView.class).getStringExtra("id"));

			StubServer.firstTab("品牌特卖", "1", "");
			// A new launch is needed so that StartActivity fetches the changed tab bar.
			launch();
			home.findViewById(R.id.rb_special).performClick();
			Host.settle();
			View specials = home.findViewById(R.id.viewPager_home);
			assertTrue(texts(specials), texts(specials).contains("资生堂品牌特卖"));
			Host.tapRow(specials, "美妆护肤合集");
			assertEquals("504", started(SpecialSetActivity.class).getStringExtra("id"));
		} finally {
			// the next start asks the server again, not this tab bar
			new File(FileUtil.FILE_DATA_PATH, "home_file_main").delete();
		}
	}

	/** The app's start: the splash fetches the tab bar, then the home page opens. */
	private void launch() {
		Robolectric.buildActivity(StartActivity.class).setup();
		// 4500 ms lets the splash finish. Its intent builds the home, so the home sees the extras
		// the splash set.
		Host.wait(4500);
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
		Host.settle();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Taps the bottom bar's first tab and returns its page. */
	private View storeTab() {
		home.findViewById(R.id.rb_special).performClick();
		// A 100 ms wait gives the tab switch time to show its page before it is searched.
		Host.wait(100);
		View page = home.findViewById(R.id.layout_sales);
		// The climb stops at the child whose parent is the ViewPager, so the returned view spans
		// the banner, sales and list. If no ancestor is a ViewPager, the climb reaches the view
		// root and the cast fails.
		while (!(page.getParent() instanceof android.support.v4.view.ViewPager)) {
			page = (View) page.getParent();
		}
		return page;
	}

	private static Intent started(Class<? extends Activity> screen) {
		// Settling first lets pending starts reach the queue. The intent is then consumed, so two
		// calls in a row expect two starts.
		Host.settle();
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(screen.getSimpleName() + " not started", next != null);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The hot list's row (not its header, which holds the new items) that shows the name. */
	private static View rowOf(ListView list, String name) {
		// Only rows currently laid out are scanned, not all adapter items, which is why the screen
		// is tall. A row holding listview1 is the header and is skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.listview1) == null && find(row, name) != null) {
				return row;
			}
		}
		throw new AssertionError("no row " + name + " in " + texts(list));
	}

	private static View find(View root, String text) {
		// Matches a substring, depth first, and returns the first hit. Hidden TextViews are
		// skipped, so text that is present but not shown does not count.
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
