/*
 * Drives the bind screen for a third-party sign-in whose phone number already has an account. The
 * phone goes into mail_edit, the confirm button has a code sent, and the code read back from the
 * stub server goes into username_edit. Register is then pressed twice: with a new password it must
 * be refused and the screen must stay open. With the account's own password it must finish and
 * store that account's login.
 */
package com.vellarex.haigou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ThirdPartyUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UMRegisterActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void aThirdPartySignInBindsToTheAccountOfThePhoneOnlyWithThatAccountsPassword() {
		// what the QQ sign-in would have handed LoginActivity before its verify answered 401
		ThirdPartyUserInfo signedIn = new ThirdPartyUserInfo();
		signedIn.setUid("qq-7788");
		signedIn.setProvider("qq");
		signedIn.setScreen_name("QQ用户");
		// the Intent LoginActivity's verify handler builds
		Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.setClass(RuntimeEnvironment.getApplication(), UMRegisterActivity.class).putExtra("from", 0);
		// The intent carries the clear-top flag and a "from" of 0, as the login screen's handler
		// builds them.
		UMRegisterActivity bind = Robolectric.buildActivity(UMRegisterActivity.class, intent).setup().get();

		text(bind, R.id.mail_edit, "13800138000");
		bind.findViewById(R.id.confirmButton).performClick();
		// Waits until the stub server holds a code for this phone before the code field below is
		// filled from it.
		Host.settleUntil(() -> StubServer.lastCode("13800138000") != null);
		text(bind, R.id.username_edit, StubServer.lastCode("13800138000"));
		text(bind, R.id.password_edit, "another1");
		text(bind, R.id.password_edit_confirm, "another1");
		bind.findViewById(R.id.registerButton).performClick();
		Host.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		// A refused bind leaves the screen open, so the same screen is used for the second
		// attempt.
		assertFalse(bind.isFinishing());

		text(bind, R.id.password_edit, "haigou123");
		text(bind, R.id.password_edit_confirm, "haigou123");
		bind.findViewById(R.id.registerButton).performClick();
		Host.settleUntil(() -> bind.isFinishing());
		assertTrue(bind.isFinishing());
		SharedPreferences stored = bind.getSharedPreferences("LoginCookies", 0);
		// The stored id, nickname and session cookie belong to the existing account, not to a
		// newly made one.
		assertEquals("10001", stored.getString("id", ""));
		assertEquals("小海", stored.getString("nickname", ""));
		assertTrue(stored.getString("Cookies", "").contains("sessionid="));
	}

	private static void text(UMRegisterActivity screen, int field, String value) {
		((EditText) screen.findViewById(field)).setText(value);
		Host.settle();
	}
}
