/*
 * Follows the direct-mail channel from the home screen. A link string handed to
 * ActivityUtil.GoToOtherView opens the channel, and the test then checks its tabs, its featured
 * list and its per-category pages, down to a product, a brand list and a category list. setUp
 * first deletes the cached channel and category files, so the pages come from the stub server.
 * Category pages are fragments told apart by their name argument, which page looks up.
 */
package com.vellarex.haigou.ui.searchview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.categateview.BrandDetailActivity;
import com.vellarex.haigou.ui.categateview.CategoryDetailActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OverseasChannelTest {

	@Before
	public void setUp() {
		Host.start();
		// a new phone: no cached channel or category pages
		new File(FileUtil.FILE_DATA_PATH, "category_cache").delete();
		// The loop covers newcategory1 to newcategory6; a cache file with any other number stays
		// in place.
		for (int id = 1; id <= 6; id++) {
			new File(FileUtil.FILE_DATA_PATH, "newcategory" + id).delete();
		}
	}

	/** 海外直邮: featured page, a category page with its sub-categories and brands, a second category. */
	@Test
	public void theChannelLeadsThroughCategoriesSubCategoriesAndBrandsToProducts() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		ActivityUtil.GoToOtherView(home, "type=OVERSEAS&target=0&title=海外直邮");
		SearchActivity channel = Host.open(Host.next(home), SearchActivity.class);
		Host.settle();
		ViewGroup tabs = (ViewGroup) channel.findViewById(R.id.radio_group_content);
		// Host.texts ends every text with a pipe, so the seven tabs must appear in exactly this
		// order.
		assertEquals("精选|美妆个护|母婴用品|营养保健|食品酒水|服饰箱包|数码家电|", Host.texts(tabs));

		ListView featured = (ListView) page(channel, "精选").findViewById(R.id.lists);
		// getCount includes header and footer views, so they are subtracted to leave the 12
		// product rows.
		assertEquals(12, featured.getCount() - featured.getHeaderViewsCount() - featured.getFooterViewsCount());
		// The position passed includes header rows; the row at position 2 opens product 1003.
		featured.performItemClick(null, 2, 0);
		Intent product = Host.next(channel);
		assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1003", product.getStringExtra("id"));

		tabs.getChildAt(1).performClick();
		// Gives the tab switch 400 ms to take effect before the selection and the page are read.
		Host.wait(400);
		assertTrue(tabs.getChildAt(1).isSelected());
		View beauty = page(channel, "美妆个护");
		assertTrue(Host.texts(beauty).contains("护肤|个人护理|口红|"));
		// A brand logo starts the brand list with the category's ID and the brand name as extras.
		beauty.findViewById(R.id.brand_logo_1).performClick();
		Intent brand = Host.next(channel);
		assertEquals("1", brand.getStringExtra("categoryid"));
		BrandDetailActivity brandList = Host.open(brand, BrandDetailActivity.class);
		Host.settle();
		String shown = Host.texts(brandList.getWindow().getDecorView());
		// The brand name comes first on the brand screen and appears again, followed by a space,
		// within a product name there.
		assertTrue(shown, shown.startsWith(brand.getStringExtra("brandName") + "|"));
		assertTrue(shown, shown.contains(brand.getStringExtra("brandName") + " "));

		beauty.findViewById(R.id.sub_category_item_3).performClick();
		CategoryDetailActivity lipsticks = Host.open(Host.next(channel), CategoryDetailActivity.class);
		Host.settle();
		// mModels is static and read straight off the class; a size of 1 means the sub-category
		// page shows one product.
		assertEquals(1, SearchResultstemAdapter.mModels.size());
		assertTrue(Host.texts(lipsticks.getWindow().getDecorView()).contains("魅可 MAC 子弹头口红"));
		((ListView) lipsticks.findViewById(R.id.like_list)).performItemClick(null, 1, 0);
		product = Host.next(lipsticks);
		assertEquals(SpecialProductDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1005", product.getStringExtra("id"));

		tabs.getChildAt(2).performClick();
		Host.wait(400);
		assertTrue(Host.texts(page(channel, "母婴用品")).contains("奶粉|纸尿裤|喂养用品|"));
	}

	/** The view of the channel's page for the category named. */
	private static View page(SearchActivity channel, String name) {
		for (Fragment page : channel.getSupportFragmentManager().getFragments()) {
			if (page.getArguments() != null && name.equals(page.getArguments().getString("name"))) {
				return page.getView();
			}
		}
		// Failing with the name makes a missing page show up in the test's failure message.
		throw new AssertionError("no page " + name);
	}
}
