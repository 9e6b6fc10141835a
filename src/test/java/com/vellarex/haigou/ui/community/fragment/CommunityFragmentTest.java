/*
 * Drives the community tab from the home page through its screens, with topics and recommendations
 * set in CommStore and feeds posted by their authors through post(). Each test logs in, posts,
 * opens the home page and switches tabs with rb_category. It then follows intents with Host.next
 * into new screens and reads their joined row texts with Host.rows. Rebuilding a screen from the
 * same intent shows what the service holds after an action. community() is the shared way to reach
 * the followed-feeds page, and post() returns only once the service has answered.
 */
package com.vellarex.haigou.ui.community.fragment;

import static com.vellarex.haigou.Host.clickTitleRight;
import static com.vellarex.haigou.Host.next;
import static com.vellarex.haigou.Host.row;
import static com.vellarex.haigou.Host.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommStore;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.utils.CommonUtils;
import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.topic.FeedActivity;
import com.vellarex.haigou.ui.topic.TopicFirstActivity;
import com.vellarex.haigou.ui.topic.TopicSecondActivity;
import com.vellarex.haigou.utils.NetUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The community tab (tab 1) as a user goes through it: the topic page with its recommended topics
 * and users, a topic's feeds in both layouts, a story (like, follow, comment, delete one's own),
 * the talent list, users' pages with their follows and fans, and the followed-feeds page. The
 * community's topics and recommendations come from its console (CommStore), as no app screen makes
 * them; feeds are posted through the community service as their authors.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void topicPageShowsRecommendedTopicsAndUsersAndATopicCardOpensItsFeedsInBothLayouts() {
		// The first topic carries a JSON extra whose subtitle its topic page shows; the second
		// topic has none.
		Topic skin = CommStore.get().addTopic("t1", "护肤", "{\"subtitle\":\"补水心得\"}", true);
		Topic makeup = CommStore.get().addTopic("t2", "彩妆", null, true);
		Host.communityLogin("13900139000", "demo1234");
		// Two feeds go into the first topic and one into the second, and only the first feed is
		// recommended.
		FeedItem first = post("补水面膜很好用", skin);
		post("今天买的口红", makeup);
		post("防晒也要做好", skin);
		CommStore.get().recommendFeed(first.id);
		CommStore.get().recommendUser("10002");

		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		home.findViewById(R.id.rb_category).performClick();
		Host.settle();
		ViewPager topics = (ViewPager) home.findViewById(R.id.view_pager_help);
		// Two topics give two pages in the pager, in the order they were added.
		assertEquals(2, topics.getAdapter().getCount());
		assertEquals("护肤", topics.getAdapter().getPageTitle(0));
		TextView daren = (TextView) home.findViewById(R.id.daren_name);
		assertEquals("海淘达人", daren.getText().toString());

		home.findViewById(R.id.oeration_iamgeview_right).performClick();
		assertEquals(TalentListActivity.class.getName(), next(home).getComponent().getClassName());

		// The card image on the first pager page opens that topic's feed page.
		topics.getChildAt(0).findViewById(R.id.imageView).performClick();
		Intent next = next(home);
		assertEquals(TopicSecondActivity.class.getName(), next.getComponent().getClassName());
		Activity topic = Robolectric.buildActivity(TopicSecondActivity.class, next).setup().get();
		Host.settle();
		View feeds = topic.findViewById(R.id.topic_second_listview);
		// The first layout shows the topic header with its feed count of 2 and only the
		// recommended feed, so the other feed must be absent.
		assertTrue(rows(feeds), rows(feeds).contains("护肤|补水心得|2|晒单|")
				&& rows(feeds).contains("补水面膜很好用") && !rows(feeds).contains("防晒也要做好"));
		topic.findViewById(R.id.tab2).performClick();
		Host.settle();
		// The second layout lists both of the topic's feeds, newest first, each with counts of 0,
		// and marks the recommended one.
		assertTrue(rows(feeds), rows(feeds).contains("防晒也要做好|0|0|精选|补水面膜很好用|0|0|"));

		clickTitleRight(topic);
		next = Shadows.shadowOf(topic).getNextStartedActivity();
		assertEquals(TopicFirstActivity.class.getName(), next.getComponent().getClassName());
		Activity other = Robolectric.buildActivity(TopicFirstActivity.class, next).setup().get();
		Host.settle();
		String shown = rows(other.findViewById(R.id.listview));
		assertTrue(shown, shown.contains("海淘达人|刚刚|防晒也要做好|") && shown.contains("海淘达人|刚刚|补水面膜很好用|精选|"));
		// The feed posted only to the other topic must not appear among these.
		assertTrue(shown, !shown.contains("今天买的口红"));
	}

	@Test
	public void aHotFeedOpensItsStoryWhereAUserLikesFollowsTheAuthorCommentsAndDeletesOwnFeed() {
		Host.communityLogin("13900139000", "demo1234");
		// The first feed is posted as another user and the second as the logged-in user, so only
		// the second can be deleted below.
		FeedItem theirs = post("补水面膜很好用");
		Host.communityLogin("13800138000", "haigou123");
		FeedItem mine = post("我的防晒心得");
		CommStore.get().recommendFeed(theirs.id);
		CommStore.get().recommendFeed(mine.id);

		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		home.findViewById(R.id.rb_category).performClick();
		Host.settle();
		AdapterView<?> hot = (AdapterView<?>) home.findViewById(R.id.umeng_comm_feed_listview);
		Host.tap(row(hot, "补水面膜很好用"), "补水面膜很好用");
		Intent next = next(home);
		assertEquals(FeedActivity.class.getName(), next.getComponent().getClassName());
		Activity story = Robolectric.buildActivity(FeedActivity.class, next).setup().get();
		Host.settle();
		// Like and follow are both tapped before a single settle; the checks expect a like count
		// of 0 + 1 = 1 and the followed label.
		story.findViewById(R.id.like_layout).performClick();
		story.findViewById(R.id.followuser).performClick();
		Host.settle();
		assertEquals("1", ((TextView) story.findViewById(R.id.like_count)).getText().toString());
		assertEquals("已关注", ((TextView) story.findViewById(R.id.followuser)).getText().toString());
		story.findViewById(R.id.eit_comment).performClick();
		Host.settle();
		Dialog box = ShadowDialog.getLatestDialog();
		// Sending from an empty box only gives a toast; the comment count below is 1, not 2.
		box.findViewById(R.id.txt_dialog_commit).performClick();
		assertEquals("评论不可以为空哦~~", ShadowToast.getTextOfLatestToast());
		((EditText) box.findViewById(R.id.edt_dialog_content)).setText("赞");
		box.findViewById(R.id.txt_dialog_commit).performClick();
		Host.settle();
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertEquals("评论  (1)", ((TextView) story.findViewById(R.id.comment_count)).getText().toString());
		assertTrue(rows(story.findViewById(R.id.feed_comments)), rows(story.findViewById(R.id.feed_comments)).contains("赞"));

		// what the service now holds, as the story shows it when opened again
		story = Robolectric.buildActivity(FeedActivity.class, next).setup().get();
		Host.settle();
		String shown = rows(story.findViewById(R.id.feed_comments));
		assertTrue(shown, shown.contains("已关注|补水面膜很好用|1|评论  (1)") && shown.contains("小海|刚刚|赞"));

		Host.tap(row(hot, "我的防晒心得"), "我的防晒心得");
		next = next(home);
		story = Robolectric.buildActivity(FeedActivity.class, next).setup().get();
		Host.settle();
		// On the user's own feed, the title's right button offers deletion in a popup window.
		clickTitleRight(story);
		PopupWindow delete = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		delete.getContentView().findViewById(R.id.delete).performClick();
		Host.settle();
		assertTrue(story.isFinishing());
		assertEquals(100001, Shadows.shadowOf(story).getResultCode());
		// Opening the deleted feed again gives a toast and closes the screen.
		story = Robolectric.buildActivity(FeedActivity.class, next).setup().get();
		Host.settle();
		assertEquals("feed已删除", ShadowToast.getTextOfLatestToast());
		assertTrue(story.isFinishing());
	}

	@Test
	public void theFollowPageGuidesToTheTalentListWhereAFollowFillsItAndAUserPageShowsFeedsCountsAndFans() {
		Host.communityLogin("13900139000", "demo1234");
		post("补水面膜很好用");
		post("今天买的口红");
		// The other user posts two feeds and is recommended; then the session switches to the user
		// who will follow.
		CommStore.get().recommendUser("10002");
		Host.communityLogin("13800138000", "haigou123");

		Activity home = community();
		// With no follows yet, the follow page offers a button to the talent list.
		home.findViewById(R.id.go_guanzhu_btn).performClick();
		Host.settle();
		Intent next = next(home);
		assertEquals(TalentListActivity.class.getName(), next.getComponent().getClassName());
		Activity talents = Robolectric.buildActivity(TalentListActivity.class, next).setup().get();
		Host.settle();
		AdapterView<?> list = (AdapterView<?>) talents.findViewById(R.id.talent_umeng_comm_feed_listview);
		View them = row(list, "海淘达人");
		them.findViewById(R.id.umeng_comm_active_user_togglebutton).performClick();
		Host.settle();
		// After the follow, the row shows one fan, no likes and the followed label.
		assertTrue(rows(list), rows(list).contains("海淘达人|粉丝|1|赞|0|已关注"));

		them.findViewById(R.id.umeng_comm_active_user_icon).performClick();
		next = next(talents);
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
		Host.settle();
		String shown = rows(page.findViewById(R.id.umeng_posted_feed_listview));
		// The user page shows the follow state, 2 posts, 0 follows and 1 fan, then the feeds
		// newest first.
		assertTrue(shown, shown.contains("海淘达人|已关注|2|帖子|0|关注|1|粉丝|\n今天买的口红|0|0|\n补水面膜很好用|"));
		// On another user's page, the fans link opens a list titled for that user's fans.
		page.findViewById(R.id.umeng_comm_friends).performClick();
		Activity fans = Robolectric.buildActivity(UserInfoFollowedCountActivity.class, next(page)).setup().get();
		Host.settle();
		assertEquals("Ta的粉丝", ((TextView) fans.findViewById(R.id.title_txt_pageTitle)).getText().toString());
		View fan = row(fans.findViewById(R.id.followed_umeng_comm_feed_listview), "小海");
		fan.findViewById(R.id.umeng_comm_active_user_icon).performClick();
		Activity own = Robolectric.buildActivity(UserInfoActivity.class, next(fans)).setup().get();
		Host.settle();
		shown = rows(own.findViewById(R.id.umeng_posted_feed_listview));
		// The follower's own page shows no posts, one follow and no fans.
		assertTrue(shown, shown.contains("小海|0|帖子|1|关注|0|粉丝|"));
		own.findViewById(R.id.followuser).performClick();
		Activity follows = Robolectric.buildActivity(UserInfoFollowedCountActivity.class, next(own)).setup().get();
		Host.settle();
		assertEquals("我的关注", ((TextView) follows.findViewById(R.id.title_txt_pageTitle)).getText().toString());
		assertTrue(rows(follows.findViewById(R.id.followed_umeng_comm_feed_listview)).contains("海淘达人|粉丝|1|"));

		home = community();
		AdapterView<?> followed = (AdapterView<?>) home.findViewById(R.id.fallowed_umeng_comm_feed_listview);
		shown = rows(followed);
		// After the follow, the followed-feeds page lists both of that user's feeds.
		assertTrue(shown, shown.contains("今天买的口红") && shown.contains("补水面膜很好用"));
		// Tapping the author's name in a feed row opens that author's page.
		Host.tap(row(followed, "今天买的口红"), "海淘达人");
		page = Robolectric.buildActivity(UserInfoActivity.class, next(home)).setup().get();
		Host.settle();
		// Tapping follow on a user who is already followed unfollows: the label returns to "+ 关注"
		// and the fans drop from 1 to 0.
		page.findViewById(R.id.umeng_comm_user_follow).performClick();
		Host.settle();
		shown = rows(page.findViewById(R.id.umeng_posted_feed_listview));
		assertTrue(shown, shown.contains("海淘达人|+ 关注|2|帖子|0|关注|0|粉丝|"));
	}

	@Test
	public void withoutAShopLoginPostingLikingAndFollowingOpenTheLoginAndFollowNobody() {
		Host.communityLogin("13900139000", "demo1234");
		FeedItem theirs = post("补水面膜很好用");
		CommStore.get().recommendFeed(theirs.id);
		CommStore.get().recommendUser("10002");
		// Clearing the shop cookie and logging out of the community leave no session for the
		// screens below.
		NetUtil.clearCookie(RuntimeEnvironment.getApplication());
		CommonUtils.logout();

		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		home.findViewById(R.id.rb_category).performClick();
		Host.settle();
		home.findViewById(R.id.umeng_comm_new_post_btn).performClick();
		Intent next = next(home);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// A "community_from" of 5 marks a login asked for by the new-post button.
		assertEquals(5, next.getIntExtra("community_from", 0));
		View hot = row(home.findViewById(R.id.umeng_comm_feed_listview), "补水面膜很好用");
		hot.findViewById(R.id.umeng_comm_like_tv).performClick();
		assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());

		home.findViewById(R.id.more_daren_button).performClick();
		Activity talents = Robolectric.buildActivity(TalentListActivity.class, next(home)).setup().get();
		Host.settle();
		row(talents.findViewById(R.id.talent_umeng_comm_feed_listview), "海淘达人")
				.findViewById(R.id.umeng_comm_active_user_togglebutton).performClick();
		next = next(talents);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// For a follow attempt, the login intent carries "followed_status" set to true.
		assertTrue(next.getBooleanExtra("followed_status", false));
		talents = Robolectric.buildActivity(TalentListActivity.class).setup().get();
		Host.settle();
		// A fresh talent list shows no fans and no followed label, so nothing was followed.
		assertTrue(rows(talents.findViewById(R.id.talent_umeng_comm_feed_listview)).contains("海淘达人|粉丝|0|赞|0|关注|"));
	}

	/** The app from its start page, on the community tab's followed-feeds page. */
	public static Activity community() {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		home.findViewById(R.id.rb_category).performClick();
		Host.settle();
		// The segment is found by its shown text "关注".
		Host.tap(home.findViewById(R.id.umeng_comm_segment_view), "关注");
		Host.settle();
		// the page loads by itself when first shown; a pull refreshes it
		((MyListView) home.findViewById(R.id.fallowed_umeng_comm_feed_listview)).startRefresh(true);
		Host.settle();
		return home;
	}

	public static FeedItem post(String text, Topic... topics) {
		FeedItem feed = new FeedItem();
		feed.text = text;
		// When no topics are passed, the feed is posted without any.
		for (Topic topic : topics) {
			feed.topics.add(topic);
		}
		// A one-element array holds the result, because the callback cannot assign a local
		// variable.
		final FeedItem[] posted = new FeedItem[1];
		CommunityFactory.getCommSDK(RuntimeEnvironment.getApplication()).postFeed(feed,
				new Listeners.SimpleFetchListener<FeedItemResponse>() {
					@Override
					public void onComplete(FeedItemResponse response) {
						posted[0] = response.result;
					}
				});
		// Waits until the callback has run and returns the feed as the service sent it back; the
		// tests use its id to recommend it.
		Host.waitUntil(() -> posted[0] != null);
		return posted[0];
	}
}
