/*
 * Static test helpers that make Robolectric behave like a phone running the app against the stub
 * server. start rewrites the UrlUtil endpoints and clears statics, cookies and cached files. The
 * settle family then alternates idling the main looper with short sleeps while it watches the
 * app's network threads by name. View helpers find, read and tap views by their text; login,
 * communityLogin, order and call drive sessions either through the UI or by direct HTTP with the
 * app's cookie. Tests call start first, because every other helper depends on the endpoints and
 * the cleared state.
 */
package com.vellarex.haigou;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.umeng.comm.core.impl.CommStore;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.comm.core.utils.CommonUtils;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.community.util.MetaoLoginImpl;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.HttpsUtil;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
		// All four endpoint statics must point at the stub before any screen builds a URL from
		// them.
		UrlUtil.Endpoint = base + "/api/";
		UrlUtil.NewEndpoint = base + "/api/v1";
		UrlUtil.WEBURL = base + "/h5/pages/";
		UrlUtil.WEBURL_NEW = base + "/";
		// a new test is a new phone: no session from an earlier one
		HttpsUtil.cookies_value = "";
		MyApplication.cookies_value = "";
		CommStore.get().clear();
		newProcess();
		freshLogin();
		allowLocalActivities();
		FileUtil.deleteDir(FileUtil.FILE_DATA_PATH); // the app's cached answers of an earlier test
		FileUtil.deleteDir(FileUtil.apkAddr); // and the app packages it downloaded
		return base;
	}

	/** Runs the main looper until the app's requests have answered and nothing is left to run. */
	public static void settle() {
		// quiet counts consecutive passes with no busy network thread; five in a row end the loop,
		// and 400 passes cap it so a stuck thread cannot hang a test. Example: an idle app exits
		// after five passes of about 10 ms each, while a request lasting 100 ms resets quiet on
		// every 20 ms pass until it ends.
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 5; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (backgroundBusy()) {
				quiet = 0;
				sleep(20);
			} else {
				quiet++;
				sleep(10);
			}
		}
		// A last idle runs any callbacks posted by the final background answer.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's timers and animations run for the given time. */
	public static void wait(int millis) {
		// idleFor advances the main looper's clock, so delayed posts and animations due within
		// millis run; settle then waits for the network work they start.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		settle();
	}

	/** Logs in through the app's own login screen. */
	public static void login(String user, String password) {
		login(new android.content.Intent(), user, password);
	}

	/**
	 * Logs in on the login screen that the intent opens (as its caller opens it); the screen,
	 * closed once it is done.
	 */
	public static LoginActivity login(android.content.Intent toLogin, String user, String password) {
		// setup runs the screen through create, start, resume and visible, so it is ready for
		// input.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
		LoginActivity activity = login.get();
		((EditText) activity.findViewById(R.id.username_edit)).setText(user);
		((EditText) activity.findViewById(R.id.password_edit)).setText(password);
		activity.findViewById(R.id.loginButton).performClick();
		settle();
		// settle can return while an answer is still on its way, so settleUntil keeps settling
		// until the screen finishes, for up to about 10 s.
		settleUntil(activity::isFinishing); // the screen closes once the login and the cart's sync have answered
		// The controller destroys the screen, so no live login activity is left behind.
		login.pause().stop().destroy();
		return activity;
	}

	/**
	 * The wall-clock time of the last login made here. It lives as long as the class, so it spans
	 * the tests that share it.
	 */
	private static long lastCommunityLogin;

	/**
	 * Logs in to the shop through its login screen, then to the community through the app's
	 * community login (registered as HomePageActivity registers it): the shop user becomes the
	 * community's logged-in user.
	 */
	public static void communityLogin(String user, String password) {
		// No session from an earlier login is reused: the cookies and the community's login state
		// are dropped first.
		NetUtil.clearCookie(RuntimeEnvironment.getApplication());
		CommonUtils.logout();
		SharedPreferences account = RuntimeEnvironment.getApplication().getSharedPreferences("LoginCookies", 0);
		// At most two attempts, stopping as soon as the stored LoginCookies preference holds a
		// sessionid; the second attempt covers a tap the screen ignored.
		for (int tries = 0; tries < 2 && !account.getString("Cookies", "").contains("sessionid"); tries++) {
			// the login screen ignores a tap within a second of its last one (an earlier test's too)
			sleep((int) Math.max(0, lastCommunityLogin + 1100 - System.currentTimeMillis()));
			login(user, password);
			lastCommunityLogin = System.currentTimeMillis();
		}
		LoginSDKManager.getInstance().addImpl("metao", new MetaoLoginImpl());
		// useThis selects the implementation by name, so it must come after addImpl and use the
		// same name.
		LoginSDKManager.getInstance().useThis("metao");
		// A one-element array lets the anonymous listener write the code; -1 remains when no
		// answer arrived during settle.
		final int[] answer = {-1};
		CommonUtils.checkLoginAndFireCallback(RuntimeEnvironment.getApplication(),
				new Listeners.SimpleFetchListener<LoginResponse>() {
					@Override
					public void onComplete(LoginResponse response) {
						answer[0] = response.errCode;
					}
				});
		settle();
		// Any code other than 0, including no answer at all, fails the test here instead of at a
		// later step.
		if (answer[0] != 0) {
			throw new IllegalStateException("community login of " + user + " answered " + answer[0]);
		}
	}

	/**
	 * Settles until the condition holds (at most about 10 s): on a busy machine an answer may still
	 * be on its way when settle() finds nothing running.
	 */
	public static void settleUntil(java.util.concurrent.Callable<Boolean> condition) {
		try {
			// Up to 100 rounds of a 100 ms sleep plus a settle, checking the condition before each
			// round. A condition still false after that returns without error, so the test's own
			// assertion is left to fail.
			for (int i = 0; i < 100 && !condition.call(); i++) {
				sleep(100);
				settle();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Settles, letting the app's timers run a little each time, until the condition holds (at most
	 * about 5 s of the app's time): for answers that come after a delay the app sets.
	 */
	public static void waitUntil(java.util.concurrent.Callable<Boolean> condition) {
		try {
			// Each round advances the app's clock by 20 ms, so 250 rounds cover 5 s of app time;
			// like settleUntil, it returns without error when the time runs out.
			for (int i = 0; i < 250 && !condition.call(); i++) {
				wait(20);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity's whole window. */
	public static android.view.View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** In a pattern on texts(): a pull-to-refresh list's header (hint, last update), whatever it shows, or nothing. */
	public static final String PULL_HEADER = "([^|]*\\|最后更新：[^|]*\\|)?";

	/** The texts of the shown TextViews under the view, in layout order, each followed by '|'. */
	public static String texts(android.view.View view) {
		StringBuilder all = new StringBuilder();
		// A view that is not VISIBLE contributes nothing, and neither do its children.
		if (view.getVisibility() != android.view.View.VISIBLE) {
			return "";
		}
		if (view instanceof android.widget.TextView) {
			// Buttons and EditTexts are TextViews too, so their texts appear as well.
			all.append(((android.widget.TextView) view).getText()).append('|');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** The views under the view (itself included) with that id, or with that text if text isn't null. */
	public static java.util.List<android.view.View> views(android.view.View view, int id, String text) {
		java.util.List<android.view.View> found = new java.util.ArrayList<android.view.View>();
		// A null text matches by id alone. Otherwise only TextViews whose text is exactly equal
		// match, and the id is ignored; visibility is not checked at all.
		if (text == null ? view.getId() == id : view instanceof android.widget.TextView
				&& text.equals(((android.widget.TextView) view).getText().toString())) {
			found.add(view);
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				found.addAll(views(((android.view.ViewGroup) view).getChildAt(i), id, text));
			}
		}
		return found;
	}

	/** The first shown TextView under the view that carries the text. */
	public static android.widget.TextView text(android.view.View root, String text) {
		for (android.view.View view : views(root, 0, text)) {
			// views() ignores visibility, so the first match for which isShown holds, with every
			// ancestor visible too, is the one chosen.
			if (view.isShown()) {
				return (android.widget.TextView) view;
			}
		}
		// The failure lists every shown text, to help find the missing one.
		throw new AssertionError("no \"" + text + "\" in " + texts(root));
	}

	/** Taps the shown view that carries the text (or the row around it that takes the tap). */
	public static void tap(android.view.View root, String text) {
		java.util.List<android.view.View> found = views(root, 0, text);
		if (found.isEmpty()) {
			throw new AssertionError("no \"" + text + "\" in " + texts(root));
		}
		// Starts from the first match, shown or not, and climbs to the nearest ancestor with a
		// click listener; if there is none, the click goes to the topmost view reached.
		android.view.View view = found.get(0);
		while (!view.hasOnClickListeners() && view.getParent() instanceof android.view.View) {
			view = (android.view.View) view.getParent();
		}
		view.performClick();
	}

	/** The texts of each row the list's adapter makes (headers and footers included), a line a row. */
	public static String rows(android.view.View list) {
		android.widget.AdapterView<?> view = (android.widget.AdapterView<?>) list;
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// getView with a null convertView makes every row anew, so rows off screen are
			// included and the list's own views are left untouched.
			all.append(texts(view.getAdapter().getView(i, null, view))).append('\n');
		}
		return all.toString();
	}

	/** The row of the list (as the list shows it) that holds the view. */
	public static android.view.View rowOf(android.view.View view) {
		// The view must sit inside an AbsListView; outside one, the climb reaches a parent that is
		// not a View and the cast fails.
		while (!(view.getParent() instanceof android.widget.AbsListView)) {
			view = (android.view.View) view.getParent();
		}
		return view;
	}

	/** Taps the shown list row that holds the text, as the list reports a tap on it. */
	public static void tapRow(android.view.View root, String text) {
		android.view.View row = rowOf(text(root, text));
		android.widget.AbsListView list = (android.widget.AbsListView) row.getParent();
		// getPositionForView maps the shown row to its adapter position, header rows included; the
		// item id passed is always 0.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** The first row of the list that shows the text. */
	public static android.view.View row(android.view.View list, String text) {
		android.widget.AdapterView<?> view = (android.widget.AdapterView<?>) list;
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// The row returned is a new view from the adapter, not the one the list shows.
			android.view.View row = view.getAdapter().getView(i, null, view);
			if (texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError(text + " not in " + rows(list));
	}

	/** Taps the list's row at the position, as the list reports a tap on it. */
	public static void clickRow(android.view.View list, int position) {
		android.widget.AdapterView<?> view = (android.widget.AdapterView<?>) list;
		// The item-click listener receives a freshly made row view together with the adapter's
		// position and item id.
		view.performItemClick(view.getAdapter().getView(position, null, view), position,
				view.getAdapter().getItemId(position));
	}

	/** Taps the right-hand button of the screen's title bar (text or image, whichever shows). */
	public static void clickTitleRight(Activity activity) {
		android.view.View text = activity.findViewById(R.id.title_btn_right);
		(text.getVisibility() == android.view.View.VISIBLE ? text : activity.findViewById(R.id.title_imgbtn_right)).performClick();
	}

	/**
	 * The next screen started (by the activity, or by the app: the host keeps one list of both),
	 * once the app's pending work has run.
	 */
	public static android.content.Intent next(Activity activity) {
		// settle runs first, so activities started by background answers are recorded.
		// getNextStartedActivity removes the intent it returns, so each call gives the next one,
		// or null when none is left.
		settle();
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the screen the intent names, with its extras, as the system would. */
	public static <T extends Activity> T open(android.content.Intent intent, Class<T> expected) {
		// A null intent, or one that names another class, fails with both in the message.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** LoginActivity takes one tap a second (OtherUtils.isFastDoubleClick, on the wall clock). */
	public static void secondLater() {
		sleep(1000);
	}

	/**
	 * Orders as the logged-in user's checkout does (v2/trade/checkout of one of each offer, then
	 * v2/trade/create to the user's first address): one unpaid order per business type; the ids.
	 */
	public static String[] order(String... offerIds) throws Exception {
		org.json.JSONArray lines = new org.json.JSONArray();
		for (String offerId : offerIds) {
			// Each offer id becomes one line with quantity 1.
			lines.put(new org.json.JSONObject().put("offerItemId", offerId).put("quantity", 1));
		}
		// Three calls in order: checkout yields checkoutId, user yields the first address, and
		// create needs both. Each call fails at once unless its code is 200.
		String checkoutId = call("v2/trade/checkout", lines.toString()).getJSONObject("data").getString("checkoutId");
		String addressId = call("user", null).getJSONObject("data").getJSONArray("addresses").getJSONObject(0).getString("id");
		org.json.JSONArray ids = call("v2/trade/create", new org.json.JSONObject().put("addressId", addressId)
				.put("checkoutId", checkoutId).toString()).getJSONArray("data");
		String[] orderIds = new String[ids.length()];
		for (int i = 0; i < orderIds.length; i++) {
			orderIds[i] = ids.getString(i);
		}
		return orderIds;
	}

	/**
	 * What the logged-in user's phone sends the shop (a POST when there is a body), with its
	 * session; the answer, whose code is 200.
	 */
	public static org.json.JSONObject call(String path, String json) throws Exception {
		// Endpoint is the stub's API base set by start, so start must have run; the Cookie header
		// carries whatever session the last login left in HttpsUtil.cookies_value.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(UrlUtil.Endpoint + path).openConnection();
		c.setRequestProperty("Cookie", HttpsUtil.cookies_value);
		if (json != null) {
			// setDoOutput turns the request into a POST; without a body it stays a GET.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			c.getOutputStream().write(json.getBytes("UTF-8"));
		}
		// The start-of-input delimiter makes next() return the whole stream as one token.
		java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		org.json.JSONObject answer = new org.json.JSONObject(in.next());
		in.close();
		// A code other than 200 fails with the path and the full answer; an HTTP error status
		// already throws IOException from getInputStream, before this point.
		if (answer.getInt("code") != 200) {
			throw new IllegalStateException(path + " answered " + answer);
		}
		return answer;
	}

	/**
	 * A new process, as after HomePageActivity ended the last one: drops the waiting dialogs that
	 * the app's base fragments keep in statics for the life of the process (one left from an
	 * earlier test's window can't be shown again).
	 */
	public static void newProcess() {
		try {
			for (Class<?> base : new Class<?>[] {com.vellarex.haigou.ui.home.BaseFragment.class,
					com.vellarex.haigou.ui.community.fragment.BaseFragment.class}) {
				// Both BaseFragment classes hold a static mWaitingDialog; set(null, null) writes
				// the static, the first null standing for no instance.
				java.lang.reflect.Field dialog = base.getDeclaredField("mWaitingDialog");
				dialog.setAccessible(true);
				dialog.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets a screen start the app's own activities inside a LocalActivityManager (TabHost tabs):
	 * the platform's SDK-sandbox feature flags, which that path asks, answer false.
	 */
	public static void allowLocalActivities() {
		// The static FEATURE_FLAGS is replaced by a proxy whose every method returns false, so
		// every method of FeatureFlags must return boolean.
		org.robolectric.util.ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
				java.lang.reflect.Proxy.newProxyInstance(Host.class.getClassLoader(),
						new Class<?>[] {com.android.sdksandbox.flags.FeatureFlags.class}, (proxy, method, args) -> false));
	}

	/**
	 * A new phone's login state: the statics that the app keeps from an earlier test's app are
	 * dropped, the stored-cookie preferences of the cart helper (HomePageActivity sets them up)
	 * and the time of the last tap, within a second of which the login button takes no tap.
	 */
	public static void freshLogin() {
		// Writes the statics directly: a null cookie store for the cart helper, and a last click
		// time of 0, so the first tap of a test is taken.
		org.robolectric.util.ReflectionHelpers.setStaticField(
				com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper.class, "mUserCookies", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.vellarex.haigou.utils.OtherUtils.class, "lastClickTime", 0L);
	}

	private static boolean backgroundBusy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String name = t.getName();
			// Background work is recognised only by thread names starting with NetUtil or
			// CommStore; work on any other thread is not waited for.
			boolean ours = name.startsWith("NetUtil") || name.startsWith("CommStore");
			// WAITING, TIMED_WAITING and TERMINATED count as idle. A thread blocked in socket I/O
			// reports RUNNABLE and keeps settle going, while one parked in a pool counts as done.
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
			// The interrupt flag is restored, so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
