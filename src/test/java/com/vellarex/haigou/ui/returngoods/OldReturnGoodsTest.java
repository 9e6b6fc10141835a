/*
 * Makes a direct-mail order and marks it paid, then asks the stub server for the paid order to
 * find its orderItemId. Each return screen is opened by calling its onStar with that id and
 * building the activity from the intent started on the application. The first test asks for a
 * return and then sends the parcel back, both succeeding; the second shows which missing fields
 * each screen refuses.
 */
package com.vellarex.haigou.ui.returngoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * The other version's return screens (goodsreturn/*), which nothing in this version starts: the
 * host opens them with onStar's extra, the order item of a paid order.
 */
@RunWith(RobolectricTestRunner.class)
public class OldReturnGoodsTest {

	/**
	 * Taken from the paid order in setUp and passed to each onStar.
	 */
	private String orderItemId;

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.login("13800138000", "haigou123");
		String order = Host.order("100101")[0];
		StubServer.markPaid(order);
		// Matches the id whether the JSON gives it as a number or as a quoted string.
		Matcher m = Pattern.compile("\"orderItemId\":\"?(\\d+)").matcher(Host.call("v2/order/paid/" + order, null).toString());
		// Fails in setUp if the paid order lists no item, before any screen is opened.
		assertTrue(m.find());
		orderItemId = m.group(1);
	}

	@Test
	public void aReturnIsAskedForWithTheParcelsStateThenTheParcelIsSentBack() {
		ApplyReturnGoodsActivity.onStar(RuntimeEnvironment.getApplication(), orderItemId);
		Activity apply = open(ApplyReturnGoodsActivity.class);
		assertEquals("未拆封", text(apply, R.id.not_unpacking));
		assertEquals("商品破损", text(apply, R.id.goods_bad));
		// Chooses the opened-parcel state; with a reason filled in this needs no photo and the
		// request goes through.
		apply.findViewById(R.id.unpacking).performClick();
		((EditText) apply.findViewById(R.id.etContent)).setText("不想要了");
		apply.findViewById(R.id.commit_btn).performClick();
		Host.settle();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// A successful submit closes the screen.
		assertTrue(apply.isFinishing());

		LaunchReturnGoodsActivity.onStar(RuntimeEnvironment.getApplication(), orderItemId);
		Activity launch = open(LaunchReturnGoodsActivity.class);
		assertEquals("收件人：海购售后中心", text(launch, R.id.user_company));
		((EditText) launch.findViewById(R.id.name_courier)).setText("顺丰");
		((EditText) launch.findViewById(R.id.number_courier)).setText("SF123");
		launch.findViewById(R.id.commit_btn).performClick();
		Host.settle();
		// goodsreturn/initiaterefund finds the return asked for above
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(launch.isFinishing());
	}

	@Test
	public void aReturnNeedsAReasonAndADamagedParcelAPhotoAndSendingItBackACourierAndANumber() {
		ApplyReturnGoodsActivity.onStar(RuntimeEnvironment.getApplication(), orderItemId);
		Activity apply = open(ApplyReturnGoodsActivity.class);
		// With nothing filled in, the missing reason is reported first.
		apply.findViewById(R.id.commit_btn).performClick();
		assertEquals("退货说明必须填写", ShadowToast.getTextOfLatestToast());
		// A damaged parcel also needs a photo, so this submit fails although a reason is given.
		apply.findViewById(R.id.goods_bad).performClick();
		((EditText) apply.findViewById(R.id.etContent)).setText("外包装压坏了");
		apply.findViewById(R.id.commit_btn).performClick();
		assertEquals("至少上传一张破损商品的图片", ShadowToast.getTextOfLatestToast());
		// Failed submits leave the screen open.
		assertFalse(apply.isFinishing());

		LaunchReturnGoodsActivity.onStar(RuntimeEnvironment.getApplication(), orderItemId);
		Activity launch = open(LaunchReturnGoodsActivity.class);
		// The courier name is checked first, then the number, one toast at a time.
		launch.findViewById(R.id.commit_btn).performClick();
		assertEquals("快递名称必须填写", ShadowToast.getTextOfLatestToast());
		((EditText) launch.findViewById(R.id.name_courier)).setText("顺丰");
		launch.findViewById(R.id.commit_btn).performClick();
		assertEquals("快递单号必须填写", ShadowToast.getTextOfLatestToast());
		assertFalse(launch.isFinishing());
	}

	/**
	 * Builds the activity from the intent the last onStar started on the application, and lets its
	 * loading settle.
	 */
	private static Activity open(Class<? extends Activity> type) {
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		Host.settle();
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
