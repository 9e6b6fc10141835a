/*
 * Drives the app from its launcher activity to the screen it ends on, then records what that
 * screen shows. start first runs the stub server and builds StartActivity. Up to four times, it
 * then waits, takes the next activity the app asked to start, and builds that activity with the
 * same intent, so each screen is created the way the one before it requested. A screen holding the
 * guide pager is moved to its last page and its jump button is clicked, which queues the next
 * start. The final window's texts are printed, and the window is laid out and drawn to a PNG.
 */
package com.vellarex.haigou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellarex.haigou.ui.startview.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the host's part of launching the app. Starts the stub server, launches StartActivity
 * (with MyApplication) as a phone's launcher does, follows the screens the app opens (splash,
 * first-run guide) to the home page, prints the texts it shows and writes target/home.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("stub server: " + Host.start());
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		// At most four hand-offs are followed. The loop stops earlier once a wait ends with no new
		// start request, leaving screen as the last activity built.
		for (int i = 0; i < 4; i++) {
			Host.wait(4500);
			Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				break;
			}
			System.out.println("opens: " + next.getComponent().getShortClassName());
			// Class.forName on the component's full name turns the request into a real activity,
			// and passing next keeps the intent's extras.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			View guide = screen.findViewById(R.id.viewpager);
			if (guide instanceof ViewPager) { // the first-run guide: swipe to its last page, tap its button
				ViewPager pager = (ViewPager) guide;
				// getCount() - 1 is the last page: with a three-page adapter that is item 2.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				Host.settle();
				screen.findViewById(R.id.jump).performClick();
			}
		}
		Host.settle();
		View root = screen.getWindow().getDecorView();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		printTexts(root);
		// The decor view is measured and laid out by hand at a fixed 720×1280 so that draw has a
		// size to fill; a view that was never laid out has zero width and height and draws
		// nothing.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Walks the tree depth first and prints each visible TextView's trimmed text on one line. A
	 * view that is not VISIBLE ends the walk for its whole subtree, and blank texts are skipped.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println("  " + text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
