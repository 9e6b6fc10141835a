/*
 * Drives the collection list, a collection's details, the favourites screen and the discovery wall
 * through Host's helpers. It checks what each screen shows and which activity and id each tap
 * starts. The tall screen qualifier on the class lets long lists lay out more rows as views, so
 * rows can be found by their text. Screens are chained by hand: the intent captured from one
 * screen is opened as the next. A login made through Host carries over to the screens built later
 * in the same test.
 */
package com.vellarex.haigou.ui;

import static com.vellarex.haigou.Host.next;
import static com.vellarex.haigou.Host.root;
import static com.vellarex.haigou.Host.rowOf;
import static com.vellarex.haigou.Host.tapRow;
import static com.vellarex.haigou.Host.text;
import static com.vellarex.haigou.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Checkable;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.discovery.DiscoveryActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.mylike.MyLikeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CollectionListActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void aLikedProductOfACollectionShowsInFavouritesUntilItIsDeleted() {
		Activity list = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
		Host.settle();
		String shown = texts(root(list));
		assertTrue(shown, shown.contains("日本药妆必买清单") && shown.contains("宝妈囤货指南"));
		// Tapping the collection by its title must start CollectionDetailsActivity with the id
		// 602.
		tapRow(root(list), "宝妈囤货指南");
		Intent theme = next(list);
		assertEquals(CollectionDetailsActivity.class.getName(), theme.getComponent().getClassName());
		assertEquals("602", theme.getStringExtra("id"));

		Activity details = Host.open(theme, CollectionDetailsActivity.class);
		Host.settle();
		shown = texts(root(details));
		assertTrue(shown, shown.contains("奶粉纸尿裤一次买齐") && shown.contains("贝亲 宽口径玻璃奶瓶 240ml"));
		View milk = rowOf(text(root(details), "爱他美 婴幼儿配方奶粉 800g"));
		// The first like tap comes before Host.login, so it must start LoginActivity. The same
		// row's like button is tapped again after logging in, and Host.settle runs before buy is
		// tapped.
		milk.findViewById(R.id.like_btn).performClick(); // logged out: the login screen
		assertEquals(LoginActivity.class.getName(), next(details).getComponent().getClassName());
		Host.login("13800138000", "haigou123");
		milk.findViewById(R.id.like_btn).performClick();
		Host.settle();
		milk.findViewById(R.id.buy_btn).performClick();
		Intent product = next(details);
		assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1006", product.getStringExtra("id"));

		Activity likes = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
		Host.settle();
		View liked = rowOf(text(root(likes), "爱他美 婴幼儿配方奶粉 800g"));
		// The long-press listener is called directly on the row's parent list, using the row's
		// position there, because the row was found by its text and not by index.
		AbsListView likeList = (AbsListView) liked.getParent();
		likeList.getOnItemLongClickListener().onItemLongClick(likeList, liked, likeList.getPositionForView(liked), 0); // a long press
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog removes the like. The empty message must show at once and also on
		// a newly built favourites screen, so the removal is not just on the first screen.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(texts(root(likes)), texts(root(likes)).contains("还没有喜欢的商品"));
		likes = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
		Host.settle();
		shown = texts(root(likes));
		assertTrue(shown, shown.contains("还没有喜欢的商品") && !shown.contains("爱他美"));
	}

	@Test
	public void withTheRatesTheHomeLoadedACollectionsProductShowsItsEstimatedPrice() {
		// The home screen is set up first because the expected line depends on the rates the home
		// screen loaded, as the test name says. That line is an estimate in yuan shown next to the
		// euro original price.
		Robolectric.buildActivity(HomePageActivity.class).setup();
		Host.settle();
		Activity list = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
		Host.settle();
		tapRow(root(list), "宝妈囤货指南");
		Activity details = Host.open(next(list), CollectionDetailsActivity.class);
		Host.settle();
		String shown = texts(rowOf(text(root(details), "爱他美 婴幼儿配方奶粉 800g")));
		assertTrue(shown, shown.contains("|约￥202.8|原价:€18.95|"));
	}

	@Test
	public void discoveryShowsTwoWallsAndAnItemOpensItsProduct() {
		Activity wall = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
		Host.settle();
		String left = texts(root(wall));
		assertTrue(left, left.contains("亚马逊 Kindle Paperwhite 电子书阅读器"));
		// After the right button is pressed, the wall's texts must differ from the left wall's.
		// The Kindle item is still looked up by its discount-prefixed title after the switch.
		wall.findViewById(R.id.right_button).performClick();
		Host.settle();
		String right = texts(root(wall));
		assertNotEquals(left, right);
		View item = rowOf(text(root(wall), "[8.6折] 亚马逊 Kindle Paperwhite 电子书阅读器"));
		item.findViewById(R.id.top_show).performClick();
		Intent product = next(wall);
		assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1021", product.getStringExtra("id"));
	}

	@Test
	public void aLoggedInUserLikesTwoProductsOfTheDiscoveryWallAndFavouritesHoldsBoth() {
		// Logging in before the wall is built means the like taps below act on the products
		// instead of opening the login screen.
		Host.login("13800138000", "haigou123");
		Activity wall = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
		Host.settle();
		View kindle = itemOf(text(root(wall), "[8.6折] 亚马逊 Kindle Paperwhite 电子书阅读器"));
		View gum = itemOf(text(root(wall), "[7.8折] 乐天 木糖醇口香糖 家庭装"));
		kindle.findViewById(R.id.like_layout).performClick();
		Host.settle();
		gum.findViewById(R.id.like_layout).performClick(); // another product: liked too, not unliked
		Host.settle();
		// Both like views must be checked afterwards. This proves that the second tap, on a
		// different product, did not clear the first.
		assertTrue(((Checkable) kindle.findViewById(R.id.like_layout)).isChecked());
		assertTrue(((Checkable) gum.findViewById(R.id.like_layout)).isChecked());

		Activity likes = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
		Host.settle();
		String shown = texts(root(likes));
		assertTrue(shown, shown.contains("亚马逊 Kindle Paperwhite 电子书阅读器") && shown.contains("乐天 木糖醇口香糖 家庭装"));
	}

	/** The wall's item (a row holds several) that shows the view. */
	private static View itemOf(View view) {
		// Climbs from the view through its parents until one contains a like_layout, which is the
		// item in a row that holds several items. If a view has no such ancestor, the loop reaches
		// a null parent and throws a NullPointerException.
		while (view.findViewById(R.id.like_layout) == null) {
			view = (View) view.getParent();
		}
		return view;
	}
}
