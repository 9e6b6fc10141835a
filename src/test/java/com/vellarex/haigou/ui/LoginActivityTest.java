/*
 * Tests three login paths: from the home screen's fourth tab, after a 401 answer, and with a
 * password containing an equals sign. Each flow pauses the home screen while the login screen is
 * opened from the captured intent. It then resumes the home screen so the tab reloads with the
 * logged-in user's profile. The type helper fills both fields, taps login and calls Host.settle,
 * so every check after it sees the screen after that call.
 */
package com.vellarex.haigou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.utils.HttpsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void tab4LogsInWithPhoneOrEMailAndShowsTheServersMessageForAWrongPassword() {
		ActivityController<HomePageActivity> homeScreen = Robolectric.buildActivity(HomePageActivity.class).setup();
		HomePageActivity home = homeScreen.get();
		Host.settle();
		home.findViewById(R.id.rb_mybeilou).performClick();
		// Clicking the tab must show the logged-out panel. Its login button starts LoginActivity
		// with from set to 2.
		Host.settleUntil(() -> home.findViewById(R.id.unlogin_rel).isShown());
		assertTrue(home.findViewById(R.id.unlogin_rel).isShown());
		home.findViewById(R.id.loginButton).performClick();
		Intent toLogin = Host.next(home);
		assertEquals(2, toLogin.getIntExtra("from", 0));
		homeScreen.pause();
		LoginActivity login = Host.open(toLogin, LoginActivity.class);
		View screen = login.getWindow().getDecorView();

		// the third-party sign-in service can't be had: QQ and Weibo sign in nobody
		Host.tap(screen, "QQ");
		Host.settle();
		Host.secondLater();
		Host.tap(screen, "微博");
		Host.settle();
		// After the QQ and 微博 taps, no activity has started, the screen is still open and
		// HttpsUtil.cookies_value is still empty, so nobody is signed in.
		assertNull(Host.next(login));
		assertFalse(login.isFinishing());
		assertEquals("", HttpsUtil.cookies_value);

		Host.secondLater();
		// A password left empty is refused with the 用户名或密码不能为空 toast.
		type(login, "13800138000", "");
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		Host.secondLater();
		type(login, "13800138000", "haigou321");
		// A wrong password shows the server's message and leaves the screen open.
		Host.settleUntil(() -> "登录名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("登录名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		Host.secondLater();
		// Logging in with the e-mail address stores the same account's id, nickname and phone
		// number, plus a cookie string that holds sessionid=.
		type(login, "xiaohai@example.com", "haigou123");
		Host.settleUntil(() -> login.isFinishing());
		assertTrue(login.isFinishing());
		SharedPreferences stored = login.getSharedPreferences("LoginCookies", 0);
		assertEquals("10001", stored.getString("id", ""));
		assertEquals("小海", stored.getString("nickname", ""));
		assertEquals("13800138000", stored.getString("phone", ""));
		assertTrue(stored.getString("Cookies", ""), stored.getString("Cookies", "").contains("sessionid="));
		// The static bottom bar must be on item 4, the tab the login started from.
		assertEquals(4, HomePageActivity.mBarBottom.getCurrentItem());

		homeScreen.resume();
		String shown = "注销|小海|余额：|35.5元|  积分：|2600|我的订单|退货管理|我的钱包|我的喜欢|";
		Host.settleUntil(() -> Host.texts(home.findViewById(R.id.login_rel).getRootView()).contains(shown));
		String tab = Host.texts(home.findViewById(R.id.login_rel).getRootView());
		assertTrue(tab, tab.contains(shown));
	}

	@Test
	public void anUnauthorizedAnswerOpensLoginAndTheScreenLoadsAgainAfterLoggingIn() {
		// Host.login followed by StubServer.reset leaves the app holding a session the server no
		// longer has, so opening the tab gets a 401.
		Host.login("13800138000", "haigou123");
		StubServer.reset(); // the server forgets the session
		ActivityController<HomePageActivity> homeScreen = Robolectric.buildActivity(HomePageActivity.class).setup();
		HomePageActivity home = homeScreen.get();
		Host.settle();
		home.findViewById(R.id.rb_mybeilou).performClick();
		Host.settleUntil(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
		Intent toLogin = Host.next(home);
		// The login intent must carry 401 as from, and the 未授权 toast must be showing.
		assertEquals(401, toLogin.getIntExtra("from", 0));
		assertEquals("未授权,请重新登录", ShadowToast.getTextOfLatestToast());

		homeScreen.pause();
		LoginActivity login = Host.open(toLogin, LoginActivity.class);
		Host.secondLater();
		type(login, "13800138000", "haigou123");
		Host.settleUntil(() -> login.isFinishing());
		assertTrue(login.isFinishing());
		homeScreen.resume();
		Host.settleUntil(() -> Host.texts(home.findViewById(R.id.login_rel)).contains("2600"));
		String tab = Host.texts(home.findViewById(R.id.login_rel));
		assertTrue(tab, tab.contains("35.5元|  积分：|2600|"));
	}

	@Test
	public void aPasswordWithAnEqualsSignLogsIn() throws Exception {
		// The account is created through the API first. A code is requested, and then it is read
		// back from StubServer for the users call.
		Host.call("v1/getcode", "{\"phonenumber\":\"13700137000\"}");
		Host.call("v1/users", "{\"phonenumber\":\"13700137000\",\"password\":\"hai=gou123\",\"identifyingcode\":\""
				+ StubServer.lastCode("13700137000") + "\"}");
		// The login screen is built directly with from set to 2.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", 2)).setup().get();
		type(login, "13700137000", "hai=gou123");
		// The wait ends on either a finish or any toast. If the screen did not finish, the toast's
		// text becomes the assertion message.
		Host.settleUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), login.isFinishing());
		assertEquals("13700137000", login.getSharedPreferences("LoginCookies", 0).getString("phone", ""));
	}

	private static void type(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.username_edit)).setText(user);
		((EditText) login.findViewById(R.id.password_edit)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		Host.settle();
	}
}
