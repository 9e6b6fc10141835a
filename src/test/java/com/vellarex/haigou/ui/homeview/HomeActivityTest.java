/*
 * Opens the older home screen as a page hosted by FragmentPageActivity and checks its content and
 * its three exits: a special from the list, the service page from the left title button and the QR
 * scanner from the right one. Each exit is checked through the intent Robolectric records, and the
 * target screen itself is never started.
 */
package com.vellarex.haigou.ui.homeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.qr_codescan.MipcaActivityCapture;
import com.vellarex.haigou.ui.KeFuWebViewActivity;
import com.vellarex.haigou.ui.main.FragmentPageActivity;
import com.vellarex.haigou.ui.special.SpecialDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void theOldHomeShowsTheSpecialsAndFlashBuysAndOpensASpecialTheServiceAndTheScanner() {
		// MainActivity hands its home page on as a fragment page, with the tag it reads
		Intent page = FragmentPageActivity.intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tag", "0");
		Activity screen = Robolectric.buildActivity(FragmentPageActivity.class, page).setup().get();
		Host.settle();
		String shown = Host.texts(screen.getWindow().getDecorView());
		// the list's pull header shows above the specials only while a refresh is running
		assertTrue(shown, ("|" + shown).contains("|限时特卖|品牌正品 限时折扣|") && shown.contains("|魅可 MAC 子弹头口红|$15|"));
		ListView list = (ListView) screen.findViewById(R.id.list);
		// The click goes by list position, not by view: the item at position 3 must be the special
		// with id 508.
		list.performItemClick(null, 3, 3);
		Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(SpecialDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("508", next.getStringExtra("id"));

		screen.findViewById(R.id.title_imgbtn_left).performClick();
		// The service page is started through the application context, so its intent is read from
		// the application's shadow and not from the screen's.
		next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(KeFuWebViewActivity.class.getName(), next.getComponent().getClassName());
		screen.findViewById(R.id.title_imgbtn_right).performClick();
		next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), next.getComponent().getClassName());
		// The scanner learns where it was opened from through the FROM extra.
		assertEquals(MipcaActivityCapture.FROM_INT, next.getIntExtra(MipcaActivityCapture.FROM, 0));
	}
}
