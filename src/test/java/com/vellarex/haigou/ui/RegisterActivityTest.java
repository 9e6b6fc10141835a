/*
 * Registers a new phone number from the home screen's fourth tab. The code the server sent is read
 * back from StubServer. A wrong code and mismatched passwords are each refused. A correct entry
 * finishes registration, stores the login and shows a new profile on the tab after the home screen
 * resumes. The text helper sets a field and calls Host.settle, so typing into the code field alone
 * is enough to trigger its check; no button is pressed.
 */
package com.vellarex.haigou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.home.HomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private static final String PHONE = "13800000000";

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void tab4RegistersAPhoneWithTheServersCodeAndRefusesAWrongCodeOrDifferingPasswords() {
		ActivityController<HomePageActivity> homeScreen = Robolectric.buildActivity(HomePageActivity.class).setup();
		HomePageActivity home = homeScreen.get();
		Host.settle();
		home.findViewById(R.id.rb_mybeilou).performClick();
		Host.settle();
		home.findViewById(R.id.wantBuyButton).performClick();
		homeScreen.pause();
		RegisterActivity register = Host.open(Host.next(home), RegisterActivity.class);

		text(register, R.id.phonenumber_edit, PHONE);
		register.findViewById(R.id.confirmButton).performClick();
		Host.settleUntil(() -> StubServer.lastCode(PHONE) != null);
		String code = StubServer.lastCode(PHONE);
		// The wrong code is chosen so it always differs from the real one: 111111 if the server
		// sent 000000, and 000000 otherwise.
		text(register, R.id.confirmnumber_edit, code.equals("000000") ? "111111" : "000000");
		Host.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("需要验证码，验证码有误", ShadowToast.getTextOfLatestToast());
		assertFalse(register.findViewById(R.id.confirmsuccess).isShown());
		text(register, R.id.confirmnumber_edit, code);
		Host.settleUntil(() -> register.findViewById(R.id.confirmsuccess).isShown());
		assertTrue(register.findViewById(R.id.confirmsuccess).isShown());

		text(register, R.id.password_edit, "secret1");
		text(register, R.id.password_edit_confirm, "secret2");
		View button = register.findViewById(R.id.registerButton);
		CheckBox agree = (CheckBox) register.findViewById(R.id.checkBox);
		// The register button follows the agreement box: it is disabled while the box is unchecked
		// and enabled once it is checked.
		agree.setChecked(false);
		assertFalse(button.isEnabled());
		agree.setChecked(true);
		assertTrue(button.isEnabled());
		button.performClick();
		Host.settle();
		// Differing passwords are refused with a toast, and the screen stays open.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());

		text(register, R.id.password_edit_confirm, "secret1");
		button.performClick();
		Host.settleUntil(() -> register.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());
		SharedPreferences stored = register.getSharedPreferences("LoginCookies", 0);
		assertEquals(PHONE, stored.getString("phone", ""));
		assertTrue(stored.getString("Cookies", "").contains("sessionid="));

		homeScreen.resume();
		// This is the profile expected for the new PHONE account, with zero balance and zero
		// points.
		String shown = "注销|海购用户0000|余额：|0元|  积分：|0|我的订单|";
		Host.settleUntil(() -> Host.texts(home.findViewById(R.id.login_rel).getRootView()).contains(shown));
		String tab = Host.texts(home.findViewById(R.id.login_rel).getRootView());
		assertTrue(tab, tab.contains(shown));
	}

	private static void text(RegisterActivity screen, int field, String value) {
		((EditText) screen.findViewById(field)).setText(value);
		Host.settle();
	}
}
