/*
 * Drives the 我的 tab of HomePageActivity into the rates and about screens, then checks the update
 * flow end to end against the stub server. With the update parameter set, the home screen shows
 * its update popup only after a newer version is published. The about screen then reports the
 * newer version and reopens the popup, and 立即更新 ends in an install intent for the downloaded
 * package. tearDown resets the static update parameter and HomeFragment.isupdate, so one test's
 * update state never reaches the next. The PackageService shadow supplies the JAR signature of a
 * downloaded package, so it can be compared with the app's own.
 */
package com.vellarex.haigou.ui.mybeilou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Before
	public void setUp() {
		// Every test here relies on Host.start() having run before any screen is built.
		Host.start();
	}

	@After
	public void tearDown() {
		// Both values are static and outlive a test; without this reset a later test would start
		// with the server check switched on or the update flag already set.
		MobclickAgent.setConfigParams("updateflag", null);
		HomeFragment.isupdate = false;
	}

	@Test
	public void tab4OpensTheRatesFromTheServerWithRefreshAndTheAboutPage() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// Lets the home screen finish its startup work before its tab button is clicked.
		Host.settle();
		home.findViewById(R.id.rb_mybeilou).performClick();
		View tab = home.findViewById(R.id.footer_list);
		// The footer rows are filled after the tab click, so the test waits for the last row,
		// 关于海购, before tapping any of them.
		Host.settleUntil(() -> Host.texts(tab).contains("关于海购"));

		Host.tap(tab, "汇率");
		// Host.next takes the intent that home started, and Host.open builds that screen.
		RatesActivity rates = Host.open(Host.next(home), RatesActivity.class);
		LinearLayout rows = (LinearLayout) rates.findViewById(R.id.currency_area_2);
		// Rows arrive from the stub server after the screen opens; the test waits for the first
		// one, then expects all 8.
		Host.settleUntil(() -> rows.getChildCount() > 0);
		assertEquals(8, rows.getChildCount());
		String shown = Host.texts(rates.getWindow().getDecorView());
		// Each expected string lists neighbouring view texts separated by |, so it also checks
		// their order, e.g. currency, target, unit 1, rate 7.12.
		assertTrue(shown, shown.contains("更新时间：2024-06-01 09:00:00|") && shown.contains("美元(USD)|人民币|1|7.12|"));
		Host.tap(rates.getWindow().getDecorView(), "刷新");
		Host.settle();
		// Still 8 after 刷新, so a refresh replaces the rows rather than adding to them.
		assertEquals(8, rows.getChildCount());

		Host.tap(tab, "关于海购");
		AboutActivity about = Host.open(Host.next(home), AboutActivity.class);
		TextView version = (TextView) about.findViewById(R.id.version_info);
		assertEquals("版本 5.4.2 (haigou)", version.getText().toString());
		version.performClick();
		Host.settle();
		// With no newer version on the server, tapping the version line shows no popup.
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	@Config(shadows = PackageService.class)
	public void theHomeUpdateCheckShowsItsPopupOnlyWhenTheServerOffersANewerVersion() throws Exception {
		// the online parameter that makes HomeFragment ask the shop's own server (upgradetips)
		MobclickAgent.setConfigParams("updateflag", "2");
		Robolectric.buildActivity(HomePageActivity.class).setup();
		// Gives the newly built home screen 5100 ms, so its check has had time to report before
		// the test asserts that nothing was shown.
		Host.wait(5100);
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		// 5.5.0 is newer than the app's 5.4.2 asserted in the first test, so the next check finds
		// an update.
		StubServer.publishVersion("5.5.0");
		// A fresh HomePageActivity is built because the check runs while the home screen is set
		// up.
		Robolectric.buildActivity(HomePageActivity.class).setup();
		Host.wait(5100);
		Host.settleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow update = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(update.isShowing());
		String shown = Host.texts(update.getContentView());
		assertTrue(shown, shown.contains("发现新版本|1. 优化购物车\n2. 修复已知问题|") && shown.contains("以后再说|立即更新|"));
		Host.tap(update.getContentView(), "以后再说");
		assertFalse(update.isShowing());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView version = (TextView) about.findViewById(R.id.version_info);
		// After the home screen found the update, the about screen shows this notice in place of
		// the version string.
		assertEquals("有最新可用版本", version.getText().toString());
		version.performClick();
		// Waits for a popup other than the dismissed one, so a popup found here really was opened
		// by the tap on the version line.
		Host.settleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != update);
		PopupWindow again = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(again != update && again.isShowing());

		// 立即更新 downloads the package and hands it to the installer: it is the app's, signed as the app is
		KeyStore keys = KeyStore.getInstance("PKCS12");
		// Loads the same store that the JVM's TLS settings name, then makes its stub certificate
		// the installed app's signature, so a downloaded package signed with it matches the app.
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		keys.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
		Shadows.shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).signatures =
				new Signature[] { new Signature(keys.getCertificate("stub").getEncoded()) };
		Host.tap(again.getContentView(), "立即更新");
		// Peeks until an activity has been started, then takes that intent.
		Host.settleUntil(() -> Shadows.shadowOf(about).peekNextStartedActivity() != null);
		Intent install = Shadows.shadowOf(about).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The expected file name carries the published version 5.5.0 twice.
		assertTrue(install.getData().getPath(), new File(install.getData().getPath()).getName().equals("haigou_5.5.0_5.5.0.apk"));
	}

	/**
	 * The phone's package service reads a package's JAR signature, which Robolectric's can't: the
	 * certificate that signed its manifest (verified by the JDK while reading it).
	 */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class PackageService extends ShadowApplicationPackageManager {
		/**
		 * Read by the app when it inspects a downloaded archive; this version adds the signer
		 * certificate that the base shadow leaves out.
		 */
		@Implementation
		protected PackageInfo getPackageArchiveInfo(String path, int flags) {
			// Masks out GET_SIGNATURES so the base shadow only parses the package, and the
			// signature is filled in below.
			PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
			// Opens the archive with verification on, so the JDK checks the manifest's signature
			// while the entry is read.
			try (JarFile jar = new JarFile(path, true)) {
				JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
				// The entry must be read to its end before getCodeSigners returns anything.
				jar.getInputStream(manifest).readAllBytes();
				// Takes the first certificate of the first signer's path, which is the certificate
				// that signed the manifest.
				info.signatures = new Signature[] { new Signature(manifest.getCodeSigners()[0].getSignerCertPath().getCertificates().get(0).getEncoded()) };
			} catch (Exception e) {
				// An entry that is missing or unsigned, or a failed verification, ends here and
				// yields null in place of package info.
				return null;
			}
			return info;
		}
	}
}
