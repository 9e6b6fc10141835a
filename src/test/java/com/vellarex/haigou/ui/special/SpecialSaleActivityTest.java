/*
 * Follows the special-sale screens from the sale home, opened with flag 1, down to a flash-sale
 * product page. Each screen is built with Host.open from the intent the previous screen started,
 * and the id it carries is checked at every step: set 504, special 502, product 1005. The first
 * test also switches the sale home to its second tab, which must show only ended specials. The
 * other tests check that the banner row at list position 1 starts nothing while a special row
 * still does, and that an id the server does not know ends in the data-error toast. The
 * 3000dp-tall screen lets lists lay out enough rows for the text taps to find them.
 */
package com.vellarex.haigou.ui.special;

import static com.vellarex.haigou.Host.next;
import static com.vellarex.haigou.Host.root;
import static com.vellarex.haigou.Host.tapRow;
import static com.vellarex.haigou.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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
		Activity sale = Robolectric.buildActivity(SpecialSaleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SpecialSaleActivity.class).putExtra("flag", 1)).setup().get();
		Host.settle();
		String shown = texts(root(sale));
		// The first tab holds only running specials, so the ended winter one must be missing.
		assertTrue(shown, shown.contains("资生堂品牌特卖") && shown.contains("母婴囤货季") && !shown.contains("冬季护肤特卖"));
		tapRow(root(sale), "美妆护肤合集");
		// next() returns the intent the tap started. Its id is the one the set screen loads.
		Intent set = next(sale);
		assertEquals(SpecialSetActivity.class.getName(), set.getComponent().getClassName());
		assertEquals("504", set.getStringExtra("id"));

		// Building from the captured intent means the set screen sees exactly the extras the sale
		// screen sent.
		Activity setScreen = Host.open(set, SpecialSetActivity.class);
		Host.settle();
		shown = texts(root(setScreen));
		assertTrue(shown, shown.contains("大牌护肤彩妆一站购齐") && shown.contains("资生堂品牌特卖") && shown.contains("MAC 口红节"));
		tapRow(root(setScreen), "MAC 口红节");
		Intent special = next(setScreen);
		assertEquals(SpecialDetails.class.getName(), special.getComponent().getClassName());
		assertEquals("502", special.getStringExtra("id"));

		Activity details = Host.open(special, SpecialDetails.class);
		Host.settle();
		// Host.tap locates the product by its visible name, not by its position in the list.
		Host.tap(root(details), "魅可 MAC 子弹头口红");
		Intent product = next(details);
		assertEquals(SpecialProductDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1005", product.getStringExtra("id"));
		Activity productScreen = Host.open(product, SpecialProductDetailsActivity.class);
		Host.settle();
		shown = texts(root(productScreen));
		assertTrue(shown, shown.contains("魅可 MAC 子弹头口红") && shown.contains("商品详情") && shown.contains("产品参数"));

		// the second tab lists the specials that have ended
		sale.findViewById(R.id.tab2).performClick();
		Host.settle();
		shown = texts(root(sale));
		// The current special must be gone, so the tab replaces the list's content rather than
		// adding to it.
		assertTrue(shown, shown.contains("冬季护肤特卖") && shown.contains("开学季数码") && !shown.contains("母婴囤货季"));
	}

	@Test
	public void aTapOnTheBannerRowAboveTheSpecialsOpensNoSpecial() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(RuntimeEnvironment.getApplication());
		Activity sale = Robolectric.buildActivity(SpecialSaleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SpecialSaleActivity.class).putExtra("flag", 1)).setup().get();
		Host.settle();
		// Position 1 is the banner row above the specials. It must start nothing, and the row tap
		// that follows shows the list still opens specials afterwards.
		Host.clickRow(sale.findViewById(R.id.list), 1);
		assertNull(next(sale));
		tapRow(root(sale), "美妆护肤合集");
		assertEquals("504", next(sale).getStringExtra("id"));
	}

	@Test
	public void aSpecialTheServerDoesNotKnowSaysSo() {
		// Only setup is run; the outcome is read from the latest toast.
		Robolectric.buildActivity(SpecialDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), SpecialDetails.class).putExtra("id", "599")).setup();
		Host.settle();
		assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
	}
}
