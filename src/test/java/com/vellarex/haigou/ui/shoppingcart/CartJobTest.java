/*
 * Covers the cart from the buy sheet to the cart tab. One test keeps a logged-out cart on the
 * device, edits it, and carries it into the server cart at login. The other checks the stock
 * limit, the purchase limit and the ticks that decide the total. The static helpers, also used by
 * CheckoutJobTest, open a product's buy sheet, add to the cart and wait for the answer, find the
 * cart fragment's view inside the home screen, and find a cart row by product name. The tall
 * screen set in Config keeps every cart row laid out, which row needs because it searches only
 * child views.
 */
package com.vellarex.haigou.ui.shoppingcart;

import static com.vellarex.haigou.Host.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.AddToCartSucessActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TobuyActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart: the option sheet adds to it, the cart tab shows, changes and empties it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CartJobTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void loggedOutCartLivesOnThePhoneAndJoinsTheServerCartAtLogin() {
		// The cart is a fragment of the home screen, so home is built before anything is added.
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		Activity sheet = optionSheet("1017");
		Host.tap(root(sheet), "灰色");
		sheet.findViewById(R.id.jia_btn).performClick();
		// Only the colour is tapped; the size later shown as M is the one the sheet already had
		// selected, and one jia_btn tap makes the quantity 2.
		addToCart(sheet);
		sheet = optionSheet("1001");
		Host.tap(root(sheet), "75ml");
		Intent added = addToCart(sheet);
		assertEquals(AddToCartSucessActivity.class.getName(), added.getComponent().getClassName());

		// gotocart switches the home screen to its cart tab; the short wait lets the tab change go
		// through.
		Robolectric.buildActivity(AddToCartSucessActivity.class, added).setup().get().findViewById(R.id.gotocart).performClick();
		Host.wait(100);
		View cart = cartView(home);
		Host.settleUntil(() -> Host.texts(cart).contains("优衣库"));
		assertTrue(Host.texts(cart), Host.texts(cart).contains("优衣库 HEATTECH 保暖内衣|颜色：|灰色|尺码：|M|"));
		cart.findViewById(R.id.title_btn_right).performClick(); // 编辑
		Host.settle();
		// The row is looked up afresh after every settle, so each check reads the row the list
		// shows now.
		row(cart, "资生堂 红腰子精华液").findViewById(R.id.jia_btn).performClick();
		Host.settle();
		assertEquals("2", ((TextView) row(cart, "资生堂 红腰子精华液").findViewById(R.id.count_tv_ed)).getText().toString());
		row(cart, "资生堂 红腰子精华液").findViewById(R.id.jian_btn).performClick();
		Host.settle();
		assertEquals("1", ((TextView) row(cart, "资生堂 红腰子精华液").findViewById(R.id.count_tv_ed)).getText().toString());
		row(cart, "资生堂 红腰子精华液").findViewById(R.id.delete_btn).performClick();
		// Deleting asks first; the product goes once the positive button is tapped.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您将删除该商品", Shadows.shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertFalse(Host.texts(cart).contains("资生堂"));

		// as the "my" tab opens it; closes once the phone's cart went to the server
		Host.secondLater();
		// Logging in joins the device cart to the server cart; the expected quantity of 2 and the
		// deleted product's absence show nothing was duplicated or brought back.
		Host.login(new Intent().putExtra("from", 2), "13800138000", "haigou123");
		home.findViewById(R.id.rb_cartlist).performClick();
		Host.wait(100);
		Host.settleUntil(() -> Host.texts(cart).contains("数量："));
		String shown = Host.texts(cart);
		assertTrue(shown, shown.contains("优衣库 HEATTECH 保暖内衣|颜色：|灰色|尺码：|M|1500.0円|1990.0円|数量：|2|"));
		assertFalse(shown.contains("资生堂"));
	}

	@Test
	public void sheetAndCartKeepToStockLimitsAndTicks() {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		Activity sheet = optionSheet("1017");
		Host.tap(root(sheet), "灰色");
		// Size L has no stock, so the add is refused with a toast and the sheet stays open for
		// another size.
		Host.tap(root(sheet), "L"); // none left
		addToCart(sheet);
		assertEquals("库存没啦，下回请赶早", ShadowToast.getTextOfLatestToast());
		Host.tap(root(sheet), "M");
		// Starting from 1, five taps stop at the limit of 5 with a toast instead of reaching 6.
		for (int i = 0; i < 5; i++) {
			sheet.findViewById(R.id.jia_btn).performClick();
		}
		assertEquals("超出限购数量!", ShadowToast.getTextOfLatestToast());
		assertEquals("5", ((TextView) sheet.findViewById(R.id.count_change)).getText().toString());
		addToCart(sheet);

		home.findViewById(R.id.rb_cartlist).performClick();
		Host.wait(100);
		View cart = cartView(home);
		Host.settleUntil(() -> Host.texts(cart).contains("优衣库"));
		TextView total = (TextView) cart.findViewById(R.id.bottom_price_tv);
		// The total for five is kept to check that ticking everything again restores it exactly.
		String five = total.getText().toString();
		assertFalse(five.equals("￥0.0"));
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.order_list);
		View item = row(cart, "优衣库 HEATTECH 保暖内衣");
		// Clicking the item row unticks it, which drops the total to zero.
		list.performItemClick(item, list.getPositionForView(item), 0); // untick
		assertEquals("￥0.0", total.getText().toString());
		cart.findViewById(R.id.pay_btn).performClick();
		assertEquals("请至少选择一样要购买的商品", ShadowToast.getTextOfLatestToast());
		cart.findViewById(R.id.mark_all).performClick();
		assertEquals(five, total.getText().toString());

		cart.findViewById(R.id.title_btn_right).performClick();
		Host.settle();
		row(cart, "优衣库 HEATTECH 保暖内衣").findViewById(R.id.jia_btn).performClick();
		// In edit mode the cart refuses going past the limit with a dialog rather than a toast.
		assertEquals("已超过此商品限购数量，请重新选择",
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** The option sheet as the product page opens it (its buy button). */
	static Activity optionSheet(String productId) {
		Activity product = Robolectric.buildActivity(ProductDetailsActivity.class,
				new Intent().putExtra("id", productId)).create().start().resume().get(); // its window is not needed
		Host.settleUntil(() -> product.findViewById(R.id.buy_it).hasOnClickListeners()); // the product, loaded
		product.findViewById(R.id.buy_it).performClick();
		return Robolectric.buildActivity(TobuyActivity.class, Shadows.shadowOf(product).getNextStartedActivity()).setup().get();
	}

	/** Taps the sheet's add button; the screen it opens. */
	static Intent addToCart(Activity sheet) {
		Host.secondLater(); // the app ignores a tap within a second of the last one
		int toasts = ShadowToast.shownToastCount();
		sheet.findViewById(R.id.add_to_vellarex).performClick();
		// Counting toasts before the tap means only a new toast ends the wait: the sheet either
		// finishes after adding or stays open with a refusal.
		Host.settleUntil(() -> sheet.isFinishing() || ShadowToast.shownToastCount() > toasts);
		// Null when nothing was started, as after a refusal.
		return Shadows.shadowOf(sheet).getNextStartedActivity();
	}

	/** The cart tab's view. */
	static View cartView(Activity home) {
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			if (f instanceof ShoppingCartActivity) {
				return f.getView();
			}
		}
		// Null if home holds no cart fragment yet.
		return null;
	}

	/** The cart's row of the product. */
	static View row(View cart, String name) {
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.order_list);
		// Only rows currently laid out as children are searched, so a row off screen is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.texts(list.getChildAt(i)).contains(name + "|")) {
				return list.getChildAt(i);
			}
		}
		// The failure message lists the whole cart text, showing which rows were there.
		throw new AssertionError(name + " not in " + Host.texts(cart));
	}
}
