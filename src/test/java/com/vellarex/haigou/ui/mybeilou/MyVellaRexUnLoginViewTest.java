/*
 * Builds the logged-out user centre directly and checks that each of its entries starts the right
 * screen. The first gallery page's image opens a web page, and the rows lead to login, the wish
 * list with from=4, contact, about and rates. Once a login has happened, a pause and resume makes
 * the screen start FragmentPageActivity and finish itself, and the started centre shows the user's
 * name.
 */
package com.vellarex.haigou.ui.mybeilou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.main.FragmentPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The old logged-out user centre; only the old main screen's "我的" starts it (for a guest). */
@RunWith(RobolectricTestRunner.class)
public class MyVellaRexUnLoginViewTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void aGuestSeesTheAppsAndHelpRowsAndAfterLoggingInTheUserCentreTakesOver() {
		// Built with an explicit intent; the controller is kept so the screen can be paused and
		// resumed later.
		ActivityController<MyVellaRexUnLoginView> controller = Robolectric.buildActivity(MyVellaRexUnLoginView.class,
				new Intent(RuntimeEnvironment.getApplication(), MyVellaRexUnLoginView.class)).setup();
		Activity screen = controller.get();
		Host.settle();
		// Gets the first gallery page from the adapter directly, so its views exist without the
		// gallery being laid out.
		View gallery = ((Gallery) screen.findViewById(R.id.image_wall_gallery_1)).getAdapter().getView(0, null, null);
		// Two labels followed by empty text views.
		assertEquals("海购比价|海购转运|||", Host.texts(gallery));
		gallery.findViewById(R.id.gallery_image_1).performClick();
		// This intent is recorded on the application rather than on the screen.
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertTrue(next.getDataString(), next.getDataString().endsWith("h5/pages/10"));

		View root = screen.getWindow().getDecorView();
		assertEquals(LoginActivity.class.getName(), tap(screen, root, "登录 / 注册").getComponent().getClassName());
		// 我想买 reaches its screen with from=4.
		assertEquals(4, tap(screen, root, "我想买").getIntExtra("from", 0));
		assertEquals(ContantUsActivity.class.getName(), tap(screen, root, "联系我们").getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), tap(screen, root, "关于我们").getComponent().getClassName());
		assertEquals(RatesActivity.class.getName(), tap(screen, root, "汇率查询").getComponent().getClassName());

		// back from logging in, the logged-in user centre (a fragment in this version) replaces it
		Host.login("13800138000", "haigou123");
		// The login is noticed on resume: the screen then starts the logged-in centre and
		// finishes.
		controller.pause().resume();
		next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(FragmentPageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		Activity centre = Robolectric.buildActivity(FragmentPageActivity.class, next).setup().get();
		Host.settle();
		String shown = Host.texts(centre.getWindow().getDecorView());
		assertTrue(shown, shown.contains("小海") && shown.contains("联系我们"));
	}

	/**
	 * Clicks the first view under root that views() returns for the text, and returns the intent
	 * the screen started, or null if it started none.
	 */
	private static Intent tap(Activity screen, View root, String text) {
		Host.views(root, 0, text).get(0).performClick();
		return Shadows.shadowOf(screen).getNextStartedActivity();
	}
}
