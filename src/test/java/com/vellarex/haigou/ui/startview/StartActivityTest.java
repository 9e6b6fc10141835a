/*
 * Checks where the start screen sends the user. launch() builds StartActivity, waits 4.5 s,
 * asserts that it is finishing and returns the intent it started. On the first start the intent
 * leads to the guide; its jump button on the last page leads home, and a second start goes
 * straight home. The second test marks the guide off in MyPrefsFile and lets a home page fetch the
 * splashes. The next start then shows an advert. A tap on the advert sends SplashIsClicked to the
 * home, which opens the advert's target, activity 701, after its 5 s delay. An advert left alone
 * leads to a home that starts nothing.
 */
package com.vellarex.haigou.ui.startview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.ActivityListView;
import com.vellarex.haigou.ui.home.HomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void firstStartShowsTheGuideThenTheHomeTabsFromTheServerAndTheSecondStartSkipsTheGuide() {
		Intent next = launch();
		assertEquals(NewGuideActivity.class.getName(), next.getComponent().getClassName());

		Activity guide = Robolectric.buildActivity(NewGuideActivity.class, next).setup().get();
		// The jump button is used on the last guide page, so the pager is first moved to index
		// count - 1.
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		Host.settle();
		guide.findViewById(R.id.jump).performClick();
		// This intent is kept to build the home later, so the home sees what the guide sent.
		Intent toHome = Shadows.shadowOf(guide).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), toHome.getComponent().getClassName());
		// started before a home is open: the home fetches the splashes (one is on) 5 s after it opens
		next = launch();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());

		Activity home = Robolectric.buildActivity(HomePageActivity.class, toHome).setup().get();
		Host.settle();
		String texts = Host.texts(home.getWindow().getDecorView());
		// The category names come from the server's tab data, so their presence shows the home
		// loaded it.
		assertTrue(texts, texts.contains("美妆") && texts.contains("母婴") && texts.contains("海淘攻略"));
	}

	@Test
	public void aSplashServedByTheServerShowsTheAdvertAndATapOpensItsTargetFromTheHomeTab() {
		// With user_guide_home written false to MyPrefsFile, the start screen goes past the guide
		// in this test.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
				.putBoolean("user_guide_home", false).commit();
		// a run of the home page fetches the splashes: 701 (an activity) is on now, 5 has ended
		Robolectric.buildActivity(HomePageActivity.class).setup();
		// 5500 ms covers the home's 5 s splash fetch. The queue is then cleared, so that launch()
		// reads the start screen's intent, not one left over from the home.
		Host.wait(5500);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		Intent next = launch();
		assertEquals(StartAdvertActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ACTIVITY", next.getStringExtra("type"));
		assertEquals("701", next.getStringExtra("target"));
		// the tap comes while the advert shows (its 2 s fade runs at once under this host)
		ActivityController<StartAdvertActivity> advert = Robolectric.buildActivity(StartAdvertActivity.class, next).create();
		advert.get().findViewById(R.id.logo_bg).performClick();
		advert.start().resume().visible();
		Host.wait(2500);
		next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("SplashIsClicked", false));

		Robolectric.buildActivity(HomePageActivity.class, next).setup();
		// The home acts on SplashIsClicked only after its 5 s delay, hence the 5500 ms wait before
		// reading the started target.
		Host.wait(5500);
		Intent target = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityListView.class.getName(), target.getComponent().getClassName());
		assertEquals("701", target.getStringExtra("id"));

		// an advert left alone opens the home page and nothing else
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Robolectric.buildActivity(StartAdvertActivity.class, launch()).setup();
		Host.wait(2500);
		next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A default of true makes a missing extra fail; the flag must be present and false.
		assertFalse(next.getBooleanExtra("SplashIsClicked", true));
		Robolectric.buildActivity(HomePageActivity.class, next).setup();
		Host.wait(5500);
		// Null after the home's delay: without the click the home opens no target.
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Reads the intent from the application's queue. The 4500 ms wait must outlast the start
	 * screen's own delay, or isFinishing fails here.
	 */
	private static Intent launch() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Host.wait(4500);
		assertTrue(start.isFinishing());
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
