/*
 * Opens product pages by id through the open helper, which builds ProductDetailsActivity from the
 * home activity set up before each test and then calls Host.settle. It checks the shown text, the
 * photo viewer, and the buy, website and comment links. It also checks that like and the 顶/踩 votes
 * need a login, count once and persist when the page opens again. likeIcon reads which drawable
 * resource the like button's background was created from.
 */
package com.vellarex.haigou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.comment.CommentActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.imageviewer.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {

	private HomePageActivity home;

	@Before
	public void setUp() {
		Host.start();
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
	}

	/** A product tile's page: photos, price and rate, its links; like and 顶/踩 after logging in. */
	@Test
	public void theProductPageShowsTheProductAndTakesLikesAndVotesOfALoggedInUser() {
		ProductDetailsActivity page = open("1001");
		String shown = Host.texts(page.getWindow().getDecorView());
		assertTrue(shown, shown.startsWith("商品详情|资生堂 红腰子精华液|"));
		assertTrue(shown, shown.contains("|9800.0円|原价:1.21万円|"));
		assertTrue(shown, shown.contains("|正品，和专柜一样。|"));
		assertTrue(shown, shown.contains("|円 参考汇率 "));

		ViewPager photos = (ViewPager) page.findViewById(R.id.image_slide_page);
		// With photo 1 selected, tapping its first child must start the viewer with all three
		// URLs. The viewer then shows 2/3 for that photo.
		photos.setCurrentItem(1);
		((ViewGroup) photos.getChildAt(1)).getChildAt(0).performClick();
		Intent viewer = Host.next(page);
		assertEquals(3, viewer.getStringArrayExtra("image_urls").length);
		ImagePagerActivity pictures = Host.open(viewer, ImagePagerActivity.class);
		assertEquals("2/3", ((TextView) pictures.findViewById(R.id.indicator)).getText().toString());

		page.findViewById(R.id.buy_it).performClick();
		// The buy screen must receive xd_from 0, and the website link must end with this product's
		// h5 path.
		assertEquals(0, Host.open(Host.next(page), TobuyActivity.class).getIntent().getIntExtra("xd_from", -1));
		page.findViewById(R.id.gotoWebsite).performClick();
		assertTrue(Host.next(page).getStringExtra("WebSiteUrl").endsWith("/h5/products/1001"));
		page.findViewById(R.id.comments_count).performClick();
		assertEquals("1001", Host.open(Host.next(page), CommentActivity.class).getIntent().getStringExtra("id"));

		// Before logging in, like and 顶 each start the login screen.
		page.findViewById(R.id.like_btn).performClick();
		assertEquals(LoginActivity.class.getName(), Host.next(page).getComponent().getClassName());
		page.findViewById(R.id.comment_support_bnt1).performClick();
		assertEquals(LoginActivity.class.getName(), Host.next(page).getComponent().getClassName());

		Host.login("13800138000", "haigou123");
		// After logging in, the test uses product 1003, not 1001.
		page = open("1003");
		page.findViewById(R.id.like_btn).performClick();
		Host.settle();
		page.findViewById(R.id.comment_support_bnt1).performClick();
		Host.settle();
		assertEquals("1", ((TextView) page.findViewById(R.id.comment_support_bnt1)).getText().toString());
		// Once 顶 has counted, 踩 is refused with a toast and its count stays at 0.
		page.findViewById(R.id.comment_opposed_bnt2).performClick();
		Host.settle();
		assertEquals("只可以顶或踩一次哦！", ShadowToast.getTextOfLatestToast());
		assertEquals("0", ((TextView) page.findViewById(R.id.comment_opposed_bnt2)).getText().toString());

		// Reopening 1003 must show the liked icon and the kept count of 1. Tapping like again
		// unlikes the product, and a freshly opened page agrees.
		page = open("1003");
		assertEquals(R.drawable.bl_sd_icon_like_02, likeIcon(page));
		assertEquals("1", ((TextView) page.findViewById(R.id.comment_support_bnt1)).getText().toString());
		page.findViewById(R.id.like_btn).performClick();
		Host.settle();
		assertEquals(R.drawable.bl_sd_icon_like, likeIcon(page));
		assertEquals(R.drawable.bl_sd_icon_like, likeIcon(open("1003")));
	}

	/** A product the server doesn't have: the page says so and closes. */
	@Test
	public void anUnknownProductClosesItsPage() {
		// The id 9999 must produce the not-found toast and finish the page.
		ProductDetailsActivity page = open("9999");
		assertEquals("该商品不存在...", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	private ProductDetailsActivity open(String id) {
		ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class,
				new Intent(home, ProductDetailsActivity.class).putExtra("id", id)).setup().get();
		Host.settle();
		return page;
	}

	private static int likeIcon(ProductDetailsActivity page) {
		View like = page.findViewById(R.id.like_btn);
		return Shadows.shadowOf(like.getBackground()).getCreatedFromResId();
	}
}
