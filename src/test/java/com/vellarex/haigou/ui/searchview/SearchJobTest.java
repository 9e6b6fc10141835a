/*
 * Runs the search screens as a user would: the home search box, a word's results shown as a wall
 * and as a list, sorted and paged, and the search history kept, replayed and deleted. The helpers
 * type a word and tap search, confirm the latest alert dialog, read the first product ID of a
 * model list and synthesize an upward drag. Results are checked through the adapters' static
 * mModels lists. Host.next returns null when nothing new was started, which the assertNull checks
 * rely on.
 */
package com.vellarex.haigou.ui.searchview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

	@Before
	public void setUp() {
		Host.start();
	}

	/** Home's search box, a word, its results as a wall and a list, sorted both ways, one page more. */
	@Test
	public void searchingFromHomeShowsSortsAndPagesTheResults() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		home.findViewById(R.id.home_search).performClick();
		SearchNewActivity search = Host.open(Host.next(home), SearchNewActivity.class);
		Host.settle();
		// The hot words show on the search screen before anything is searched.
		assertTrue(Host.texts(search.getWindow().getDecorView()).contains("面膜|奶粉|资生堂|鱼油|"));

		search(search, "直邮");
		SearchResultsActivity results = Host.open(Host.next(search), SearchResultsActivity.class);
		Host.settle();
		assertTrue(Host.texts(results.findViewById(R.id.layout_title)).contains("直邮"));
		// The wall starts with a page of 10; five swipes are sent before settling, after which it
		// holds 17, seven more.
		assertEquals(10, SearchResultstemWallAdapter.mModels.size());
		View wall = results.findViewById(R.id.pul_wall_list);
		for (int i = 0; i < 5; i++) {
			swipeUp(wall);
		}
		Host.settle();
		assertEquals(17, SearchResultstemWallAdapter.mModels.size());

		// Switching to list mode shows like_list and hides the wall.
		results.findViewById(R.id.mode_change_button_list).performClick();
		Host.settle();
		assertEquals(View.VISIBLE, results.findViewById(R.id.like_list).getVisibility());
		assertEquals(View.GONE, wall.getVisibility());
		// Each sort button starts a fresh load, so the screen is settled before the first product
		// is read; the plain and low buttons of each sort give different first products.
		results.findViewById(R.id.sale_price_linear_normal).performClick();
		Host.settle();
		assertEquals("1015", first(SearchResultsListItemAdapter.mModels));
		results.findViewById(R.id.sale_price_linear_low).performClick();
		Host.settle();
		assertEquals("1012", first(SearchResultsListItemAdapter.mModels));
		results.findViewById(R.id.sale_count_linear_normal).performClick();
		Host.settle();
		assertEquals("1006", first(SearchResultsListItemAdapter.mModels));
		results.findViewById(R.id.sale_count_linear_low).performClick();
		Host.settle();
		assertEquals("1015", first(SearchResultsListItemAdapter.mModels));

		// rows follow the pull header and the sort header: row 2 is the first product, a special one
		ListView list = (ListView) results.findViewById(R.id.like_list);
		list.performItemClick(null, 2, 0);
		Intent product = Host.next(results);
		assertEquals(SpecialProductDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1015", product.getStringExtra("id"));
		// Position 11, less the two header rows, is model 9.
		list.performItemClick(null, 11, 0);
		assertEquals(SearchResultsListItemAdapter.mModels.get(9).getItemID(), Host.next(results).getStringExtra("id"));
		list.performItemClick(null, 1, 0); // the sort header opens nothing
		assertNull(Host.next(results));
	}

	/** History: kept newest first, a row searches again, long-press deletes one, clear empties it. */
	@Test
	public void historyIsKeptAndDeletedAndAnEmptyWordIsNotSearched() {
		ActivityController<SearchNewActivity> screen = Robolectric.buildActivity(SearchNewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchNewActivity.class)).setup();
		SearchNewActivity search = screen.get();
		Host.settle();
		// With no stored history, the empty-history view shows.
		assertEquals(View.VISIBLE, search.findViewById(R.id.rlSearchHistoryErr).getVisibility());

		// A word made only of spaces starts nothing.
		search(search, "   ");
		assertNull(Host.next(search));
		search(search, "面膜");
		// Popping the 面膜 intent makes the next Host.next return the intent for the word after it.
		Host.next(search);
		search(search, "火星特产");
		SearchResultsActivity none = Host.open(Host.next(search), SearchResultsActivity.class);
		Host.settle();
		assertEquals(View.VISIBLE, none.findViewById(R.id.empty_view).getVisibility());
		// With no results, the empty view shows and the list-mode button is hidden.
		assertEquals(View.GONE, none.findViewById(R.id.mode_change_button_list).getVisibility());

		// The lifecycle round trip makes the screen pick up the two words searched since it was
		// created.
		screen.pause().stop().restart().start().resume(); // back from the results
		ListView history = (ListView) search.findViewById(R.id.lstSearchScene);
		// The adapter has two rows besides the history, so 2 entries remain: the blank word was
		// not stored, and the newest entry is item 1.
		assertEquals(2, history.getAdapter().getCount() - 2);
		assertEquals("火星特产", history.getAdapter().getItem(1));
		history.performItemClick(null, 2, 0);
		assertEquals("面膜", Host.next(search).getStringExtra("content"));

		// The long-click listener is called directly on position 1, the newest word; the dialog
		// must be confirmed before that word is deleted.
		history.getOnItemLongClickListener().onItemLongClick(history, null, 1, 0);
		confirm();
		assertEquals(1, history.getAdapter().getCount() - 2);
		assertEquals("面膜", history.getAdapter().getItem(1));
		search.findViewById(R.id.btnClearSearchHistory).performClick();
		confirm();
		assertEquals(View.VISIBLE, search.findViewById(R.id.rlSearchHistoryErr).getVisibility());
		// Clearing empties what is stored as well as the list on screen.
		assertTrue(new SearchHistoryUtils(search).getSearchHistoryList().isEmpty());

		Host.tap(search.getWindow().getDecorView(), "资生堂");
		assertEquals("资生堂", Host.next(search).getStringExtra("content"));
		((EditText) search.findViewById(R.id.etSearch)).setText("");
		// An empty box turns the search button into 取消, which closes the screen instead of
		// searching.
		assertEquals("取消", ((TextView) search.findViewById(R.id.btnSearch)).getText().toString());
		search.findViewById(R.id.btnSearch).performClick();
		assertTrue(search.isFinishing());
	}

	private static void search(SearchNewActivity search, String word) {
		((EditText) search.findViewById(R.id.etSearch)).setText(word);
		search.findViewById(R.id.btnSearch).performClick();
	}

	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Settling after the tap lets the deletion and the list refresh finish before the caller
		// checks.
		Host.settle();
	}

	private static String first(List<ProductBean> shown) {
		return shown.get(0).getItemID();
	}

	/** A finger drawn from the list's bottom to its top. */
	private static void swipeUp(View list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		// The drag starts 5 px above the bottom edge. With a 1000 px list the moves step up by 99
		// px, from 995 to 5 at the tenth step, where ACTION_UP lands.
		float y = list.getHeight() - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
					y - i * (list.getHeight() - 10) / 10f, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 5, 0));
	}
}
