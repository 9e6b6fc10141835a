/*
 * Shows the talent-list fragment for one topic inside a bare FragmentActivity and checks its order
 * and its follow button. setUp adds the topic and has two community users post in it, two feeds
 * and one. show() builds a fresh host on each call, so the second call reads the follow state back
 * instead of reusing the old views.
 */
package com.vellarex.haigou.ui.community.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommStore;
import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Nothing in this version hosts the "达人推荐" fragment: the host shows it as its factory makes it. */
@RunWith(RobolectricTestRunner.class)
public class ActiveUserFragmentTest {

	private Topic topic;

	@Before
	public void setUp() {
		Host.start();
		// The topic is kept in a field, so setUp's posts and every show() use the same one.
		topic = CommStore.get().addTopic("31", "海淘晒单", "", true);
		Host.communityLogin("13900139000", "demo1234");
		CommunityFragmentTest.post("奶粉到了", topic);
		CommunityFragmentTest.post("面膜很好用", topic);
		Host.communityLogin("13800138000", "haigou123");
		// With two posts against one, the first user is expected in row 0 and the logged-in user
		// in row 1.
		CommunityFragmentTest.post("口红试色", topic);
	}

	@Test
	public void theTopicsMostActivePostersAreListedAndOneIsFollowed() {
		ListView list = show();
		assertEquals("海淘达人", name(list, 0));
		assertEquals("小海", name(list, 1));
		ToggleButton follow = (ToggleButton) row(list, 0).findViewById(R.id.umeng_comm_active_user_togglebutton);
		assertFalse(follow.isChecked());
		follow.performClick();
		Host.settle();
		assertTrue(follow.isChecked());
		// shown again, the list has it from the service
		list = show();
		assertTrue(((ToggleButton) row(list, 0).findViewById(R.id.umeng_comm_active_user_togglebutton)).isChecked());
	}

	private ListView show() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, ActiveUserFragment.newActiveUserFragment(topic)).commit();
		// Runs the commit at once, so the fragment's views exist before the list is looked up.
		host.getSupportFragmentManager().executePendingTransactions();
		Host.settle();
		ListView list = (ListView) host.findViewById(R.id.talent_umeng_comm_feed_listview);
		return list;
	}

	/** The row of the index-th user (row 0 is the list's pull header). */
	private static View row(ListView list, int index) {
		// Skips the header and offsets by the first visible position: with nothing scrolled, index
		// 0 is child 1.
		return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
	}

	private static String name(ListView list, int index) {
		return ((TextView) row(list, index).findViewById(R.id.umeng_comm_active_user_name)).getText().toString();
	}
}
