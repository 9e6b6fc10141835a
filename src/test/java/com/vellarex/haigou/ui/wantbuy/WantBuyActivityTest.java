/*
 * Each test reaches the board through board(), which keeps the board's ActivityController in the
 * static boardScreen so the last test can destroy it. The board's tabs are child activities under
 * the ids A, B and C in the TabActivity's LocalActivityManager, each holding a list R.id.list. The
 * title's right button followed by a select item switches between tabs. Screens the board starts
 * are read with next and built by hand with Robolectric, and the gallery and crop answers are
 * given through receiveResult. Three tests log in to the community first. The last runs without a
 * login to check the login redirects and the empty-input refusals.
 */
package com.vellarex.haigou.ui.wantbuy;

import static com.vellarex.haigou.Host.clickRow;
import static com.vellarex.haigou.Host.clickTitleRight;
import static com.vellarex.haigou.Host.next;
import static com.vellarex.haigou.Host.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.utils.ActivityUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The want-to-buy board, as the app opens it from a server-sent target: its three sorted tabs, a
 * wish's details with a vote and a reply, buying a purchasable wish, and submitting a new wish
 * with a photo (the gallery and the crop screen are the phone's; the test answers for them).
 */
@RunWith(RobolectricTestRunner.class)
public class WantBuyActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void theBoardSortsItsTabsAndAWishTakesAVoteAndAReplyAndAPurchasableOneIsBought() {
		Host.communityLogin("13800138000", "haigou123");
		TabActivity board = board();
		Activity byTime = board.getLocalActivityManager().getActivity("A");
		String shown = rows(byTime.findViewById(R.id.list));
		// The DHC wish's row, with 58 votes, must be followed directly by the strawberry chocolate
		// wish's row.
		assertTrue(shown, shown.contains("求购 DHC 橄榄卸妆油|东京买手|12天前|想要|58|\n求购 明治 雪吻巧克力 草莓味|"));
		// The title's right button opens the selector, and select_item_2 switches the board to tab
		// B.
		clickTitleRight(board);
		board.findViewById(R.id.select_item_2).performClick();
		Host.settle();
		Activity byLike = board.getLocalActivityManager().getActivity("B");
		shown = rows(byLike.findViewById(R.id.list));
		// Each row ends with its vote count. The pattern requires 58, 33, 19 and 12 in that order,
		// so the tab must be sorted by votes, highest first.
		assertTrue(shown, shown.matches("(?s).*想要\\|58\\|\n.*想要\\|33\\|\n.*想要\\|19\\|\n.*想要\\|12\\|\n.*"));

		clickRow(byLike.findViewById(R.id.list), 1);
		Intent next = next(byLike);
		// Row 1 of the by-votes tab is the 58-vote wish, id 801.
		assertEquals("801", next.getStringExtra("id"));
		Activity wish = Robolectric.buildActivity(ToBuyDetailsActivity.class, next).setup().get();
		Host.settle();
		wish.findViewById(R.id.like_btn).performClick();
		Host.settle();
		((EditText) wish.findViewById(R.id.etContent)).setText("求代购");
		Host.tap(wish.getWindow().getDecorView(), "发送");
		Host.settle();
		assertEquals("评论成功...", ShadowToast.getTextOfLatestToast());
		shown = rows(wish.findViewById(R.id.comment_list));
		assertTrue(shown, shown.contains("小海|刚刚|求代购|"));
		((MyListView) byLike.findViewById(R.id.list)).startRefresh(true);
		Host.settle();
		// Refreshing the by-votes tab reloads it. The DHC count going from 58 to 59 shows that the
		// vote at like_btn was recorded.
		assertTrue(rows(byLike.findViewById(R.id.list)), rows(byLike.findViewById(R.id.list)).contains("求购 DHC 橄榄卸妆油|东京买手|12天前|想要|59|"));

		clickTitleRight(board);
		board.findViewById(R.id.select_item_3).performClick();
		Host.settle();
		Activity canBuy = board.getLocalActivityManager().getActivity("C");
		clickRow(canBuy.findViewById(R.id.list), 1);
		wish = Robolectric.buildActivity(ToBuyDetailsActivity.class, next(canBuy)).setup().get();
		Host.settle();
		wish.findViewById(R.id.buy_it).performClick();
		// buy_it on a purchasable wish opens its product. This intent stays in next and is checked
		// again below.
		next = next(wish);
		assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
		// a server-sent target opens a wish by its id alone: the wish's own status shows the buy button
		ActivityUtil.GoToOtherView(board, "type=TOPICS&target=802&title=");
		wish = Robolectric.buildActivity(ToBuyDetailsActivity.class, next(board)).setup().get();
		Host.settle();
		assertEquals(View.VISIBLE, wish.findViewById(R.id.buy_it).getVisibility());
		// next is still the intent from buy_it above, and the purchasable wish's product is 1024.
		assertEquals("1024", next.getStringExtra("id"));
	}

	@Test
	public void aWishWithAPhotoIsSubmittedOnceItHasATitleAndShowsOnTheBoardAndInMyWishes() throws Exception {
		Host.communityLogin("13800138000", "haigou123");
		TabActivity board = board();
		Host.tap(board.getWindow().getDecorView(), "我要求购");
		Intent next = next(board);
		assertEquals(CommitOneActivity.class.getName(), next.getComponent().getClassName());
		Activity commit = Robolectric.buildActivity(CommitOneActivity.class, next).setup().get();
		Host.settle();

		// add_btn_1 opens a popup whose Photo item starts the gallery with ACTION_GET_CONTENT. The
		// gallery's answer then leads to a crop intent, whose result carries the bitmap in the
		// data extra.
		commit.findViewById(R.id.add_btn_1).performClick();
		PopupWindow source = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		source.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent gallery = next(commit);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chips.png");
		Shadows.shadowOf(commit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = next(commit);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.YELLOW);
		Shadows.shadowOf(commit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Host.settle();

		((EditText) commit.findViewById(R.id.etContent)).setText("日本便利店的限定薯片，求上架！");
		Host.tap(commit.getWindow().getDecorView(), "提交");
		// Content without a title is refused with a toast. The title and link are set next and the
		// submit is repeated.
		assertEquals("宝贝名称不得为空...", ShadowToast.getTextOfLatestToast());
		((EditText) commit.findViewById(R.id.etTitle)).setText("求购 卡乐比 北海道薯条");
		((EditText) commit.findViewById(R.id.etLink)).setText("http://calbee.example/jp");
		Host.tap(commit.getWindow().getDecorView(), "提交");
		// The upload is expected to close the screen, so the toast is read only once the screen is
		// finishing.
		Host.waitUntil(commit::isFinishing);
		assertEquals("上传成功...", ShadowToast.getTextOfLatestToast());

		Activity byTime = board.getLocalActivityManager().getActivity("A");
		((MyListView) byTime.findViewById(R.id.list)).startRefresh(true);
		Host.settle();
		String shown = rows(byTime.findViewById(R.id.list));
		// The refreshed by-time tab shows the new wish under the logged-in name 小海.
		assertTrue(shown, shown.contains("\n求购 卡乐比 北海道薯条|小海|"));
		Activity mine = Robolectric.buildActivity(IWanbuyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IWanbuyActivity.class)).setup().get();
		Host.settle();
		shown = rows(mine.findViewById(R.id.list));
		// My wishes lists the new wish with an empty author field, 刚刚 as its age and 0 votes.
		assertTrue(shown, shown.contains("\n求购 卡乐比 北海道薯条||刚刚|想要|0|\n"));
		clickRow(mine.findViewById(R.id.list), 1);
		Activity wish = Robolectric.buildActivity(ToBuyDetailsActivity.class, next(mine)).setup().get();
		Host.settle();
		shown = Host.texts(wish.getWindow().getDecorView());
		assertTrue(shown, shown.contains("求购 卡乐比 北海道薯条|小海|") && shown.contains("|日本便利店的限定薯片，求上架！|"));
		ViewPager photos = (ViewPager) wish.findViewById(R.id.image_slide_page);
		// The photo from the crop step is the wish's only one.
		assertEquals(1, photos.getAdapter().getCount());
	}

	@Test
	public void aPhotoWhoseReplacementIsCancelledStaysWithTheWish() throws Exception {
		Host.communityLogin("13800138000", "haigou123");
		TabActivity board = board();
		Host.tap(board.getWindow().getDecorView(), "我要求购");
		Activity commit = Robolectric.buildActivity(CommitOneActivity.class, next(board)).setup().get();
		Host.settle();
		commit.findViewById(R.id.add_btn_1).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent gallery = next(commit);
		Shadows.shadowOf(commit).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "chips.png"))));
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		Shadows.shadowOf(commit).receiveResult(next(commit), Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Host.settle();

		// the photo is tapped to be replaced, but the gallery is left without a choice
		commit.findViewById(R.id.add_btn_1).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Shadows.shadowOf(commit).receiveResult(next(commit), Activity.RESULT_CANCELED, null);
		((EditText) commit.findViewById(R.id.etTitle)).setText("求购 卡乐比 北海道薯条");
		((EditText) commit.findViewById(R.id.etContent)).setText("日本便利店的限定薯片，求上架！");
		Host.tap(commit.getWindow().getDecorView(), "提交");
		Host.waitUntil(commit::isFinishing);
		assertEquals("上传成功...", ShadowToast.getTextOfLatestToast());

		// The approved topics are read straight from the server through Host.call rather than from
		// a screen, so the check sees the photos actually stored with the wish. The loop returns
		// on the first topic with this title and fails with the whole list if none has it.
		JSONArray topics = Host.call("topics/?status=APPROVED", null).getJSONObject("data").getJSONArray("topics");
		for (int i = 0; i < topics.length(); i++) {
			if ("求购 卡乐比 北海道薯条".equals(topics.getJSONObject(i).getString("title"))) {
				assertEquals(1, topics.getJSONObject(i).getJSONArray("photos").length());
				return;
			}
		}
		throw new AssertionError("the wish is not on the board: " + topics);
	}

	@Test
	public void withoutALoginAVoteAReplyAndANewWishGoToTheLoginAndEmptyOnesAreRefused() {
		TabActivity board = board();
		Activity byTime = board.getLocalActivityManager().getActivity("A");
		// Without a login the list still opens a wish's details from row 2.
		clickRow(byTime.findViewById(R.id.list), 2);
		Activity wish = Robolectric.buildActivity(ToBuyDetailsActivity.class, next(byTime)).setup().get();
		Host.settle();
		Host.tap(wish.getWindow().getDecorView(), "发送");
		// An empty reply is refused before the login is checked. Only once there is text does the
		// login redirect follow.
		assertEquals("评论不得为空...", ShadowToast.getTextOfLatestToast());
		((EditText) wish.findViewById(R.id.etContent)).setText("求代购");
		Host.tap(wish.getWindow().getDecorView(), "发送");
		assertEquals("请先登录...", ShadowToast.getTextOfLatestToast());
		Intent next = next(wish);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("from", 0));
		wish.findViewById(R.id.like_btn).performClick();
		assertEquals(LoginActivity.class.getName(), next(wish).getComponent().getClassName());

		Host.tap(board.getWindow().getDecorView(), "我要求购");
		Activity commit = Robolectric.buildActivity(CommitOneActivity.class, next(board)).setup().get();
		Host.settle();
		((EditText) commit.findViewById(R.id.etTitle)).setText("求购 卡乐比 北海道薯条");
		Host.tap(commit.getWindow().getDecorView(), "提交");
		assertEquals("请至少选择一张图片...", ShadowToast.getTextOfLatestToast());

		// the board is closed: its three tabs go with it and leave no receiver behind
		boardScreen.pause().stop().destroy();
		for (ShadowApplication.Wrapper receiver : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// getEnclosingClass gives the outer class of an inner or anonymous receiver and null
			// for a top-level one, so any receiver declared inside one of the three tab classes
			// fails the check.
			Class<?> owner = receiver.getBroadcastReceiver().getClass().getEnclosingClass();
			assertFalse(String.valueOf(owner), owner == ByTimeView.class || owner == ByLikeView.class || owner == PurchasAbleView.class);
		}
	}

	/** The wish board as the app opens it from a server-sent target. */
	private static ActivityController<WantBuyActivity> boardScreen; // the last board() opened

	/**
	 * Opens the board the way a server-sent FORUM target with an empty id does, and overwrites
	 * boardScreen with its controller. The static field therefore holds only the board from the
	 * latest call, across tests as well.
	 */
	static TabActivity board() {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		ActivityUtil.GoToOtherView(home, "type=FORUM&target=&title=求购社区");
		Intent next = next(home);
		// The target must start WantBuyActivity itself, and that intent is then built into the
		// board.
		assertEquals(WantBuyActivity.class.getName(), next.getComponent().getClassName());
		boardScreen = Robolectric.buildActivity(WantBuyActivity.class, next).setup();
		TabActivity board = boardScreen.get();
		Host.settle();
		return board;
	}
}
