/*
 * Robolectric tests of LeaveMessageActivity's send button against the stub server. Each send fills
 * the content and contact fields, taps confirm, and waits for a new toast. The tests then check
 * both the toast text and the messages the stub server recorded. A phone number is recorded with
 * tel:, a plain number with QQ: and an email address with email:, each as contact|content.
 */
package com.belralio.mechatlibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.HttpsFront;
import stubserver.StubServer;

/** Nothing in the app starts the leave-message screen: the host opens it as the chat library would. */
@RunWith(RobolectricTestRunner.class)
public class LeaveMessageActivityTest {

	@Before
	public void setUp() {
		// Host.start restores the stub server's data, so the recorded messages hold only this
		// test's sends.
		Host.start();
		HttpsFront.start();
	}

	@Test
	public void aMessageWithAPhoneOrAQqNumberReachesTheCustomerServiceAndClosesTheScreen() {
		Activity screen = send("快递什么时候到？", "13800138000");
		assertEquals("LeaveMessage Success!", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		send("能开发票吗", "12345678");
		// Both sends are recorded, in the order they were sent.
		assertEquals(Arrays.asList("tel:13800138000|快递什么时候到？", "QQ:12345678|能开发票吗"), StubServer.leaveMessages());
	}

	@Test
	public void anEmptyContentOrAMalformedContactIsRefusedBeforeSending() {
		Activity screen = send("  ", "13800138000");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		screen = send("有货吗", "xiaohai@");
		assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
		// A refused input keeps the screen open and sends nothing, so only the later valid email
		// reaches the server.
		assertFalse(screen.isFinishing());
		send("有货吗", "xiaohai@example.com");
		assertEquals(Arrays.asList("email:xiaohai@example.com|有货吗"), StubServer.leaveMessages());
	}

	private static Activity send(String content, String contact) {
		// Each send builds a fresh screen through its whole start lifecycle.
		Activity screen = Robolectric.buildActivity(LeaveMessageActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.inputContentEv)).setText(content);
		((EditText) screen.findViewById(R.id.inputContactEv)).setText(contact);
		// Counting toasts before the tap lets the wait stop at the new toast instead of one left
		// by an earlier send.
		int before = ShadowToast.shownToastCount();
		screen.findViewById(R.id.confirmBtn).performClick();
		// the chat library's client answers on its own threads
		Host.waitUntil(() -> ShadowToast.shownToastCount() > before);
		return screen;
	}
}
