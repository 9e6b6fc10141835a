package com.vellarex.haigou.ui.mybeilou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		MobclickAgent.setConfigParams("updateflag", null);
		HomeFragment.isupdate = false;
	}

	@Test
	public void tab4OpensTheRatesFromTheServerWithRefreshAndTheAboutPage() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		home.findViewById(R.id.rb_mybeilou).performClick();
		View tab = home.findViewById(R.id.footer_list);
		Host.settleUntil(() -> Host.texts(tab).contains("关于海购"));

		Host.tap(tab, "汇率");
		RatesActivity rates = Host.open(Host.next(home), RatesActivity.class);
		LinearLayout rows = (LinearLayout) rates.findViewById(R.id.currency_area_2);
		Host.settleUntil(() -> rows.getChildCount() > 0);
		assertEquals(8, rows.getChildCount());
		String shown = Host.texts(rates.getWindow().getDecorView());
		assertTrue(shown, shown.contains("更新时间：2024-06-01 09:00:00|") && shown.contains("美元(USD)|人民币|1|7.12|"));
		Host.tap(rates.getWindow().getDecorView(), "刷新");
		Host.settle();
		assertEquals(8, rows.getChildCount());

		Host.tap(tab, "关于海购");
		AboutActivity about = Host.open(Host.next(home), AboutActivity.class);
		TextView version = (TextView) about.findViewById(R.id.version_info);
		assertEquals("版本 5.4.2 (haigou)", version.getText().toString());
		version.performClick();
		Host.settle();
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void theHomeUpdateCheckShowsItsPopupOnlyWhenTheServerOffersANewerVersion() {
		// the online parameter that makes HomeFragment ask the shop's own server (upgradetips)
		MobclickAgent.setConfigParams("updateflag", "2");
		Robolectric.buildActivity(HomePageActivity.class).setup();
		Host.wait(5100);
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		StubServer.publishVersion("5.5.0");
		Robolectric.buildActivity(HomePageActivity.class).setup();
		Host.wait(5100);
		Host.settleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow update = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(update.isShowing());
		String shown = Host.texts(update.getContentView());
		assertTrue(shown, shown.contains("发现新版本|1. 优化购物车\n2. 修复已知问题|") && shown.contains("以后再说|立即更新|"));
		Host.tap(update.getContentView(), "以后再说");
		assertFalse(update.isShowing());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView version = (TextView) about.findViewById(R.id.version_info);
		assertEquals("有最新可用版本", version.getText().toString());
		version.performClick();
		Host.settleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != update);
		PopupWindow again = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(again != update && again.isShowing());
	}
}
