package com.vellarex.haigou;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.umeng.comm.core.impl.CommStore;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.HttpsUtil;
import com.vellarex.haigou.utils.UrlUtil;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * The host's part in tests: starts the stub server, points the app's settings at it and waits
 * for the app's background work, as a phone's system would run it.
 */
public final class Host {

	private Host() {
	}

	/** Starts the stub server (once), puts it back to its seed data and points the app at it. */
	public static String start() {
		String base = StubServer.start();
		StubServer.reset();
		UrlUtil.Endpoint = base + "/api/";
		UrlUtil.NewEndpoint = base + "/api/v1";
		UrlUtil.WEBURL = base + "/h5/pages/";
		UrlUtil.WEBURL_NEW = base + "/";
		// a new test is a new phone: no session from an earlier one
		HttpsUtil.cookies_value = "";
		MyApplication.cookies_value = "";
		CommStore.get().clear();
		return base;
	}

	/** Runs the main looper until the app's requests have answered and nothing is left to run. */
	public static void settle() {
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 3; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (backgroundBusy()) {
				quiet = 0;
				sleep(20);
			} else {
				quiet++;
				sleep(5);
			}
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's timers and animations run for the given time. */
	public static void wait(int millis) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		settle();
	}

	/** Logs in through the app's own login screen. */
	public static void login(String user, String password) {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		Activity activity = login.get();
		((EditText) activity.findViewById(R.id.username_edit)).setText(user);
		((EditText) activity.findViewById(R.id.password_edit)).setText(password);
		activity.findViewById(R.id.loginButton).performClick();
		settle();
		login.pause().stop().destroy();
	}

	private static boolean backgroundBusy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String name = t.getName();
			boolean ours = name.startsWith("NetUtil") || name.startsWith("CommStore");
			if (ours && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
				return true;
			}
		}
		return false;
	}

	private static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
