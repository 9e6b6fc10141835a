/*
 * Checks SearchHistoryUtils' order and limit: searching a word again moves it to the end instead
 * of storing it twice, and the list is trimmed to MAX_COUNT.
 */
package com.vellarex.haigou.ui.searchview;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryUtilsTest {

	@Test
	public void searchingAgainMovesTheWordToTheEndAndTheOldestGoesPastTheLimit() {
		SearchHistoryUtils history = new SearchHistoryUtils(RuntimeEnvironment.getApplication());
		history.insertSearchHistoryRecord("面膜");
		history.insertSearchHistoryRecord("奶粉");
		history.insertSearchHistoryRecord("面膜");
		assertEquals(Arrays.asList("奶粉", "面膜"), history.getSearchHistoryList());

		for (int i = 0; i < SearchHistoryUtils.MAX_COUNT; i++) {
			history.insertSearchHistoryRecord("word" + i);
		}
		List<String> list = history.getSearchHistoryList();
		assertEquals(SearchHistoryUtils.MAX_COUNT, list.size());
		// Two earlier words plus MAX_COUNT new ones exceed the limit by two, so both earlier words
		// are gone and word0 is first.
		assertEquals("word0", list.get(0));
	}
}
