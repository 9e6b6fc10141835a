/*
 * Exercises the scanner screen from several entry points, feeding it codes two ways: camera
 * preview frames and images returned from the album picker. openCamera fires the preview surface's
 * callbacks so the screen opens the camera held by CameraManager, and frame paints a QR code into
 * an NV21 buffer of that camera's preview size. pick clicks the album button and answers the
 * pending result with a PNG file of the code. Decoding happens off the main thread, so checks go
 * through await or awaitPopup, which settle until a condition holds. Product codes bring up a buy
 * popup; coupon mode returns the text to the caller.
 */
package com.vellarex.haigou.qr_codescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.umeng.analytics.MobclickAgent;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.shoppingcart.CartSecondViewActivity;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.zxing.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MipcaActivityCaptureTest {

	private Activity caller;

	@Before
	public void setUp() {
		Host.start();
		// the host's part: the device plays the beep sound the screen loads
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// A plain activity that starts the scanner through ActivityUtil and acts as its caller.
		caller = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Clears the online parameter set in the first test so that home pages built in later
		// tests do not inherit it.
		MobclickAgent.setConfigParams("scanbtnflag", null);
	}

	@Test
	public void scanningTwoProductsOpensTheirPopupAndBuyingNowLogsInThenChecksOut() throws Exception {
		// the online parameter "scanbtnflag" = "1" shows the home page's scan button
		MobclickAgent.setConfigParams("scanbtnflag", "1");
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		View button = home.findViewById(R.id.home_scan_code);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// The scan button's start request is taken from home and used to build the scanner, since
		// Robolectric records starts without running them.
		Intent scan = Shadows.shadowOf(home).getNextStartedActivity();
		MipcaActivityCapture screen = open(MipcaActivityCapture.class, scan);
		assertEquals("扫描商品二维码", ((TextView) screen.findViewById(R.id.title_txt_pageTitle)).getText().toString());

		// the camera sees the code of product 1001
		Camera camera = openCamera(screen);
		// The preview callback is handed a synthetic frame containing the code, as the camera
		// would deliver it.
		Shadows.shadowOf(camera).invokePreviewCallback(frame("http://m.haigou.example/1001/p/1", camera));
		// With null as old, any showing popup is accepted, because none existed before.
		PopupWindow popup = awaitPopup(null);
		assertEquals("资生堂 红腰子精华液", text(popup, R.id.txt_product_name));
		assertEquals("50ml", text(popup, R.id.option1_tv));
		assertTrue(shown(popup.getContentView().findViewById(R.id.option1_tv)));
		// This product shows only its first option line; shown checks every ancestor as well as
		// the view.
		assertTrue(!shown(popup.getContentView().findViewById(R.id.option2_tv)));
		popup.getContentView().findViewById(R.id.img_del).performClick();

		// a picked image holds the code of product 1017: choose 灰色, quantity 2, buy now
		pick(screen, "http://m.haigou.example/1017/p/2");
		// Passing the previous popup makes the wait hold until a different one is showing, not the
		// one just closed.
		popup = awaitPopup(popup);
		assertEquals("优衣库 HEATTECH 保暖内衣", text(popup, R.id.txt_product_name));
		popup.getContentView().findViewById(R.id.ral_spec).performClick();
		PopupWindow specs = latestPopup();
		ListView list = (ListView) specs.getContentView().findViewById(R.id.mListView);
		// Picks position 1 in the spec list; the buy popup is then read again and its option lines
		// show the chosen values.
		list.performItemClick(null, 1, 1);
		popup = latestPopup();
		assertEquals("灰色", text(popup, R.id.option1_tv));
		assertEquals("M", text(popup, R.id.option2_tv));
		popup.getContentView().findViewById(R.id.jia_btn).performClick();
		Host.settle();
		assertEquals("2", text(popup, R.id.count_change));
		popup.getContentView().findViewById(R.id.buy_it).performClick();

		// Buying while logged out starts LoginActivity for a result. Once the login screen
		// finishes, its result code and intent are handed back to the scanner by hand, and only
		// then does the scanner go on to checkout.
		Intent login = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity loginScreen = Host.login(login, "13800138000", "haigou123");
		assertTrue(loginScreen.isFinishing());
		Shadows.shadowOf(screen).receiveResult(login, Shadows.shadowOf(loginScreen).getResultCode(),
				Shadows.shadowOf(loginScreen).getResultIntent());
		Host.settle();

		Intent checkout = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(CartSecondViewActivity.class.getName(), checkout.getComponent().getClassName());
		String json = checkout.getStringExtra(CartSecondViewActivity.JSONSTRING);
		// The order JSON must carry the expected offer id and the quantity 2 as a string; the json
		// is the failure message.
		assertTrue(json, json.contains("101703") && json.contains("\"quantity\":\"2\""));
	}

	@Test
	public void aCodeThatNamesNoProductIsRefusedAndTheScannerGoesOn() throws Exception {
		// Opens the scanner through the app's own link handling, then builds it from the request
		// recorded on caller.
		ActivityUtil.GoToOtherView(caller, "type=SCAN_QR_CODE&target=0");
		MipcaActivityCapture screen = open(MipcaActivityCapture.class, Shadows.shadowOf(caller).getNextStartedActivity());
		// Each of three bad inputs has its own toast: an image with no code, a code that is not a
		// product link, and a product link whose id has no product.
		pick(screen, null);
		await(() -> ShadowToast.showedToast("二维码无效"));
		pick(screen, "HAIGOU2024");
		await(() -> ShadowToast.showedToast("二维码无效!"));
		pick(screen, "http://m.haigou.example/9999/p/1");
		await(() -> ShadowToast.showedToast("资源不存在"));
		// None of the refused codes leaves a popup behind.
		assertEquals(null, latestPopup());

		// within the popup: the purchase limit (2 for 1015) and the stock (无香 of 1004 is sold out);
		// logged in, the server prices the new count of an offer that is not in the cart
		Host.login("13800138000", "haigou123");
		pick(screen, "http://m.haigou.example/1015/p/1");
		PopupWindow popup = awaitPopup(null);
		popup.getContentView().findViewById(R.id.jia_btn).performClick();
		Host.settle();
		// The second plus press reaches the limit: the count stays at 2 and the limit toast shows.
		popup.getContentView().findViewById(R.id.jia_btn).performClick();
		assertEquals("限购", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(popup, R.id.count_change));
		// Confirms that changing the count added nothing to the cart.
		assertEquals(0, Host.call("v1/cart/productInCart", null).getInt("data"));
		popup.getContentView().findViewById(R.id.img_del).performClick();
		pick(screen, "http://m.haigou.example/1004/p/1");
		popup = awaitPopup(popup);
		popup.getContentView().findViewById(R.id.ral_spec).performClick();
		((ListView) latestPopup().getContentView().findViewById(R.id.mListView)).performItemClick(null, 1, 1);
		// The buy button is read through latestPopup, because the popup is looked up again after a
		// spec is picked.
		latestPopup().getContentView().findViewById(R.id.buy_it).performClick();
		assertEquals("购买数目不能超过库存数", ShadowToast.getTextOfLatestToast());
		// The refused purchase starts no activity.
		assertEquals(null, Shadows.shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aBuyPopupClosedWithTheBackKeyLetsTheCameraScanTheNextProduct() throws Exception {
		ActivityUtil.GoToOtherView(caller, "type=SCAN_QR_CODE&target=0");
		MipcaActivityCapture screen = open(MipcaActivityCapture.class, Shadows.shadowOf(caller).getNextStartedActivity());
		Camera camera = openCamera(screen);
		Shadows.shadowOf(camera).invokePreviewCallback(frame("http://m.haigou.example/1001/p/1", camera));
		PopupWindow popup = awaitPopup(null);
		// Key down and key up are both dispatched to the popup window's root view, as a real press
		// delivers them.
		View window = popup.getContentView().getRootView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(popup.isShowing());

		Host.wait(600); // the scanner starts again
		// The camera is read from CameraManager again, since restarting the scanner may have
		// opened a new one.
		camera = ReflectionHelpers.getField(CameraManager.get(), "mCamera");
		assertNotNull(camera);
		Shadows.shadowOf(camera).invokePreviewCallback(frame("http://m.haigou.example/1017/p/2", camera));
		popup = awaitPopup(popup);
		assertEquals("优衣库 HEATTECH 保暖内衣", text(popup, R.id.txt_product_name));
	}

	@Test
	public void inCouponModeTheScannedTextGoesBackToTheCaller() throws Exception {
		// An explicit intent with no scan type puts the screen in coupon mode, as the title shows.
		MipcaActivityCapture screen = open(MipcaActivityCapture.class, new Intent(caller, MipcaActivityCapture.class));
		assertEquals("扫描优惠码", ((TextView) screen.findViewById(R.id.title_txt_pageTitle)).getText().toString());
		pick(screen, "HAIGOU2024");
		// The screen finishes by itself once the decoder hands back the text.
		await(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
		assertEquals("HAIGOU2024", Shadows.shadowOf(screen).getResultIntent().getStringExtra("result"));
	}

	/**
	 * Builds and sets up the screen from the given intent, then settles so its startup work is
	 * done before the test acts.
	 */
	private static <T extends MipcaActivityCapture> T open(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		Host.settle();
		return screen;
	}

	/** The system creates the preview surface: the screen opens the camera on it. */
	private static Camera openCamera(MipcaActivityCapture screen) {
		// Robolectric's fake surface holder never creates a surface on its own, so surfaceCreated
		// is called on each registered callback by hand. CameraManager's private mCamera then
		// holds the opened camera.
		SurfaceView view = (SurfaceView) screen.findViewById(R.id.preview_view);
		SurfaceHolder holder = view.getHolder();
		for (SurfaceHolder.Callback c : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "mCamera");
		assertNotNull(camera);
		return camera;
	}

	private static PopupWindow awaitPopup(PopupWindow old) throws Exception {
		// Holds until the latest popup is a new one and is showing; a popup equal to old, or one
		// already dismissed, keeps it waiting.
		await(() -> latestPopup() != null && latestPopup() != old && latestPopup().isShowing());
		return latestPopup();
	}

	/** The decoder works on a thread of its own: waits for what it hands to the screen. */
	private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// The condition is checked again after settleUntil, with the latest toast text in the
		// message, so a miss fails with what the screen last said.
		Host.settleUntil(done);
		assertTrue("toast " + ShadowToast.getTextOfLatestToast(), done.call());
	}

	private static boolean shown(View view) {
		// Walks up through parents while they are Views, and any ancestor that is not VISIBLE
		// hides the view. A parent that is not a View ends the walk with the view counted as
		// shown.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	private static PopupWindow latestPopup() {
		// The newest popup window the application has recorded, or null if there is none; whether
		// it is still showing is not checked here.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(PopupWindow popup, int id) {
		return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
	}

	private static BitMatrix code(String text, int size) throws Exception {
		return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
	}

	/** An NV21 preview frame with the code in its middle. */
	private static byte[] frame(String text, Camera camera) throws Exception {
		// NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution,
		// so a 640×480 preview needs 640*480*3/2 = 460800 bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] yuv = new byte[size.width * size.height * 3 / 2];
		// All luma starts at 0xff, which is white; dark modules of the code are then set to 0.
		java.util.Arrays.fill(yuv, (byte) 0xff);
		// The code takes three quarters of the shorter side, which is 360 for a 640×480 preview,
		// centred at left (640-360)/2 = 140 and top (480-360)/2 = 60.
		BitMatrix m = code(text, Math.min(size.width, size.height) * 3 / 4);
		int left = (size.width - m.getWidth()) / 2;
		int top = (size.height - m.getHeight()) / 2;
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				if (m.get(x, y)) {
					yuv[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		// Chroma bytes of 128 carry no colour, so the frame is pure greyscale.
		for (int i = size.width * size.height; i < yuv.length; i++) {
			yuv[i] = (byte) 128;
		}
		return yuv;
	}

	/** Title's album button, then the gallery hands back a PNG holding the code. */
	static void pick(MipcaActivityCapture screen, String text) throws Exception {
		// The album button starts a picker for a result, and Robolectric records that start in
		// both of its queues. The for-result record gives the request to answer, and the plain one
		// is checked for ACTION_GET_CONTENT.
		screen.findViewById(R.id.title_btn_right).performClick();
		Intent request = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, Shadows.shadowOf(screen).getNextStartedActivity().getAction());
		// A white 400×400 bitmap. With text it gets the code's dark modules painted black; with
		// null it stays blank, which the test with no code relies on.
		Bitmap png = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		png.eraseColor(0xffffffff);
		if (text != null) {
			BitMatrix m = code(text, 400);
			for (int y = 0; y < 400; y++) {
				for (int x = 0; x < 400; x++) {
					if (m.get(x, y)) {
						png.setPixel(x, y, 0xff000000);
					}
				}
			}
		}
		// nanoTime gives every pick its own file, so a second pick never reuses an earlier path.
		File file = new File(screen.getCacheDir(), "picked" + System.nanoTime() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		png.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Answers the pending request with the file's Uri as data, as a gallery would.
		Shadows.shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}
}
