/*
 * Checks how push broadcasts become notifications, and how tapping a notification or opening a
 * link leads to a screen. Every test starts from a set-up HomePageActivity with the
 * started-activity queue emptied, so the next started activity seen belongs to the test. receive
 * sends the broadcast with a JSON payload and returns the notification posted under
 * HomePageActivity.notificationId. tap replays that notification's saved intent into the same home
 * controller as a new intent, and open does the same for a view link. Both then read the activity
 * the home page starts in response.
 */
package com.vellarex.haigou.pushmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.ActivityListView;
import com.vellarex.haigou.ui.CollectionDetailsActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.WebViewActivity;
import com.vellarex.haigou.ui.categateview.CategoryNewActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.mylike.MyLikeActivity;
import com.vellarex.haigou.ui.ordermanager.LogisticsInfoActivity;
import com.vellarex.haigou.ui.ordermanager.OrderManagerActivity;
import com.vellarex.haigou.ui.searchview.SearchResultsActivity;
import com.vellarex.haigou.ui.special.SpecialDetails;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.ui.special.SpecialSaleActivity;
import com.vellarex.haigou.ui.special.SpecialSetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkMsgReceiverTest {

	private ActivityController<HomePageActivity> home;

	@Before
	public void setUp() {
		Host.start();
		home = Robolectric.buildActivity(HomePageActivity.class).setup();
		Host.settle();
		// Setting up HomePageActivity may queue starts of its own; clearing them keeps tap and
		// open from reading those instead of the one under test.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@Test
	public void eachPushTypeShowsANotificationWhoseTapOpensItsScreen() {
		// Each row holds the push type, extra JSON fields, expected screen, the string extra to
		// check (null to skip) and its expected value. Type 7 has no string extra; it is checked
		// for an int flag of 1 instead.
		Object[][] pushes = {
				{"1", "\"id\":\"1003\"", ProductDetailsActivity.class, "id", "1003"},
				{"2", "\"id\":\"701\"", ActivityListView.class, "id", "701"},
				{"3", "\"id\":\"602\"", CollectionDetailsActivity.class, "id", "602"},
				{"4", "\"url\":\"http://m.shop.example/h5/pages/7\"", WebViewActivity.class, "WebSiteUrl", "http://m.shop.example/h5/pages/7"},
				{"5", "\"keyword\":\"面膜\"", SearchResultsActivity.class, "content", "面膜"},
				{"6", "\"id\":\"2\"", CategoryNewActivity.class, "category_bean", "2"},
				{"7", "\"id\":\"0\"", SpecialSaleActivity.class, null, null},
				{"8", "\"id\":\"501\"", SpecialDetails.class, "id", "501"},
				{"9", "\"id\":\"504\"", SpecialSetActivity.class, "id", "504"},
				{"10", "\"id\":\"1023\"", SpecialProductDetailsActivity.class, "id", "1023"},
		};
		for (Object[] push : pushes) {
			// Every push is read back under the same notification id, so each row taps the
			// notification its own push just posted.
			Intent opened = tap(receive(payload((String) push[0], (String) push[1])));
			assertEquals("type " + push[0], ((Class<?>) push[2]).getName(), opened.getComponent().getClassName());
			if (push[3] != null) {
				assertEquals("type " + push[0], push[4], opened.getStringExtra((String) push[3]));
			}
			if (push[2] == SpecialSaleActivity.class) {
				assertEquals(1, opened.getIntExtra("flag", 0));
			}
		}
	}

	@Test
	public void aPushMissingARequiredKeyOrForAnotherUserShowsNothingAndADeliveryForTheUserShowsItsTracking() {
		// The count taken first. None of the next three pushes may add a notification, whatever
		// set-up already posted.
		int shown = notifications().size();
		receive("{\"aps\":{\"badge\":\"1\",\"alert\":\"海购上新\",\"type\":\"1\",\"id\":\"1003\"}}"); // no sound
		receive(payload("11", "\"id\":\"9001\",\"userId\":\"10001\"")); // nobody logged in
		Host.login("13800138000", "haigou123");
		// Type 11 carries a userId. After login, a push whose id differs from the logged-in
		// account's still shows nothing.
		receive(payload("11", "\"id\":\"9001\",\"userId\":\"10002\""));
		assertEquals(shown, notifications().size());

		// The same push with the matching userId shows a notification, which opens
		// LogisticsInfoActivity with the push's id passed as orderId.
		Intent opened = tap(receive(payload("11", "\"id\":\"9001\",\"userId\":\"10001\"")));
		assertEquals(LogisticsInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("9001", opened.getStringExtra("orderId"));
	}

	@Test
	public void aPushWhoseApsIsPlainTextShowsNothing() {
		int shown = notifications().size();
		// aps is a string here rather than an object, so there is no type or other field inside it
		// to act on.
		receive("{\"aps\":\"海购上新\"}");
		assertEquals(shown, notifications().size());
	}

	@Test
	public void haitaocnLinksOpenTheirScreens() {
		// Two ids in the same products link form reach two different screens.
		assertEquals(ProductDetailsActivity.class.getName(), open("haitaocn://products/1003").getComponent().getClassName());
		assertEquals(SpecialProductDetailsActivity.class.getName(), open("haitaocn://products/1005").getComponent().getClassName());
		assertEquals("1", open("haitaocn://categories/1").getStringExtra("category_bean"));
		Intent search = open("haitaocn://search/面膜");
		assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("面膜", search.getStringExtra("content"));
		assertEquals(OrderManagerActivity.class.getName(), open("haitaocn://my-orders/").getComponent().getClassName());
		assertEquals(MyLikeActivity.class.getName(), open("haitaocn://my-likes/").getComponent().getClassName());
		assertEquals("601", open("haitaocn://collectionsItem/601").getStringExtra("id"));

		// The cart link starts no activity; it turns the home pager instead. So this checks page 3
		// of viewPager_home rather than the started-activity queue.
		home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("haitaocn://cart/")));
		Host.wait(100);
		assertEquals(3, ((android.support.v4.view.ViewPager) home.get().findViewById(R.id.viewPager_home)).getCurrentItem());
	}

	/**
	 * Delivers a view link to the running home page and returns the activity it starts, failing
	 * with the link as the message if none was started.
	 */
	private Intent open(String link) {
		home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		Host.settle();
		Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(link, opened != null);
		return opened;
	}

	/**
	 * Wraps a type and extra fields in an aps object that already has badge, alert, type and
	 * sound, so rows differ only in what they add.
	 */
	private static String payload(String type, String more) {
		return "{\"aps\":{\"badge\":\"1\",\"alert\":\"海购消息\",\"type\":\"" + type + "\",\"sound\":\"default\"," + more + "}}";
	}

	/** The push service hands a message to the app as its broadcast. */
	private static Notification receive(String payload) {
		// Builds the broadcast the receiver listens for, limited to this package, with action
		// 10001 and the payload as UTF-8 bytes. After settling, it reads back whatever is posted
		// under HomePageActivity.notificationId.
		Context app = RuntimeEnvironment.getApplication();
		Intent message = new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName());
		message.putExtra("action", 10001);
		message.putExtra("payload", payload.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		app.sendBroadcast(message);
		Host.settle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return Shadows.shadowOf(manager).getNotification(HomePageActivity.notificationId);
	}

	/**
	 * All notifications currently posted. Tests compare the size before and after a push to prove
	 * that nothing was shown.
	 */
	private static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return Shadows.shadowOf(manager).getAllNotifications();
	}

	/** A tap on the notification hands its intent to the running HomePageActivity (singleTask). */
	private Intent tap(Notification notification) {
		// The content intent must target HomePageActivity. The screen behind the push is chosen
		// only when home handles that intent.
		Intent intent = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(HomePageActivity.class.getName(), intent.getComponent().getClassName());
		home.newIntent(intent);
		Host.settle();
		Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(opened != null);
		return opened;
	}
}
