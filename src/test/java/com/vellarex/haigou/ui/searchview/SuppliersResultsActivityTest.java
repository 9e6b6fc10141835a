/*
 * Opens the supplier result list through its static starter onStar with a supplier name and ID, as
 * open does. For two suppliers it checks the header, the first product and its price, the product
 * count, and which detail screen the first row opens. The other test leaves out the ID.
 */
package com.vellarex.haigou.ui.searchview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Nothing in this version starts the supplier list: the host opens it with onStar's extras. */
@RunWith(RobolectricTestRunner.class)
public class SuppliersResultsActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void aSuppliersListShowsItsProductsAndOpensThem() {
		Activity screen = open("日本乐天市场", "301");
		assertTrue(Host.texts(screen.getWindow().getDecorView()).startsWith("日本乐天市场|花王 蒸汽眼罩 12片装|998円|"));
		// Supplier 301 lists seven products.
		assertEquals(7, SearchResultstemAdapter.mModels.size());
		((ListView) screen.findViewById(R.id.like_list)).performItemClick(null, 1, 1);
		Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1004", next.getStringExtra("id"));

		// 1005, the first of 303, is a special
		screen = open("美国梅西百货", "303");
		assertTrue(Host.texts(screen.getWindow().getDecorView()).startsWith("美国梅西百货|魅可 MAC 子弹头口红|$15|"));
		assertEquals(6, SearchResultstemAdapter.mModels.size());
		((ListView) screen.findViewById(R.id.like_list)).performItemClick(null, 1, 1);
		next = Shadows.shadowOf(screen).getNextStartedActivity();
		// A special product opens the special detail screen instead of the ordinary one.
		assertEquals(SpecialProductDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1005", next.getStringExtra("id"));
	}

	@Test
	public void withoutASupplierTheScreenCloses() {
		Activity screen = Robolectric.buildActivity(SuppliersResultsActivity.class,
				new Intent().putExtra("content", "日本乐天市场")).create().get();
		assertEquals("供应商信息错误", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	private static Activity open(String name, String id) {
		SuppliersResultsActivity.onStar(RuntimeEnvironment.getApplication(), name, id);
		// onStar starts from the application context, so the intent is taken from the
		// application's shadow.
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(SuppliersResultsActivity.class, intent).setup().get();
		Host.settle();
		return screen;
	}
}
