/*
 * Checks that the category page, once told which category to show, lists that category's products,
 * opens a product's details on a tap, and swaps the list when another category is selected. Setup
 * starts Host and the https front, then builds the home screen and then the main screen, calling
 * Host.settle after each. The page is therefore tested only after both screens have loaded.
 */
package com.vellarex.haigou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.HttpsFront;

/**
 * The old category page: a page of the old main screen, which keeps the pages' shared state and
 * tells a page which category to show when it is selected. It loads from the shop's fixed API
 * host, served by the https front.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

	@Before
	public void setUp() {
		Host.start();
		HttpsFront.start();
		Robolectric.buildActivity(HomePageActivity.class).setup();
		Host.settle();
		Robolectric.buildActivity(MainActivity.class).setup();
		Host.settle();
	}

	@Test
	public void aSelectedCategoryPageListsItsProductsAndOpensOne() {
		// The page is built with the tag extra "2". The test then calls invisibleOnScreen with the
		// category number itself, in place of a selection made on the main screen.
		CategoryActivity page = Robolectric.buildActivity(CategoryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("tag", "2")).setup().get();
		// the old main screen selects the page for 母婴用品 (2), later for 营养保健 (3)
		page.invisibleOnScreen(2);
		Host.settle();
		ListView list = (ListView) page.findViewById(R.id.category_list);
		assertTrue(Host.texts(list).startsWith("花王 妙而舒 纸尿裤 M64片|￥109|"));
		// Clicking position 1 must start ProductDetailsActivity with the "id" extra 1007. The list
		// is read again after category 3 is selected, and it must no longer hold the first
		// category's 纸尿裤.
		list.performItemClick(null, 1, 1);
		Intent next = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1007", next.getStringExtra("id"));

		page.invisibleOnScreen(3);
		Host.settle();
		String shown = Host.texts(list);
		assertTrue(shown, shown.contains("Swisse 血橙精华胶原蛋白液 500ml|") && !shown.contains("纸尿裤"));
	}
}
