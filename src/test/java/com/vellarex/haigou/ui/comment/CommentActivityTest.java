/*
 * Tests the comment screen of the product named by its "id" extra. post() types a text and taps
 * send, and each test then reads the latest toast and the adapter's static model list. A guest's
 * post must send the user to login. After logging in and pausing and resuming the screen, a new
 * post must appear first in the list. A long press asks whether to report a comment, and empty,
 * banned-word and too-short texts are refused without changing the list.
 */
package com.vellarex.haigou.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.logic.homeview.CommentItemAdapter;
import com.vellarex.haigou.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	/** A product's comments: read them, post one after logging in, report one. */
	@Test
	public void commentsAreListedPostedByALoggedInUserAndReported() {
		// The controller is kept so the screen can be paused and resumed after the login below.
		ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("id", "1001")).setup();
		CommentActivity comments = screen.get();
		Host.settle();
		assertEquals(3, CommentItemAdapter.mModels.size());
		assertTrue(Host.texts(comments.getWindow().getDecorView()).contains("|正品，和专柜一样。|"));

		post(comments, "很好用");
		assertEquals("请先登录...", ShadowToast.getTextOfLatestToast());
		Intent login = Host.next(comments);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// A "from" of 3 marks a login asked for by the comment screen.
		assertEquals(3, login.getIntExtra("from", 0));
		Host.login("13800138000", "haigou123");
		// The next post is expected to succeed only after this resume, which follows the login.
		screen.pause().resume();

		post(comments, "很好用，回购");
		assertEquals("评论成功...", ShadowToast.getTextOfLatestToast());
		// The count goes from 3 to 4 and the new comment sits at index 0, so it is put at the top;
		// the input is then emptied.
		assertEquals(4, CommentItemAdapter.mModels.size());
		assertEquals("很好用，回购", CommentItemAdapter.mModels.get(0).getContent());
		assertEquals("", ((EditText) comments.findViewById(R.id.etContent)).getText().toString());

		ListView list = (ListView) comments.findViewById(R.id.like_list);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Only the dialog's first text, before the first "|" in the joined view texts, is
		// compared.
		assertEquals("确认举报该条评论吗？", Host.texts(confirm.getWindow().getDecorView()).split("\\|")[0]);
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}

	/** What the screen and the server refuse: an empty comment, a banned word, one too short. */
	@Test
	public void emptyBannedAndTooShortCommentsAreRefused() {
		Host.login("13800138000", "haigou123");
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("id", "1006")).setup().get();
		Host.settle();
		// A text of spaces alone is treated as empty.
		post(comments, "   ");
		assertEquals("评论不得为空...", ShadowToast.getTextOfLatestToast());
		post(comments, "想要的加微信");
		assertEquals("评论中包含敏感词...", ShadowToast.getTextOfLatestToast());
		post(comments, "好");
		assertEquals("输入为空，或者输入字数不够", ShadowToast.getTextOfLatestToast());
		// Product 1006 starts with two comments, and none of the three refused texts is added.
		assertEquals(2, CommentItemAdapter.mModels.size());
	}

	private static void post(CommentActivity comments, String text) {
		((EditText) comments.findViewById(R.id.etContent)).setText(text);
		// The send button is found by its shown text, not by its id.
		Host.tap(comments.getWindow().getDecorView(), "发表");
		Host.settle();
	}
}
