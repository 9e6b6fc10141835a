/*
 * Covers the message centre reached from the home page's message button. It checks the centre's
 * rows, the screens each row opens for a guest and for a logged-in user, and the rows added when
 * the list is scrolled to its end. Rows are found through the list's adapter, unwrapped from the
 * header's HeaderViewListAdapter, and tapped by position. The second test first creates community
 * activity with two accounts, so that the logged-in user has a comment and a like to see.
 */
package com.vellarex.haigou.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.msg.bean.MsgBean;
import com.vellarex.haigou.ui.msg.hanfaner.MsgHanFanErActivity;
import com.vellarex.haigou.ui.msg.hanfaner.MsgLikeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void theMessageCentreOpensNoticesAndNewArrivalsAndAsksAGuestToLogInForOrders() {
		MsgActivity centre = openCentre();
		ListView rows = (ListView) centre.findViewById(R.id.msg_list);
		String shown = Host.texts(rows);
		// The exact sequence checks the row order as well as the content: notices, order status
		// with the guest prompt, then new arrivals.
		assertTrue(shown, shown.contains("联系客服|官方公告|2小时前|海淘节开幕|订单状态||登录后查看订单消息|新品到货|5小时前|日本直邮上新|"));

		tapRow(rows, "官方公告");
		OfficialNoticeActivity notices = Host.open(Host.next(centre), OfficialNoticeActivity.class);
		// Notices load asynchronously; waiting for a non-empty adapter avoids counting an empty
		// list.
		Host.settleUntil(() -> items(notices.findViewById(R.id.msg_list)).getCount() > 0);
		assertEquals(5, items(notices.findViewById(R.id.msg_list)).getCount());
		shown = Host.texts(notices.findViewById(R.id.msg_list));
		assertTrue(shown, shown.contains("海淘节开幕") && shown.contains("美妆护肤合集上线"));

		tapRow(rows, "新品到货");
		Intent arrivals = Host.next(centre);
		// The arrivals row passes its id as a long extra; with a default of -1, a missing extra
		// fails the check.
		assertEquals(951L, arrivals.getLongExtra("id_", -1));
		TodaysNewActivity products = Host.open(arrivals, TodaysNewActivity.class);
		Host.settleUntil(() -> Host.texts(products.findViewById(R.id.parent_layout)).length() > 0);
		shown = Host.texts(products.findViewById(R.id.parent_layout));
		assertTrue(shown, shown.startsWith("日本直邮上新|") && shown.contains("明治 雪吻巧克力 抹茶味|"));

		tapRow(rows, "订单状态");
		assertEquals(LoginActivity.class.getName(), Host.next(centre).getComponent().getClassName());
	}

	@Test
	public void aLoggedInUserSeesOrderMessagesAndTheCommunitysCommentsAndLikesOnHerStory() {
		// 小海 posts a story, demo likes and comments on it (from their own phones)
		Host.communityLogin("13800138000", "haigou123");
		// A one-element array lets the anonymous listener hand out the new story's id; it stays
		// null if the post's callback never runs.
		final String[] story = new String[1];
		FeedItem feed = new FeedItem();
		feed.text = "今天买的面膜";
		String photo = StubServer.baseUrl() + "/img/story_mask.png";
		feed.imageUrls.add(new ImageItem(photo, photo, photo));
		CommunityFactory.getCommSDK(RuntimeEnvironment.getApplication()).postFeed(feed,
				new Listeners.SimpleFetchListener<FeedItemResponse>() {
					@Override
					public void onComplete(FeedItemResponse response) {
						story[0] = response.result.id;
					}
				});
		// Settled before switching accounts, so the post completes as the first account and
		// story[0] is set.
		Host.settle();
		Host.communityLogin("13900139000", "demo1234");
		Listeners.SimpleFetchListener<SimpleResponse> ignore = new Listeners.SimpleFetchListener<SimpleResponse>() {
			@Override
			public void onComplete(SimpleResponse response) {
			}
		};
		// The like and the comment are sent as the second account; the shared listener discards
		// both answers.
		CommunityFactory.getCommSDK(RuntimeEnvironment.getApplication()).postLike(story[0], ignore);
		Comment comment = new Comment();
		comment.feedId = story[0];
		comment.text = "好用吗？";
		CommunityFactory.getCommSDK(RuntimeEnvironment.getApplication()).postComment(comment, ignore);
		// Settled before logging back in, so both requests are made as the second account.
		Host.settle();
		Host.communityLogin("13800138000", "haigou123");

		MsgActivity centre = openCentre();
		ListView rows = (ListView) centre.findViewById(R.id.msg_list);
		// Logged in, the order row shows its no-orders message instead of the login prompt; that
		// text comes from a later request, so it is awaited.
		Host.settleUntil(() -> Host.texts(rows).contains("订单状态||暂无订单消息|"));
		assertTrue(Host.texts(rows), Host.texts(rows).contains("订单状态||暂无订单消息|"));
		tapRow(rows, "订单状态");
		assertEquals(OrderStateListActivity.class.getName(), Host.next(centre).getComponent().getClassName());

		tapRow(rows, "韩范儿消息");
		Host.settle();
		MsgHanFanErActivity messages = Host.open(Host.next(centre), MsgHanFanErActivity.class);
		Host.settleUntil(() -> Host.texts(messages.findViewById(R.id.viewPager_home)).contains("好用吗？"));
		String comments = Host.texts(messages.findViewById(R.id.viewPager_home));
		assertTrue(comments, comments.contains("好用吗？"));
		// The likes page is shown only after this tap.
		messages.findViewById(R.id.like_layout).performClick();
		Host.settle();
		android.view.ViewGroup pages = (android.view.ViewGroup) messages.findViewById(R.id.viewPager_home);
		int likes = -1;
		// Searches the pager's pages for the one whose list adapter is a MsgLikeAdapter; likes
		// stays -1 if none is found, which fails the check below.
		for (int i = 0; i < pages.getChildCount(); i++) {
			ListAdapter page = items(pages.getChildAt(i).findViewById(R.id.list));
			if (page instanceof MsgLikeAdapter) {
				likes = page.getCount();
			}
		}
		assertEquals(1, likes);
	}

	@Test
	@Config(qualifiers = "w400dp-h3000dp")
	public void scrollingToTheEndOfTheMessageCentreAddsTheNewArrivals() {
		MsgActivity centre = openCentre();
		MyListView rows = (MyListView) centre.findViewById(R.id.msg_list);
		rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // its end on a tall screen
		Host.settleUntil(() -> items(rows).getCount() > 5);
		// Five starting rows plus four arrivals from the next load give nine.
		assertEquals(9, items(rows).getCount());
		String shown = Host.texts(rows);
		assertTrue(shown, shown.contains("美国直邮上新") && shown.contains("韩国直邮上新"));
	}

	private static MsgActivity openCentre() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		home.findViewById(R.id.home_msg_layout).performClick();
		MsgActivity centre = Host.open(Host.next(home), MsgActivity.class);
		// The centre is ready only once exactly five rows are bound, and every test starts from
		// that count.
		Host.settleUntil(() -> items(centre.findViewById(R.id.msg_list)).getCount() == 5);
		return centre;
	}

	/** Taps the message centre's row of that name (list position = adapter index + 1, the pull header). */
	private static void tapRow(ListView rows, String name) {
		ListAdapter items = items(rows);
		for (int i = 0; i < items.getCount(); i++) {
			if (name.equals(((MsgBean) items.getItem(i)).getName())) {
				// Position and id both get i + 1, so the click skips the header row.
				rows.performItemClick(null, i + 1, i + 1);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static ListAdapter items(android.view.View list) {
		// When the list has header or footer views, the wrapped adapter is returned, so counts and
		// items exclude the header.
		ListAdapter adapter = ((ListView) list).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}
}
