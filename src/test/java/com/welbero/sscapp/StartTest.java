/*
 * Follows the app from InitActivity's splash. A first run goes to InitLicense while the city and
 * product lists are fetched, and a stored consent goes straight to MainActivity. Without a network
 * only a close-only error dialog appears. A newer server version is offered and downloaded, and
 * the lists are fetched again when missing or when Last_Update_Time is over a week old. Consent
 * and update time live in SharedPreference_appinfo, which the tests write directly. The update
 * test sends requests to a SupportServer through the sscapp.api property.
 */
package com.welbero.sscapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.welbero.sscapp.data.SSCAppDBTools;
import com.welbero.sscapp.entity.CityEntity;
import com.welbero.sscapp.entity.ProvinceEntity;
import com.welbero.sscapp.ui.InitLicense;
import com.welbero.supportserver.SupportServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class StartTest extends AppTestBase {

	/**
	 * The preferences file the tests write LicenseAgree_Flag and Last_Update_Time into to choose
	 * the splash's path.
	 */
	private static SharedPreferences appinfo() {
		return context().getSharedPreferences("SharedPreference_appinfo", Context.MODE_PRIVATE);
	}

	/**
	 * Each poll advances the main looper by two seconds until the splash records a started
	 * activity; the splash must then be finishing, and its intent is returned for the caller to
	 * check.
	 */
	private static Intent startFromSplash() throws Exception {
		InitActivity splash = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunGoesFromSplashToLicenceAndFillsTheLists() throws Exception {
		assertEquals(InitLicense.class.getName(), startFromSplash().getComponent().getClassName());
		SSCAppDBTools dbTools = new SSCAppDBTools(context());
		// The lists are filled in the background, so the test waits for both; 深圳 is the second
		// city of 广东, and there are two top-level products.
		waitUntil(() -> dbTools.GetCityList() != null && dbTools.GetProductList() != null);
		assertEquals("深圳", dbTools.GetCityOfProvince("广东")[1].City);
		assertEquals(2, dbTools.GetProductList().length);
	}

	@Test
	public void consentedStartGoesStraightToMain() throws Exception {
		appinfo().edit().putBoolean("LicenseAgree_Flag", true).commit();
		assertEquals(MainActivity.class.getName(), startFromSplash().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkTheSplashOnlyOffersToClose() throws Exception {
		// With setNetwork(false, false) the splash shows networkerror, and its positive button
		// only finishes the splash, starting nothing.
		setNetwork(false, false);
		InitActivity splash = Robolectric.buildActivity(InitActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context().getString(R.string.networkerror), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(splash::isFinishing);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void agreeStoresConsentAndOpensMain() throws Exception {
		InitLicense licence = Robolectric.buildActivity(InitLicense.class).setup().get();
		licence.findViewById(R.id.agreebtn).performClick();
		assertTrue(appinfo().getBoolean("LicenseAgree_Flag", false));
		assertEquals(MainActivity.class.getName(), shadowOf(licence).getNextStartedActivity().getComponent().getClassName());
		assertTrue(licence.isFinishing());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndRefusedForItsSignature() throws Exception {
		// The server serves a 5000-byte file named APK_NAME from a temporary folder and reports a
		// version the app treats as newer, as the offer below shows.
		File folder = Files.createTempDirectory("apk").toFile();
		Files.write(new File(folder, SupportServer.APK_NAME).toPath(), new byte[5000]);
		SupportServer newer = new SupportServer(0, 2, folder);
		// Set before any InitActivity is built, so the splash's requests go to this server.
		System.setProperty("sscapp.api", newer.baseUrl());
		// Mounted external storage lets the download write under SSCApp/Download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			InitActivity declined = Robolectric.buildActivity(InitActivity.class).setup().get();
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
			// Declining with the negative button finishes the splash; a second splash then offers
			// the update again.
			refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			waitUntil(declined::isFinishing);

			InitActivity splash = Robolectric.buildActivity(InitActivity.class).setup().get();
			// getLatestAlertDialog returns the declined dialog until a new one shows, so the wait
			// compares by identity.
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != refused);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(context().getString(R.string.string_update), shadowOf(offer).getMessage().toString());
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);

			AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
			ProgressBar progress = (ProgressBar) download.findViewById(R.id.update_progress);
			File apk = new File(Environment.getExternalStorageDirectory(), "SSCApp/Download/SSCApp.apk");
			// The bar reaches 100 and the file is then gone while its directory remains, and the
			// splash starts no activity.
			waitUntil(() -> progress.getProgress() > 0 && !apk.exists());
			assertEquals(100, progress.getProgress());
			assertTrue(apk.getParentFile().isDirectory());
			assertNull(shadowOf(splash).getNextStartedActivity());
		} finally {
			// Stopping in finally shuts the server down even when an assertion fails.
			newer.stop();
		}
	}

	@Test
	public void listsAreRefreshedWhenMissingOrAWeekOld() throws Exception {
		// The splash is built offline so its own start-up does not fetch the lists, and the
		// network is back before initData is called by hand.
		setNetwork(false, false);
		InitActivity splash = Robolectric.buildActivity(InitActivity.class).setup().get();
		setNetwork(true, false);
		SSCAppDBTools dbTools = new SSCAppDBTools(context());

		splash.initData();
		// With no stored lists, initData fetches them, giving four provinces.
		assertEquals(4, dbTools.GetCityList().length);

		// A one-province list replaces the fetched one, so a refetch shows up as the count going
		// back to 4.
		ProvinceEntity marker = new ProvinceEntity();
		marker.Province = "测试";
		marker.Cities = new CityEntity[] { new CityEntity() };
		dbTools.SaveCityList(new ProvinceEntity[] { marker });
		// 6 × 24 × 3600 × 1000 = 518,400,000 ms, six days, under a week, so initData keeps the
		// one-province list.
		appinfo().edit().putLong("Last_Update_Time", System.currentTimeMillis() - 6L * 24 * 3600 * 1000).commit();
		splash.initData();
		assertEquals(1, dbTools.GetCityList().length);

		// Eight days is over a week, so the lists are fetched again.
		appinfo().edit().putLong("Last_Update_Time", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
		splash.initData();
		assertEquals(4, dbTools.GetCityList().length);
	}

	@Test
	public void tabsSwitchTheFragments() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Same order as the indicator's children, so after child 3 is clicked only index 3,
		// fragment_more, may be visible.
		int[] fragments = { R.id.fragment_map, R.id.fragment_search, R.id.fragment_favorite, R.id.fragment_more };
		assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.fragment_map).isHidden());
		android.view.ViewGroup indicator = (android.view.ViewGroup) main.findViewById(R.id.indicator);
		assertEquals(4, indicator.getChildCount());
		indicator.getChildAt(3).performClick();
		// Idling lets the fragment transaction run before isHidden is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < fragments.length; i++) {
			assertEquals(i != 3, main.getSupportFragmentManager().findFragmentById(fragments[i]).isHidden());
		}
		assertNotNull(main.findViewById(R.id.internet));
		assertEquals(View.VISIBLE, main.findViewById(R.id.internet).getVisibility());
	}
}
