/*
 * Checks out a cart whose two products ship from different places, a bonded warehouse and direct
 * mail, so the confirm page shows two groups and submitting makes two orders. The first test
 * covers the page's totals, the coupon limit per group, the refusal of an address without an ID
 * number, and paying each order, which the stub server accepts only after it marks that order
 * paid. The second test starts logged out: the pay button goes to login, and that result is handed
 * back to the home screen so it opens the confirm page itself. The cart helpers from CartJobTest
 * open sheets, add items and find the cart.
 */
package com.vellarex.haigou.ui.shoppingcart;

import static com.vellarex.haigou.Host.root;
import static com.vellarex.haigou.ui.shoppingcart.CartJobTest.addToCart;
import static com.vellarex.haigou.ui.shoppingcart.CartJobTest.cartView;
import static com.vellarex.haigou.ui.shoppingcart.CartJobTest.optionSheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.AddressListManagerActivity;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.ordermanager.OrderManagerActivity;
import com.vellarex.haigou.ui.pay.PaySuccessActivity;
import com.vellarex.haigou.ui.topay.ToPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Check out the cart: confirm page (address, coupons, promotions, totals), orders, payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CheckoutJobTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void cartCheckoutMakesUnpaidOrdersThatPayOnlyOnceMarkedPaid() throws Exception {
		Host.login("13800138000", "haigou123");
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		Activity sheet = optionSheet("1007");
		Host.tap(root(sheet), "L54片");
		// One jia_btn tap raises this item's quantity to 2 before adding.
		sheet.findViewById(R.id.jia_btn).performClick();
		addToCart(sheet);
		sheet = optionSheet("1001");
		Host.tap(root(sheet), "75ml");
		addToCart(sheet);
		home.findViewById(R.id.rb_cartlist).performClick();
		Host.wait(100);
		Host.settleUntil(() -> Host.texts(cartView(home)).contains("资生堂"));
		cartView(home).findViewById(R.id.pay_btn).performClick(); // 结算
		// The confirm page is started asynchronously, so the test waits for a started intent
		// before taking it.
		Host.settleUntil(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
		Activity confirm = Robolectric.buildActivity(CartSecondViewActivity.class,
				Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		Host.settleUntil(() -> Host.texts(root(confirm)).contains("上海市上海市浦东新区世纪大道100号 8楼|更换地址 ›|保税区发货|"));
		String shown = Host.texts(root(confirm));
		assertTrue(shown, shown.contains("上海市上海市浦东新区世纪大道100号 8楼|更换地址 ›|保税区发货|"));
		assertTrue(shown, shown.contains("海外直邮|供应商||资生堂 红腰子精华液|规格: 75ml|￥659.64|x1|重量: 340|满399减30|-￥30.0|"));
		// 实付 is the order total less the discount: 1001.14 − 30 = 971.14; tax and freight are
		// listed but not added again.
		assertTrue(shown, shown.contains("订单总额|￥1001.14|税费|￥78.5|运费|￥45|优惠|-￥30|实付：|￥971.14|"));

		// the direct-mail group's coupons: one of them at most
		Host.views(root(confirm), R.id.youhuiquan_lay, null).get(1).performClick();
		Intent picker = Shadows.shadowOf(confirm).getNextStartedActivity();
		Activity coupons = Robolectric.buildActivity(SelectCouponNewActivity.class, picker).setup().get();
		Host.tap(root(coupons), "满200减20");
		Host.tap(root(coupons), "满500减50");
		// Choosing a second coupon in the same group is refused with this toast.
		assertEquals("超过优惠券使用限制", ShadowToast.getTextOfLatestToast());
		// The picker's back button returns its selection, so its result is read after the tap.
		coupons.findViewById(R.id.title_btn_left).performClick();
		Shadows.shadowOf(confirm).receiveResult(picker, Shadows.shadowOf(coupons).getResultCode(),
				Shadows.shadowOf(coupons).getResultIntent());
		Host.settleUntil(() -> Host.texts(root(confirm)).contains("满399减30|-￥30.0|优惠券|已选用优惠券 1 张, 红包 0 个|-￥50|"));
		shown = Host.texts(root(confirm));
		assertTrue(shown, shown.contains("满399减30|-￥30.0|优惠券|已选用优惠券 1 张, 红包 0 个|-￥50|"));
		// With the coupon the discount line reads 50 rather than 30, and 1001.14 − 50 gives
		// 951.14.
		assertTrue(shown, shown.contains("优惠|-￥50|实付：|￥951.14|"));

		// an address without an ID number can't take a customs parcel
		pickAddress(confirm, 1);
		confirm.findViewById(R.id.click_button).performClick(); // 提交订单
		Host.settleUntil(() -> "请填写收货人身份证号码".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("请填写收货人身份证号码", ShadowToast.getTextOfLatestToast());
		pickAddress(confirm, 0);
		Thread.sleep(2000); // a second tap within 2 s is ignored
		confirm.findViewById(R.id.click_button).performClick();
		// The pay screen is started from the application context, so its intent is found on the
		// application's shadow.
		Host.settleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent toPay = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		String[] orderIds = toPay.getStringArrayExtra("order_ids");
		// One order per shipping group.
		assertEquals(2, orderIds.length);

		Activity pay = Robolectric.buildActivity(ToPayActivity.class, toPay).setup().get();
		Host.settleUntil(() -> Host.texts(root(pay)).contains("等待支付|||其他支付方式|立即支付(￥228)|")
				&& Host.texts(root(pay)).contains("立即支付(￥723.14)|")); // each order is its own request
		shown = Host.texts(root(pay));
		assertTrue(shown, shown.contains("等待支付|||其他支付方式|立即支付(￥228)|"));
		// 228 + 723.14 = 951.14, the confirm page's 实付 split across the two orders.
		assertTrue(shown, shown.contains("等待支付|||其他支付方式|立即支付(￥723.14)|"));
		Host.tap(root(pay), "其他支付方式"); // unfolds the other methods; the first stays chosen
		Host.views(root(pay), R.id.to_pay, null).get(0).performClick();
		Host.settleUntil(() -> "订单尚未支付，请完成支付后再试".equals(ShadowToast.getTextOfLatestToast()));
		// The same toast text shows again, so the wait counts toasts instead of comparing the
		// latest text.
		int toasts = ShadowToast.shownToastCount();
		Host.views(root(pay), R.id.to_pay, null).get(1).performClick();
		Host.settleUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("订单尚未支付，请完成支付后再试", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts(root(pay)).contains("立即支付(￥723.14)|"));

		// Only this order is marked paid; the other stays unpaid, as the order list later shows.
		StubServer.markPaid(orderIds[1]);
		Host.views(root(pay), R.id.to_pay, null).get(1).performClick();
		Host.settleUntil(() -> Shadows.shadowOf(pay).peekNextStartedActivity() != null);
		Intent paid = Shadows.shadowOf(pay).getNextStartedActivity();
		// The pay screen's row for this order now reads as paid and finished.
		assertTrue(Host.texts(root(pay)), Host.texts(root(pay)).contains("已支付|支付完成|"));
		Activity success = Robolectric.buildActivity(PaySuccessActivity.class, paid).setup().get();
		// The order number reaches the success screen under the extra spelled order_bumber.
		assertTrue(Host.texts(root(success)).contains("订单号：|" + paid.getStringExtra("order_bumber") + "|"));

		Host.tap(root(pay), "支付完成"); // the order list: one paid, the other still unpaid
		Activity orders = Robolectric.buildActivity(OrderManagerActivity.class,
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		Host.settleUntil(() -> Host.texts(root(orders)).contains("已支付|海购国际物流|资生堂 红腰子精华液|实付：|￥723.14|"));
		shown = Host.texts(root(orders));
		assertTrue(shown, shown.contains("已支付|海购国际物流|资生堂 红腰子精华液|实付：|￥723.14|"));
		// The unpaid order still offers 去支付.
		assertTrue(shown, shown.contains("等待支付|宁波保税仓|花王 妙而舒 纸尿裤 M64片|实付：|￥228|去支付|"));
	}

	@Test
	public void loggedOutCheckoutLogsInFirstThenGoesOn() {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		Activity sheet = optionSheet("1007");
		Host.tap(root(sheet), "L54片");
		addToCart(sheet);
		home.findViewById(R.id.rb_cartlist).performClick();
		Host.wait(100);
		Host.settleUntil(() -> Host.texts(cartView(home)).contains("花王"));
		cartView(home).findViewById(R.id.pay_btn).performClick();
		// While logged out, the pay button starts login instead of the confirm page.
		Intent toLogin = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		Host.secondLater();
		Activity login = Host.login(toLogin, "13800138000", "haigou123");
		// Handing the login result back to home makes it go on to the confirm page, as it would
		// after a real login.
		Shadows.shadowOf(home).receiveResult(toLogin, Shadows.shadowOf(login).getResultCode(),
				Shadows.shadowOf(login).getResultIntent());
		Host.settleUntil(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
		Activity confirm = Robolectric.buildActivity(CartSecondViewActivity.class,
				Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		// The confirm page shows the account's default address with its ID number masked.
		Host.settleUntil(() -> Host.texts(root(confirm)).contains("王小海   (310101********1234)|"));
		String shown = Host.texts(root(confirm));
		assertTrue(shown, shown.contains("王小海   (310101********1234)|"));
		assertTrue(shown, shown.contains("花王 妙而舒 纸尿裤 M64片|尺码: L54片|￥109|x1|"));
	}

	/** 更换地址 on the confirm page, then 选择此地址 on the address book's row. */
	private static void pickAddress(Activity confirm, int row) {
		// The address area on the confirm page opens the address book.
		confirm.findViewById(R.id.default_address_area).performClick();
		Intent toBook = Shadows.shadowOf(confirm).getNextStartedActivity();
		assertEquals(AddressListManagerActivity.class.getName(), toBook.getComponent().getClassName());
		Activity book = Robolectric.buildActivity(AddressListManagerActivity.class, toBook).setup().get();
		Host.settle();
		Host.views(root(book), R.id.choose_btn, null).get(row).performClick();
		// The book's result goes back under the intent that started it, so the confirm page
		// applies the chosen address.
		Shadows.shadowOf(confirm).receiveResult(toBook, Shadows.shadowOf(book).getResultCode(),
				Shadows.shadowOf(book).getResultIntent());
	}
}
