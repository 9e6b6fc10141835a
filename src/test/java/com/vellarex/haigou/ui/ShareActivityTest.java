/*
 * Covers three share flows. A product is shared to platforms that refuse it and is then posted to
 * the community. A feed is shared from its story and from the followed list. WeChat's answers
 * arrive at WXEntryActivity. Each panel is built from the captured intent, and a new panel is
 * built for every tap because a tap may finish it. Community posts are checked through helpers of
 * other test classes that read a user's feeds. MyApplication.shareBack is static state that only
 * an OK answer to the spread share of type 5 leaves true.
 */
package com.vellarex.haigou.ui;

import static com.vellarex.haigou.Host.clickRow;
import static com.vellarex.haigou.Host.clickTitleRight;
import static com.vellarex.haigou.Host.next;
import static com.vellarex.haigou.Host.row;
import static com.vellarex.haigou.Host.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommStore;
import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.community.fragment.CommunityFragmentTest;
import com.vellarex.haigou.ui.createfeed.CreateMyFeedActivity;
import com.vellarex.haigou.ui.createfeed.CreateMyFeedActivityTest;
import com.vellarex.haigou.ui.createfeed.SelectTopicActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.topic.FeedActivity;
import com.vellarex.haigou.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Sharing a product, a feed and a paid order's spread: the platforms' stand-ins report that nothing
 * was shared; the community share posts for real through the community service; WeChat's answer
 * comes back to WXEntryActivity as the intent WeChat sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void aProductGoesToThePlatformsThatShareNothingAndIntoTheCommunityAsAPostShowingIt() {
		// A topic is added to the store so the topic grid has a row 0 to pick.
		CommStore.get().addTopic("t1", "晒单", null, true);
		Host.communityLogin("13800138000", "haigou123");
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("id", "1001");
		Activity product = Robolectric.buildActivity(ProductDetailsActivity.class, tile).setup().get();
		Host.settle();
		((ViewGroup) Host.views(product.getWindow().getDecorView(), 0, "商品详情").get(0).getParent()).getChildAt(2).performClick();
		// The share button is the third child of the title row holding 商品详情. It must start
		// ShareActivity with FROM set to 1.
		Intent share = next(product);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(1, share.getIntExtra(ShareActivity.FROM, 0));

		// Both platforms report -101 without authorisation. The 微信好友 panel finishes, while the
		// QQ空间 panel stays open.
		for (String platform : new String[] {"微信好友", "QQ空间"}) {
			Activity panel = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
			Host.tap(panel.getWindow().getDecorView(), platform);
			Host.settle();
			assertEquals(platform, "分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());
			assertEquals(platform, !"QQ空间".equals(platform), panel.isFinishing());
		}

		Activity panel = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		Host.tap(panel.getWindow().getDecorView(), "晒到社区");
		// The community share must finish the panel and start CreateMyFeedActivity.
		Host.waitUntil(panel::isFinishing);
		Intent next = next(panel);
		assertEquals(CreateMyFeedActivity.class.getName(), next.getComponent().getClassName());
		Activity create = Robolectric.buildActivity(CreateMyFeedActivity.class, next).setup().get();
		Host.settle();
		create.findViewById(R.id.layout_topic).performClick();
		Activity topics = Robolectric.buildActivity(SelectTopicActivity.class, next(create)).setup().get();
		Host.settle();
		clickRow(topics.findViewById(R.id.gridview), 0);
		// The topic screen's result code and intent are handed back to the create screen, as the
		// system would do when that screen finishes.
		Shadows.shadowOf(create).receiveResult(topics.getIntent(), Shadows.shadowOf(topics).getResultCode(),
				Shadows.shadowOf(topics).getResultIntent());
		clickTitleRight(create);
		Host.waitUntil(create::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// The newest feed of user 10001 must hold one image, and its story must list the product
		// and its price under 相关商品.
		FeedItem posted = CreateMyFeedActivityTest.feedsOf("10001").get(0);
		assertEquals(1, posted.imageUrls.size());
		Activity story = Robolectric.buildActivity(FeedActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class).putExtra("feedBean", posted)).setup().get();
		Host.settle();
		String shown = rows(story.findViewById(R.id.feed_comments));
		assertTrue(shown, shown.contains("|相关商品|资生堂 红腰子精华液|9800|"));
	}

	@Test
	public void aFeedGoesFromItsStoryToAPlatformAndFromTheFollowedListIntoTheCommunity() {
		// Another account posts first. Then 13800138000 logs in and follows 10002, and the post
		// must appear in that user's followed list.
		Host.communityLogin("13900139000", "demo1234");
		FeedItem theirs = CommunityFragmentTest.post("补水面膜很好用");
		Host.communityLogin("13800138000", "haigou123");
		CreateMyFeedActivityTest.follow("10002");

		Activity home = CommunityFragmentTest.community();
		View followed = home.findViewById(R.id.fallowed_umeng_comm_feed_listview);
		Host.tap(row(followed, "补水面膜很好用"), "补水面膜很好用");
		Intent next = next(home);
		assertEquals(FeedActivity.class.getName(), next.getComponent().getClassName());
		Activity story = Robolectric.buildActivity(FeedActivity.class, next).setup().get();
		Host.settle();
		// Sharing to WeChat from the story starts ShareNewActivity, which reports the refusal and
		// finishes.
		story.findViewById(R.id.weixin).performClick();
		next = next(story);
		assertEquals(ShareNewActivity.class.getName(), next.getComponent().getClassName());
		Activity platform = Robolectric.buildActivity(ShareNewActivity.class, next).setup().get();
		Host.settle();
		assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());
		assertTrue(platform.isFinishing());

		row(followed, "补水面膜很好用").findViewById(R.id.fallowed_umeng_comm_share).performClick();
		Intent panel = next(home);
		assertEquals(ShareSheQuActivity.class.getName(), panel.getComponent().getClassName());
		Activity sheet = Robolectric.buildActivity(ShareSheQuActivity.class, panel).setup().get();
		sheet.findViewById(R.id.weixin_share).performClick();
		// The sheet's WeChat button must start the next screen with type 2.
		assertEquals(2, next(sheet).getIntExtra("type", 0));
		sheet = Robolectric.buildActivity(ShareSheQuActivity.class, panel).setup().get();
		// A new sheet is built for this tap. 韩范儿 reposts into the community, so 10001 then has
		// exactly one feed holding the text and the original's share link.
		sheet.findViewById(R.id.hanfaner).performClick();
		Host.settle();
		assertEquals("已分享到韩范儿", ShadowToast.getTextOfLatestToast());
		assertTrue(sheet.isFinishing());
		List<FeedItem> mine = CreateMyFeedActivityTest.feedsOf("10001");
		assertEquals(1, mine.size());
		assertTrue(mine.get(0).text, mine.get(0).text.contains("补水面膜很好用") && mine.get(0).text.contains(theirs.shareLink));
	}

	@Test
	public void weChatsAnswerToAShareClosesItsScreenAndMarksOnlyAPaidOrdersSpreadAsShared() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// shareBack starts false. A product share of type 1 answered OK closes the answer screen
		// and leaves shareBack false.
		MyApplication.shareBack = false;
		ShareActivity.onStar(caller, 1, "资生堂 红腰子精华液", "", "", "559.18", "130.8", "1001", null);
		Robolectric.buildActivity(ShareActivity.class, next(caller)).setup();
		assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_OK).isFinishing());
		assertFalse(MyApplication.shareBack);

		// A spread share of type 5 answered OK sets shareBack. A cancelled answer then clears it.
		ShareActivity.onStar(caller, 5, "海购", "", "分享领红包", "http://127.0.0.1/spread", "", "", null);
		Robolectric.buildActivity(ShareActivity.class, next(caller)).setup();
		assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_OK).isFinishing());
		assertTrue(MyApplication.shareBack);
		assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
		assertFalse(MyApplication.shareBack);
	}

	/** WeChat's answer as it comes back to the app. */
	private static Activity weChatAnswers(int code) {
		// The answer screen is built with only the WXAPIFactory error code extra, which is the one
		// value the test varies.
		return Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, code)).setup().get();
	}
}
