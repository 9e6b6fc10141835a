/*
 * End-to-end order tests against StubServer. setUp logs in, places orders for three products and
 * marks one paid, so each test starts with one paid and two unpaid orders. The first test moves
 * through the orders list, a paid and an unpaid order's details, pay-again, cancelling with its
 * confirmation, a cancel the server refuses, and the logistics tracks. The second test opens the
 * order messages. The tall-screen qualifier keeps the list rows laid out, which openRow needs
 * because it clicks getChildAt(position).
 */
package com.vellarex.haigou.ui.ordermanager;

import static com.vellarex.haigou.Host.root;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.msg.OrderStateListActivity;
import com.vellarex.haigou.ui.topay.ToPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My orders: the list, a paid and an unpaid order's details, cancel, pay again, tracks, order messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OrderJobTest {

	/**
	 * Order ids from Host.order. As the later assertions pin down, unpaid[0] is the bonded ￥119
	 * order, unpaid[1] is the direct-mail ￥529.18 one, and paid[0] is the ￥52.12 order.
	 */
	private String[] unpaid;
	private String[] paid;

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.login("13800138000", "haigou123");
		unpaid = Host.order("100701", "100101"); // a bonded and a direct-mail order
		paid = Host.order("101201");
		StubServer.markPaid(paid[0]);
	}

	@Test
	public void ordersListDetailsCancelPayAgainAndTracks() {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		home.findViewById(R.id.rb_mybeilou).performClick();
		Host.settle();
		Host.tap(root(home), "我的订单");
		// The controller is kept so the orders screen can be paused while a detail cancels, then
		// resumed afterwards.
		ActivityController<OrderManagerActivity> ordersScreen = Robolectric.buildActivity(OrderManagerActivity.class,
				Shadows.shadowOf(home).getNextStartedActivity()).setup();
		Activity orders = ordersScreen.get();
		Host.settleUntil(() -> Host.texts(root(orders)).contains("已支付|海购国际物流|明治 雪吻巧克力 抹茶味|实付：|￥52.12|"));
		String shown = Host.texts(root(orders));
		// Passing shown as the message prints the whole screen text when the check fails.
		assertTrue(shown, shown.contains("已支付|海购国际物流|明治 雪吻巧克力 抹茶味|实付：|￥52.12|"));
		assertTrue(shown, shown.contains("等待支付|海购国际物流|资生堂 红腰子精华液|实付：|￥529.18|去支付|"));
		assertTrue(shown, shown.contains("等待支付|宁波保税仓|花王 妙而舒 纸尿裤 M64片|实付：|￥119|去支付|"));

		// List positions 1 to 3 are the rows in the order asserted above: paid, then direct-mail
		// unpaid, then bonded unpaid.
		Activity detail = openRow(orders, 1); // the paid one: its package and tracks
		shown = Host.texts(root(detail));
		assertTrue(shown, shown.contains("物流信息||订单已支付，等待海购国际物流处理|"));
		assertTrue(shown, shown.contains("明治 雪吻巧克力 抹茶味|口味：|抹茶|320円|1|重量：|120|申请退货|"));

		detail = openRow(orders, 2); // unpaid: pay again, or cancel it
		assertTrue(Host.texts(root(detail)).contains("订单详情|取消订单|"));
		detail.findViewById(R.id.pay_btn).performClick();
		Intent toPay = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(ToPayActivity.class.getName(), toPay.getComponent().getClassName());
		// Pay-again sends only this order's id, unpaid[1], and not the other unpaid order.
		assertArrayEquals(new String[] {unpaid[1]}, toPay.getStringArrayExtra("order_ids"));
		ordersScreen.pause();
		cancel(detail);
		assertEquals("成功取消订单", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts(root(detail)).contains("订单已关闭"));
		ordersScreen.resume();
		// After resume the list is expected to show the cancelled order, so the test waits for 已取消
		// before asserting.
		Host.settleUntil(() -> Host.texts(root(orders)).contains("已取消"));
		assertTrue(Host.texts(root(orders)).contains("已取消|海购国际物流|资生堂 红腰子精华液|"));

		detail = openRow(orders, 3); // paid elsewhere while this screen was open: can't be cancelled
		// Marking the order paid only after its detail has loaded keeps 取消订单 on screen, so the
		// failure toast below comes from the server's answer to the cancel.
		StubServer.markPaid(unpaid[0]);
		cancel(detail);
		assertEquals("取消订单失败", ShadowToast.getTextOfLatestToast());

		// a logistics push opens the tracks of the order
		Activity tracks = Robolectric.buildActivity(LogisticsInfoActivity.class,
				new Intent(home, LogisticsInfoActivity.class).putExtra("orderId", paid[0])).setup().get();
		Host.settleUntil(() -> Host.texts(root(tracks)).contains("订单金额：|￥52.12|订单已支付，等待海购国际物流处理|"));
		shown = Host.texts(root(tracks));
		assertTrue(shown, shown.contains("订单金额：|￥52.12|订单已支付，等待海购国际物流处理|"));

		// a second order's tracks opened on top: back on the first, a refresh keeps to its own order
		Activity other = Robolectric.buildActivity(LogisticsInfoActivity.class,
				new Intent(home, LogisticsInfoActivity.class).putExtra("orderId", unpaid[0])).setup().get();
		Host.settleUntil(() -> Host.texts(root(other)).contains("订单金额：|￥119|"));
		((LogisticsInfoActivity) tracks).onRefresh(); // pulled down
		Host.settle();
		shown = Host.texts(root(tracks));
		// The screen on top is for unpaid[0] at ￥119. The first screen must still show ￥52.12
		// after its refresh, so reloading the other order's tracks would fail this check.
		assertTrue(shown, shown.contains("订单金额：|￥52.12|"));
	}

	@Test
	public void orderMessagesOpenTheirOrder() {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		OrderStateListActivity.onStar(home, null); // as the message centre opens it
		Activity messages = Robolectric.buildActivity(OrderStateListActivity.class,
				Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		Host.settleUntil(() -> Host.texts(root(messages)).contains("订单已支付")); // the footer shows from the start
		String shown = Host.texts(root(messages));
		// (?s) lets .* run across line breaks. The title, the pull header and then the newest
		// message, 订单已支付, must come first.
		assertTrue(shown, shown.matches("(?s)订单状态\\|" + Host.PULL_HEADER + "订单已支付\\|刚刚\\|.*"));
		// split gives one more piece than there are matches when text follows the last one: 4
		// matches give 5 pieces, hence length − 1.
		assertEquals(4, shown.split("刚刚\\|您的订单").length - 1); // paid, and the three orders made
		ListView list = (ListView) messages.findViewById(R.id.msg_list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = Shadows.shadowOf(messages).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(paid[0], next.getStringExtra("orderId"));
		// Row 1 is the paid-order message, and it opens with dataType 1 and the paid order's id.
		assertEquals(1, next.getIntExtra("dataType", 0));
	}

	private static Activity openRow(Activity orders, int position) {
		ListView list = (ListView) orders.findViewById(R.id.category_list);
		list.performItemClick(list.getChildAt(position), position, position);
		Activity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				Shadows.shadowOf(orders).getNextStartedActivity()).setup().get();
		// Waiting for 实付款|￥ makes sure the detail's order has loaded before the caller reads the
		// screen.
		Host.settleUntil(() -> Host.texts(root(detail)).contains("实付款|￥")); // once the order has come
		return detail;
	}

	/** The title's 取消订单, then 确定. */
	private static void cancel(Activity detail) {
		detail.findViewById(R.id.title_btn_right).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认取消订单吗？", Shadows.shadowOf(confirm).getMessage().toString());
		// The toast count is taken before the confirm click. The wait then ends only on a toast
		// from this cancel, and the caller reads that one rather than an older toast.
		int toasts = ShadowToast.shownToastCount();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settleUntil(() -> ShadowToast.shownToastCount() > toasts);
	}
}
