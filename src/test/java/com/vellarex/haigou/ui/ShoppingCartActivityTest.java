/*
 * Tests the old cart screen for a guest, whose rows are read from the local cart table, and for a
 * logged-in user, whose cart comes from the server. Each test opens the cart through open(), so
 * the old home page has run first, and then reads the expandable list or presses its buttons. For
 * the guest, the pay button must lead to the login screen. For the user, a quantity changed on the
 * screen must show up afterwards in the server's cart list.
 */
package com.vellarex.haigou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.CartProductBean;
import com.vellarex.haigou.logic.shoppingcart.CartDBService;
import com.vellarex.haigou.ui.homeview.HomeActivity;
import com.vellarex.haigou.ui.main.FragmentPageActivity;
import com.vellarex.haigou.utils.UrlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.HttpsFront;

/**
 * The old cart (an activity, on the old SQLite table CartDatabase), which only the old main
 * screen starts; its server calls go to the shop's fixed API host, served by the https front.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

	@Before
	public void setUp() {
		// Both stubs are started before every test, since the cart's server calls and the home
		// page's loading go through them.
		Host.start();
		HttpsFront.start();
	}

	@Test
	public void aGuestsOldCartShowsItsRowsAndAsksToLogInToPay() {
		// what the old version of the app left in its cart table
		CartDBService table = new CartDBService(RuntimeEnvironment.getApplication());
		// Clears rows left by earlier tests, so only the two rows inserted here are shown.
		table.deleteAllData();
		// The two rows have different supplier ids, 301 and 303, which is why the list below is
		// expected to hold two groups.
		table.insert(row("1001", "100101", "资生堂 红腰子精华液", "301", 1));
		table.insert(row("1003", "100301", "兰蔻 小黑瓶精华肌底液 30ml", "303", 2));
		Activity cart = open();
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.order_list);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount()); // one group a supplier
		String shown = Host.texts(list);
		// row() gives every row a sale price of 100 and a price of 120, so the first row, with
		// quantity 1, reads 100円, 120円, 数量：, 1.
		assertTrue(shown, shown.contains("|资生堂 红腰子精华液|") && shown.contains("|100円|120円|数量：|1|"));
		cart.findViewById(R.id.pay_btn).performClick();
		Intent next = Shadows.shadowOf(cart).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// A "from" of 1 marks a login asked for by this cart; 0 is only the default for a missing
		// extra.
		assertEquals(1, next.getIntExtra("from", 0));
	}

	@Test
	public void aUsersOldCartComesFromTheServerAndAnEditedQuantityGoesBack() throws Exception {
		Host.login("13800138000", "haigou123");
		// Puts one unit into the server cart before the screen opens, so the list has to load it
		// from the server.
		Host.call("v1/cart/add", "{\"offerItemId\":\"100301\",\"quantity\":1}");
		Activity cart = open();
		assertTrue(Host.texts(cart.findViewById(R.id.order_list)).contains("兰蔻 小黑瓶精华肌底液 30ml"));
		// The first edit click enters edit mode, so the plus button exists; the check below relies
		// on the second click, made after the tap.
		cart.findViewById(R.id.edit_btn).performClick();
		Host.settle();
		View add = Host.views(cart.findViewById(R.id.order_list), R.id.jia_btn, null).get(0);
		add.performClick();
		cart.findViewById(R.id.edit_btn).performClick();
		Host.settle();
		String answer = Host.call("v1/cart/list", "{}").toString();
		// Accepts the expected quantity, 1 + 1 = 2, whether the JSON gives it as a string or as a
		// number.
		assertTrue(answer, answer.contains("\"quantity\":\"2\"") || answer.contains("\"quantity\":2"));
	}

	/** As the old main screen opens it: its home page (which loads the rates the cart uses) is up. */
	private static Activity open() {
		// The controller is dropped, because only what the home page loads matters to the cart
		// opened next.
		Robolectric.buildActivity(FragmentPageActivity.class,
				FragmentPageActivity.intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
		Host.settle();
		Activity cart = Robolectric.buildActivity(ShoppingCartActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class)).setup().get();
		Host.settle();
		return cart;
	}

	private static CartProductBean row(String product, String offer, String name, String supplier, int quantity) {
		CartProductBean row = new CartProductBean();
		row.setProductId(product);
		row.setOfferItemId(offer);
		row.setProductName(name);
		row.setSupplierId(supplier);
		row.setQuantity(quantity);
		// Every row gets the same limit, prices and freights; only the ids, name, supplier and
		// quantity differ between rows.
		row.setLimits(5);
		row.setSalePrice("100");
		row.setPrice("120");
		row.setCurrency("JPY");
		row.setWeight("200");
		row.setInternationalFreight("10");
		row.setOverseasFreight("0");
		row.setHomeFreight("0");
		row.setTax("0");
		row.setTariff("0");
		row.setOption1("");
		row.setOption2("");
		row.setOption1Value("");
		row.setOption2Value("");
		row.setCountry("日本");
		// Image addresses are built from the shop's web base plus the product or supplier id.
		row.setPhoto(UrlUtil.WEBURL_NEW + "img/p" + product + "_1.png");
		row.setSupplierLogo(UrlUtil.WEBURL_NEW + "img/supplier_" + supplier + ".png");
		return row;
	}
}
