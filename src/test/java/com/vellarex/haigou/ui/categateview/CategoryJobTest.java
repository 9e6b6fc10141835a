/*
 * Robolectric tests that follow a server-sent category target from the home page into
 * CategoryNewActivity, then on to the screens that its product rows, sub-category tiles and brand
 * logos start. openBabyCategory is the shared entry for two of the tests. It builds
 * HomePageActivity, passes it the target with id 2 through ActivityUtil.GoToOtherView, and opens
 * the intent the home page started as the category page. The third test starts from the
 * application instead and checks that a non-numeric id is refused.
 */
package com.vellarex.haigou.ui.categateview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.searchview.SearchResultstemAdapter;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

	@Before
	public void setUp() {
		Host.start();
		// a new phone: no cached category pages
		for (int id = 1; id <= 6; id++) {
			new File(FileUtil.FILE_DATA_PATH, "newcategory" + id).delete();
		}
	}

	/** A category target from the server: the category page, a sub-category, a brand, a product. */
	@Test
	public void aCategoryPageLeadsToSubCategoriesBrandsAndProducts() {
		CategoryNewActivity category = openBabyCategory();
		assertTrue(Host.texts(category.getWindow().getDecorView()).startsWith("母婴用品|奶粉|纸尿裤|喂养用品|"));
		ListView products = (ListView) category.findViewById(R.id.category_list);
		// Header and footer views are subtracted from the ListView count, so the 3 is the product
		// rows alone.
		assertEquals(3, products.getCount() - products.getHeaderViewsCount() - products.getFooterViewsCount());
		products.performItemClick(null, 2, 0);
		Intent product = Host.next(category);
		assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());

		category.findViewById(R.id.sub_category_item_2).performClick();
		CategoryDetailActivity nappies = Host.open(Host.next(category), CategoryDetailActivity.class);
		Host.settle();
		// mModels is a static field of the adapter, so its size reflects the list loaded most
		// recently, here the nappies category's single result.
		assertEquals(1, SearchResultstemAdapter.mModels.size());
		assertTrue(Host.texts(nappies.getWindow().getDecorView()).startsWith("纸尿裤|"));
		((ListView) nappies.findViewById(R.id.like_list)).performItemClick(null, 1, 0);
		assertEquals("1007", Host.next(nappies).getStringExtra("id"));

		category.findViewById(R.id.brand_logo_1).performClick();
		Intent brand = Host.next(category);
		// The brand intent carries the same category id as target=2 above, the page's own
		// category.
		assertEquals("2", brand.getStringExtra("categoryid"));
		BrandDetailActivity brandList = Host.open(brand, BrandDetailActivity.class);
		Host.settle();
		assertTrue(Host.texts(brandList.getWindow().getDecorView()).contains(brand.getStringExtra("brandName") + " "));
	}

	/** A second category page opened from the first: back on the first, its tiles and brands are its own. */
	@Test
	public void aSecondCategoryPageLeavesTheFirstItsOwnTilesAndBrands() {
		CategoryNewActivity babies = openBabyCategory();
		babies.findViewById(R.id.brand_logo_1).performClick();
		// The brand id is read before a second category page opens, so it can be compared with
		// what the same logo starts afterwards.
		String brand = Host.next(babies).getStringExtra("brandId");
		ActivityUtil.GoToOtherView(babies, "type=CATEGORY&target=1&title=美妆个护");
		Host.open(Host.next(babies), CategoryNewActivity.class);
		Host.settle();
		babies.findViewById(R.id.sub_category_item_2).performClick();
		assertEquals("纸尿裤", Host.next(babies).getStringExtra("title"));
		babies.findViewById(R.id.brand_logo_1).performClick();
		assertEquals(brand, Host.next(babies).getStringExtra("brandId"));
	}

	/** The home page's category target 母婴用品, as the server sends it: the category page, loaded. */
	private static CategoryNewActivity openBabyCategory() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		ActivityUtil.GoToOtherView(home, "type=CATEGORY&target=2&title=母婴用品");
		CategoryNewActivity category = Host.open(Host.next(home), CategoryNewActivity.class);
		Host.settle();
		return category;
	}

	/** A category target whose id is not a number: the page says so and closes. */
	@Test
	public void aCategoryIdThatIsNotANumberClosesThePage() {
		// The target id muying is not a number. The application serves as the context, so the
		// started intent is read from the application's shadow rather than an activity's.
		ActivityUtil.GoToOtherView(RuntimeEnvironment.getApplication(), "type=CATEGORY&target=muying&title=母婴用品");
		CategoryNewActivity category = Host.open(
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), CategoryNewActivity.class);
		assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
		assertTrue(category.isFinishing());
	}
}
