/*
 * Drives the product page of one flash-sale item, id 1005, through one long scenario. The page is
 * built by open() from the home activity set up before each test, and its visible texts are
 * checked. The test then taps the photos, buy and like, and checks the comment tab while logged
 * out. After Host.login it posts a comment through CommentActivity. The rest runs on a newly built
 * page, so that the like, the comment count and the report dialog reflect the logged-in user and
 * the posted comment.
 */
package com.vellarex.haigou.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.TobuyActivity;
import com.vellarex.haigou.ui.comment.CommentActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.imageviewer.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpecialProductDetailsActivityTest {

	/**
	 * Source context for the intents that open() builds; it is set up anew before each test.
	 */
	private HomePageActivity home;

	@Before
	public void setUp() {
		// Host.start runs before any activity is built, and the home is settled before the test
		// begins, so pages opened from it start from a finished home.
		Host.start();
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
	}

	/** A special product's page: photos, price, buying, like; a comment posted shows in its tab and is reported. */
	@Test
	public void theSpecialProductPageShowsItsCommentsTabAndTakesLikesAndReports() {
		SpecialProductDetailsActivity page = open("1005");
		String shown = Host.texts(page.getWindow().getDecorView());
		// Host.texts joins the visible texts with '|' (the indicator check strips them), so this
		// pins the order at the top of the page: title, name, current price, then former price.
		assertTrue(shown, shown.startsWith("商品详情|魅可 MAC 子弹头口红|$15.0|$19.0|"));
		assertTrue(shown, shown.contains("|限时特卖商品不支持无理由退货|"));
		ViewPager photos = (ViewPager) page.findViewById(R.id.special_image_slide_page);
		((ViewGroup) photos.getChildAt(0)).getChildAt(0).performClick();
		ImagePagerActivity pictures = Host.open(Host.next(page), ImagePagerActivity.class);
		assertEquals("1/3", Host.texts(pictures.findViewById(R.id.indicator)).replace("|", ""));
		page.findViewById(R.id.special_buy_it).performClick();
		// A default of -1 makes a missing xd_from extra fail, rather than matching by accident.
		assertEquals(1, Host.open(Host.next(page), TobuyActivity.class).getIntent().getIntExtra("xd_from", -1));
		page.findViewById(R.id.like_btn).performClick();
		// Still logged out, so the like only routes to the login screen.
		assertEquals(LoginActivity.class.getName(), Host.next(page).getComponent().getClassName());
		showComments(page);
		assertTrue(Host.texts(page.getWindow().getDecorView()).contains("|商品评论(0)|暂无评论|"));

		// From here on a user is logged in, so the comment count opens CommentActivity instead of
		// the login.
		Host.login("13800138000", "haigou123");
		page.findViewById(R.id.special_comments_count).performClick();
		CommentActivity comments = Host.open(Host.next(page), CommentActivity.class);
		Host.settle();
		((EditText) comments.findViewById(R.id.etContent)).setText("颜色很正");
		Host.tap(comments.getWindow().getDecorView(), "发表");
		Host.settle();

		// A page built after the post loads the comment and the like state that belong to the
		// logged-in user.
		page = open("1005");
		page.findViewById(R.id.like_btn).performClick();
		Host.settle();
		// The like's success is read from the drawable resource that the button's background was
		// created from.
		assertEquals(R.drawable.bl_sd_icon_like_02, Shadows.shadowOf(page.findViewById(R.id.like_btn).getBackground()).getCreatedFromResId());
		showComments(page);
		assertTrue(Host.texts(page.getWindow().getDecorView()).contains("|商品评论(1)|小海|"));
		ListView list = (ListView) page.findViewById(R.id.special_comt_list);
		// The listener is called directly with a null row view and position 1. This works only
		// while the listener reads the position alone.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Runs the full lifecycle with the id extra and settles before returning, so callers read a
	 * loaded page.
	 */
	private SpecialProductDetailsActivity open(String id) {
		SpecialProductDetailsActivity page = Robolectric.buildActivity(SpecialProductDetailsActivity.class,
				new Intent(home, SpecialProductDetailsActivity.class).putExtra("id", id)).setup().get();
		Host.settle();
		return page;
	}

	/**
	 * The comments are the tab at index 2 of the TabHost's widget. Clicking that tab view switches
	 * to it, and settling lets the list fill.
	 */
	private static void showComments(SpecialProductDetailsActivity page) {
		((TabHost) page.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
		Host.settle();
	}
}
