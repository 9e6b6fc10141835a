package com.vellarex.haigou.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.utils.NetUtil;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SpecialSaleActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void specialsLeadFromTheSaleHomeThroughASetAndASpecialToAFlashSaleProduct() {
		// the router (SPECIALHOME) opens it with flag 1 after the app has checked the network
		UrlUtil.isConnected = NetUtil.isNetworkConnected(RuntimeEnvironment.getApplication());
		Activity sale = open(new Intent(RuntimeEnvironment.getApplication(), SpecialSaleActivity.class).putExtra("flag", 1));
		String shown = texts(sale.getWindow().getDecorView());
		assertTrue(shown, shown.contains("资生堂品牌特卖") && shown.contains("母婴囤货季") && !shown.contains("冬季护肤特卖"));
		Intent set = tapRow(sale, "美妆护肤合集");
		assertEquals(SpecialSetActivity.class.getName(), set.getComponent().getClassName());
		assertEquals("504", set.getStringExtra("id"));

		Activity setScreen = open(set);
		shown = texts(setScreen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("大牌护肤彩妆一站购齐") && shown.contains("资生堂品牌特卖") && shown.contains("MAC 口红节"));
		Intent special = tapRow(setScreen, "MAC 口红节");
		assertEquals(SpecialDetails.class.getName(), special.getComponent().getClassName());
		assertEquals("502", special.getStringExtra("id"));

		Activity details = open(special);
		parentWithListener(text(details.getWindow().getDecorView(), "魅可 MAC 子弹头口红")).performClick();
		Intent product = next();
		assertEquals(SpecialProductDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1005", product.getStringExtra("id"));
		shown = texts(open(product).getWindow().getDecorView());
		assertTrue(shown, shown.contains("魅可 MAC 子弹头口红") && shown.contains("商品详情") && shown.contains("产品参数"));

		// the second tab lists the specials that have ended
		sale.findViewById(R.id.tab2).performClick();
		Host.settle();
		shown = texts(sale.getWindow().getDecorView());
		assertTrue(shown, shown.contains("冬季护肤特卖") && shown.contains("开学季数码") && !shown.contains("母婴囤货季"));
	}

	@Test
	public void aSpecialTheServerDoesNotKnowSaysSo() {
		open(new Intent(RuntimeEnvironment.getApplication(), SpecialDetails.class).putExtra("id", "599"));
		assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
	}

	private static Activity open(Intent intent) {
		Activity screen = Robolectric.buildActivity(screenClass(intent), intent).setup().get();
		Host.settle();
		return screen;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> screenClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Intent tapRow(Activity screen, String text) {
		View row = text(screen.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		return next();
	}

	private static Intent next() {
		Host.settle();
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static View parentWithListener(View view) {
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static TextView text(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String texts(View root) {
		StringBuilder shown = new StringBuilder();
		if (root instanceof TextView && root.isShown()) {
			shown.append(((TextView) root).getText()).append('|');
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				shown.append(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return shown.toString();
	}
}
