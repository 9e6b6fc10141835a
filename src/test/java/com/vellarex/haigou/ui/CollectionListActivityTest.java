package com.vellarex.haigou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.discovery.DiscoveryActivity;
import com.vellarex.haigou.ui.mylike.MyLikeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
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
		Activity list = open(new Intent(RuntimeEnvironment.getApplication(), CollectionListActivity.class));
		String shown = texts(list);
		assertTrue(shown, shown.contains("日本药妆必买清单") && shown.contains("宝妈囤货指南"));
		Intent theme = tapRow(list, "宝妈囤货指南");
		assertEquals(CollectionDetailsActivity.class.getName(), theme.getComponent().getClassName());
		assertEquals("602", theme.getStringExtra("id"));

		Activity details = open(theme);
		shown = texts(details);
		assertTrue(shown, shown.contains("奶粉纸尿裤一次买齐") && shown.contains("贝亲 宽口径玻璃奶瓶 240ml"));
		View milk = rowOf(text(details, "爱他美 婴幼儿配方奶粉 800g"));
		milk.findViewById(R.id.like_btn).performClick(); // logged out: the login screen
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		Host.login("13800138000", "haigou123");
		milk.findViewById(R.id.like_btn).performClick();
		Host.settle();
		milk.findViewById(R.id.buy_btn).performClick();
		Intent product = next();
		assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1006", product.getStringExtra("id"));

		Activity likes = open(new Intent(RuntimeEnvironment.getApplication(), MyLikeActivity.class));
		View liked = rowOf(text(likes, "爱他美 婴幼儿配方奶粉 800g"));
		AbsListView likeList = (AbsListView) liked.getParent();
		likeList.getOnItemLongClickListener().onItemLongClick(likeList, liked, likeList.getPositionForView(liked), 0); // a long press
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(texts(likes), texts(likes).contains("还没有喜欢的商品"));
		shown = texts(open(new Intent(RuntimeEnvironment.getApplication(), MyLikeActivity.class)));
		assertTrue(shown, shown.contains("还没有喜欢的商品") && !shown.contains("爱他美"));
	}

	@Test
	public void discoveryShowsTwoWallsAndAnItemOpensItsProduct() {
		Activity wall = open(new Intent(RuntimeEnvironment.getApplication(), DiscoveryActivity.class));
		String left = texts(wall);
		assertTrue(left, left.contains("亚马逊 Kindle Paperwhite 电子书阅读器"));
		wall.findViewById(R.id.right_button).performClick();
		Host.settle();
		String right = texts(wall);
		assertNotEquals(left, right);
		View item = rowOf(text(wall, "[8.6折] 亚马逊 Kindle Paperwhite 电子书阅读器"));
		item.findViewById(R.id.top_show).performClick();
		Intent product = next();
		assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1021", product.getStringExtra("id"));
	}

	private static Activity open(Intent intent) {
		try {
			Activity screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			Host.settle();
			return screen;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Intent tapRow(Activity screen, String text) {
		View row = rowOf(text(screen, text));
		AbsListView list = (AbsListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		return next();
	}

	private static Intent next() {
		Host.settle();
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("nothing started", next != null);
		return next;
	}

	private static View rowOf(View view) {
		while (!(view.getParent() instanceof AbsListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static TextView text(Activity screen, String text) {
		TextView found = find(screen.getWindow().getDecorView(), text);
		if (found == null) {
			throw new AssertionError("no " + text + " in " + texts(screen));
		}
		return found;
	}

	private static TextView find(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String texts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	private static String texts(View root) {
		StringBuilder shown = new StringBuilder();
		if (root instanceof TextView && root.isShown()) {
			shown.append(((TextView) root).getText()).append('|');
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				shown.append(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return shown.toString();
	}
}
