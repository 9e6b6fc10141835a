/*
 * Logs in through Host and walks the logged-in 我的 tab. It checks the header's balance and points,
 * edits the nickname through its dialog and runs the avatar pick-and-crop flow until an uploaded
 * path is stored in the LoginCookies preferences. It then logs out and logs in again to show that
 * the server kept the new nickname. The test plays the gallery and crop screens itself by feeding
 * results back to the home activity.
 */
package com.vellarex.haigou.ui.mybeilou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyVellaRexLoginViewTest {

	@Before
	public void setUp() {
		Host.start();
		// Set before each test, before any screen is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void tab4ChangesTheNicknameUploadsAnAvatarShowsPointsAndLogsOut() throws Exception {
		Host.login("13800138000", "haigou123");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		home.findViewById(R.id.rb_mybeilou).performClick();
		View tab = home.findViewById(R.id.login_rel).getRootView();
		// Balance 35.5 and points 2600 come from the stub account; the rows that follow are listed
		// in the order the tab shows them.
		String shown = "注销|小海|余额：|35.5元|  积分：|2600|我的订单|退货管理|我的钱包|我的喜欢|收货地址|汇率|联系我们|关于海购|";
		Host.settleUntil(() -> Host.texts(tab).contains(shown));
		assertTrue(Host.texts(tab), Host.texts(tab).contains(shown));

		home.findViewById(R.id.user_name).performClick();
		Dialog nickname = ShadowDialog.getLatestDialog();
		EditText name = (EditText) nickname.findViewById(R.id.username_edittext);
		assertEquals("小海", name.getText().toString());
		name.setText("");
		nickname.findViewById(R.id.nick_finish).performClick();
		// An empty name is refused inside the dialog, which stays open with this warning.
		assertEquals("请输入长度为1-18个字符的昵称", ((TextView) nickname.findViewById(R.id.warning_text)).getText().toString());
		name.setText("海购达人每天都在买遍全球好物的小海哥"); // 18 characters, the most the app takes
		nickname.findViewById(R.id.nick_finish).performClick();
		// The save goes to the server, so the test waits for the dialog to close before reading
		// the new name.
		Host.settleUntil(() -> !nickname.isShowing());
		assertFalse(nickname.isShowing());
		assertEquals("海购达人每天都在买遍全球好物的小海哥", ((TextView) home.findViewById(R.id.user_name)).getText().toString());

		// avatar: pick a photo from the gallery, the system's crop screen writes the square
		home.findViewById(R.id.user_header_icon).performClick();
		// Item 0 of the chooser is the gallery, as the ACTION_PICK check below shows.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = Shadows.shadowOf(home).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning a picked image makes the app go on to ask for the crop screen.
		Shadows.shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = Shadows.shadowOf(home).peekNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The test writes the crop result itself: a 200 by 200 JPEG at the output path the app
		// asked the crop screen for.
		File square = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		FileOutputStream out = new FileOutputStream(square);
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// An OK result from the crop starts the upload, whose stored path is awaited below.
		Shadows.shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent());
		SharedPreferences stored = home.getSharedPreferences("LoginCookies", 0);
		// The default "" keeps contains() false until an avatar path has been stored.
		Host.settleUntil(() -> stored.getString("avatar", "").contains("/uploads/"));
		assertTrue(stored.getString("avatar", ""), stored.getString("avatar", "").contains("/uploads/avatar_10001_"));

		Host.tap(tab, "注销");
		// Confirms the logout dialog with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settleUntil(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		// Logout leaves the stored cookie value empty.
		assertEquals("", HttpsUtil.cookies_value);
		assertTrue(home.findViewById(R.id.unlogin_rel).isShown());
		assertFalse(home.findViewById(R.id.my_vellarex_gridview).isShown());

		// the server kept the new nickname
		Host.secondLater();
		// Logging in again fills the preferences anew from the server, so the nickname read here
		// is the server's copy.
		Host.login("13800138000", "haigou123");
		Host.settleUntil(() -> "海购达人每天都在买遍全球好物的小海哥".equals(stored.getString("nickname", "")));
		assertEquals("海购达人每天都在买遍全球好物的小海哥", stored.getString("nickname", ""));
	}
}
