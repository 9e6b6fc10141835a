/*
 * Logs in and opens the wallet from the 我的 tab. It checks the coupon and red-packet list, the
 * discounts tab and the header, then exchanges points in the popup. Points must not exceed the
 * 2600 held and must be a multiple of 100: 100 points give 1 yuan, taking the header from
 * 35.5/2600 to 36.5/2500. Last, the coupon-code screen answers an unknown code, a valid one and
 * the same code again.
 */
package com.vellarex.haigou.ui.mywallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.home.HomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void theWalletShowsCouponsAndDiscountsExchangesPointsAndACouponCode() {
		Host.login("13800138000", "haigou123");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		home.findViewById(R.id.rb_mybeilou).performClick();
		// The grid is filled after the tab click, so the test waits for its 我的钱包 entry.
		Host.settleUntil(() -> Host.texts(home.findViewById(R.id.my_vellarex_gridview)).contains("我的钱包"));
		Host.tap(home.findViewById(R.id.login_rel).getRootView(), "我的钱包");
		MyWalletActivity wallet = Host.open(Host.next(home), MyWalletActivity.class);
		ListView list = (ListView) wallet.findViewById(R.id.listview);
		Host.settleUntil(() -> rows(list) > 0);
		assertEquals(4, rows(list)); // 2 coupons, 2 red packets
		String header = Host.texts(wallet.findViewById(R.id.my_balance).getRootView());
		assertTrue(header, header.contains("35.5|余额|积分：2600|积分|100积分可兑换1元余额|"));
		// tab2 switches the same list to the discounts.
		wallet.findViewById(R.id.tab2).performClick();
		Host.settle();
		String discounts = Host.texts(list.getRootView());
		assertTrue(discounts, discounts.contains("海淘节 满399减30|") && discounts.contains("新人专享|"));

		wallet.findViewById(R.id.my_exchange).performClick();
		PopupWindow exchange = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View popup = exchange.getContentView();
		EditText points = (EditText) popup.findViewById(R.id.etSearch);
		// 5000 is more than the 2600 points held, so the popup shows a warning and stays open.
		points.setText("5000");
		popup.findViewById(R.id.exchange_integral).performClick();
		assertEquals("积分不足", ((TextView) popup.findViewById(R.id.txt_intr)).getText().toString());
		points.setText("150");
		popup.findViewById(R.id.exchange_integral).performClick();
		// The multiple-of-100 rule is reported by toast, which comes only after settling.
		Host.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("兑换积分须为100的整数倍", ShadowToast.getTextOfLatestToast());
		points.setText("100");
		popup.findViewById(R.id.exchange_integral).performClick();
		Host.settleUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertFalse(exchange.isShowing());
		header = Host.texts(wallet.findViewById(R.id.my_balance).getRootView());
		// 100 points became 1 yuan: 35.5 to 36.5, and 2600 to 2500.
		assertTrue(header, header.contains("36.5|余额|积分：2500|"));

		wallet.findViewById(R.id.exchange_coupon_code).performClick();
		ExchangeCouponCodeActivity code = Host.open(Host.next(wallet), ExchangeCouponCodeActivity.class);
		assertEquals("您输入的优惠券不存在...", exchangeCode(code, "ABC123"));
		assertEquals("兑换成功，获得满500减50优惠券", exchangeCode(code, "HAIGOU2024"));
		String shown = Host.texts(code.findViewById(R.id.listview));
		assertTrue(shown, shown.contains("满500减50|"));
		// A code works once; the second use is refused.
		assertEquals("该优惠券已使用过...", exchangeCode(code, "HAIGOU2024"));
	}

	/**
	 * Types a code and taps exchange, then waits until the message line differs from before, so
	 * each call here needs an answer different from the one before it.
	 */
	private static String exchangeCode(ExchangeCouponCodeActivity screen, String code) {
		TextView message = (TextView) screen.findViewById(R.id.intr);
		String before = message.getText().toString();
		((EditText) screen.findViewById(R.id.txt_edit)).setText(code);
		screen.findViewById(R.id.click_edit).performClick();
		Host.settleUntil(() -> !before.equals(message.getText().toString()));
		return message.getText().toString();
	}

	private static int rows(ListView list) {
		// The list carries header views, so its adapter is the header wrapper; counting the
		// wrapped adapter leaves the headers out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
