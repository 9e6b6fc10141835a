/*
 * Walks one return of a paid order through every screen it touches: applying with a reason, a
 * package state and a photo, seeing the return listed with its progress, and entering the courier
 * for sending it back. Robolectric only records the intents an activity starts, so each next
 * screen is built by hand from getNextStartedActivity. Where a screen answers with a result, that
 * result is handed back through receiveResult, which pickReason and pickPackage wrap. Loads are
 * waited for with Host.settleUntil on the pipe-separated text Host.texts gathers, and assertions
 * match runs of that text.
 */
package com.vellarex.haigou.ui.returngoods;

import static com.vellarex.haigou.Host.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.ordermanager.OrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Return an item of a paid order: apply (reason, package state, a photo), follow it, send it back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ReturnJobTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts from what Host.start sets up rather than
		// from state a previous test left.
		Host.start();
	}

	@Test
	public void applyFollowAndSendBackAReturn() throws Exception {
		Host.login("13800138000", "haigou123");
		// The first element of what Host.order returns is used as the order ID; two product IDs
		// give the detail screen more than one return button.
		String order = Host.order("101201", "100101")[0]; // two items
		// Marked paid on the stub server before the detail screen is built, so its first load
		// already sees a paid order.
		StubServer.markPaid(order);
		ActivityController<OrderDetailActivity> detailScreen = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("orderId", order).putExtra("orderStatus", 1).putExtra("dataType", 1)).setup();
		Activity detail = detailScreen.get();
		// The detail loads asynchronously; clicking before a return button exists would make
		// get(0) fail on an empty list.
		Host.settleUntil(() -> !Host.views(root(detail), R.id.apply_return, null).isEmpty());
		Host.views(root(detail), R.id.apply_return, null).get(0).performClick(); // 申请退货 of the chocolate
		// The intent popped here carries the extras the detail screen put in, so the apply screen
		// loads the same item.
		Activity apply = Robolectric.buildActivity(ApplyReturnActivity.class,
				Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
		// Pausing now is what lets the resume() further down take the detail screen through its
		// resume path again.
		detailScreen.pause();
		Host.settleUntil(() -> Host.texts(root(apply)).contains("请在签收后7天内申请退货")); // the return rules, loaded
		assertTrue(Host.texts(root(apply)).contains("明治 雪吻巧克力 抹茶味|口味: 抹茶|320円|x1|"));
		apply.findViewById(R.id.title_btn_right).performClick(); // 提交 with nothing chosen
		// With no reason chosen the screen answers inline rather than with a toast, so the check
		// is on its text.
		assertTrue(Host.texts(root(apply)).contains("|请选择退货原因|"));

		pickReason(apply, "其他"); // "other" asks for a text
		apply.findViewById(R.id.title_btn_right).performClick();
		// After 其他, submitting without a written reason is refused with this toast.
		assertEquals("退货原因必须填写", ShadowToast.getTextOfLatestToast());
		pickReason(apply, "发错货");
		pickPackage(apply, false);
		apply.findViewById(R.id.title_btn_right).performClick();
		// A damaged package without a photo is refused; pickPackage is then run again with a
		// photo.
		assertEquals("至少上传一张破损商品的图片", ShadowToast.getTextOfLatestToast());
		pickPackage(apply, true);
		String shown = Host.texts(root(apply));
		assertTrue(shown, shown.contains("退货原因|发错货|") && shown.contains("包裹状态|商品破损|"));
		apply.findViewById(R.id.title_btn_right).performClick();
		// Waiting for isFinishing waits until the submission has been answered and the apply
		// screen has closed.
		Host.settleUntil(apply::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		detailScreen.resume(); // reloads: the item's return is under way
		Host.settleUntil(() -> Host.texts(root(detail)).contains("待寄回"));
		Host.tap(root(detail), "待寄回");
		Activity returns = Robolectric.buildActivity(ReturnManagerActivity.class,
				Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
		// The returns list loads on its own; the assertion repeats the condition with the whole
		// text as its message, so a failure shows what was on screen.
		Host.settleUntil(() -> Host.texts(root(returns)).contains("发错货|待寄回|明治 雪吻巧克力 抹茶味|"));
		assertTrue(Host.texts(root(returns)), Host.texts(root(returns)).contains("发错货|待寄回|明治 雪吻巧克力 抹茶味|"));

		Host.tap(root(returns), "明治 雪吻巧克力 抹茶味");
		Activity progress = Robolectric.buildActivity(ReturnGoodsStatusDetail.class,
				Shadows.shadowOf(returns).getNextStartedActivity()).setup().get();
		Host.settleUntil(() -> Host.texts(root(progress)).contains("审核通过，请将商品寄回并填写快递单号|"));
		assertTrue(Host.texts(root(progress)), Host.texts(root(progress)).contains("审核通过，请将商品寄回并填写快递单号|"));

		// Checked on the returns list, which stays built while the progress screen is open.
		assertTrue(Host.texts(root(returns)).contains("|填写退货物流|")); // shown while the goods are to be sent back
		returns.findViewById(R.id.go_on_btn).performClick();
		Activity send = Robolectric.buildActivity(LaunchReturnActivity.class,
				Shadows.shadowOf(returns).getNextStartedActivity()).setup().get();
		Host.settleUntil(() -> Host.texts(root(send)).contains("海购售后中心"));
		assertTrue(Host.texts(root(send)).contains("退货地址|海购售后中心|浙江省宁波市北仑区保税区港西大道1号|"));
		send.findViewById(R.id.title_btn_right).performClick();
		// With both courier fields empty, the toast names the courier name.
		assertEquals("快递名称必须填写", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.name_courier)).setText("顺丰");
		((EditText) send.findViewById(R.id.number_courier)).setText("SF123");
		send.findViewById(R.id.title_btn_right).performClick();
		Host.settleUntil(send::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// A new progress screen is built from this tap, so it fetches the status afresh and shows
		// the courier just entered.
		Host.tap(root(returns), "明治 雪吻巧克力 抹茶味"); // its progress once more
		Activity sent = Robolectric.buildActivity(ReturnGoodsStatusDetail.class,
				Shadows.shadowOf(returns).getNextStartedActivity()).setup().get();
		Host.settleUntil(() -> Host.texts(root(sent)).contains("商品已寄回（顺丰 SF123），等待仓库验收|"));
		String steps = Host.texts(root(sent));
		// Steps are listed oldest first, so the submitted step's text must come before the
		// sent-back step.
		assertTrue(steps, steps.indexOf("退货申请已提交|") < steps.indexOf("商品已寄回（顺丰 SF123），等待仓库验收|")); // the last row is the current step
	}

	/** 退货原因 → the reason → 完成. */
	private static void pickReason(Activity apply, String reason) {
		apply.findViewById(R.id.return_reason_lay).performClick();
		// The recorded intent is kept because receiveResult matches a result to the request it was
		// started with.
		Intent toReasons = Shadows.shadowOf(apply).getNextStartedActivity();
		Activity reasons = Robolectric.buildActivity(ReturnReasonActivity.class, toReasons).setup().get();
		Host.tap(root(reasons), reason);
		reasons.findViewById(R.id.title_btn_right).performClick();
		// Handing back the reasons screen's result code and intent runs the apply screen's result
		// handling, as a device would after the reasons screen closes.
		Shadows.shadowOf(apply).receiveResult(toReasons, Shadows.shadowOf(reasons).getResultCode(),
				Shadows.shadowOf(reasons).getResultIntent());
	}

	/** 包裹状态 → 商品破损 (with a photo from the gallery, cropped, or none) → 完成. */
	private static void pickPackage(Activity apply, boolean photo) {
		apply.findViewById(R.id.package_status_lay).performClick();
		Intent toStates = Shadows.shadowOf(apply).getNextStartedActivity();
		Activity states = Robolectric.buildActivity(PackageStatusActivity.class, toStates).setup().get();
		Host.tap(root(states), "商品破损");
		if (photo) {
			// The add button opens a popup window, which is reached through the application's
			// shadow rather than through the activity.
			states.findViewById(R.id.add_btn_1).performClick();
			Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.item_popupwindows_Photo).performClick(); // 从相册选择
			// Each getNextStartedActivity pops one recorded intent: the gallery intent comes
			// first, and the crop intent exists to be popped only after the gallery result is
			// delivered.
			Intent gallery = Shadows.shadowOf(states).getNextStartedActivity();
			Shadows.shadowOf(states).receiveResult(gallery, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/1")));
			Intent crop = Shadows.shadowOf(states).getNextStartedActivity();
			// The crop result carries a 300 by 300 ARGB_8888 bitmap under the data extra as the
			// cropped image.
			Shadows.shadowOf(states).receiveResult(crop, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		}
		states.findViewById(R.id.title_btn_right).performClick();
		// As in pickReason, the state screen's result goes back to the apply screen under the
		// intent that started it.
		Shadows.shadowOf(apply).receiveResult(toStates, Shadows.shadowOf(states).getResultCode(),
				Shadows.shadowOf(states).getResultIntent());
	}
}
