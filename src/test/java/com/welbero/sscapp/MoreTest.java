/*
 * Covers the favourites and more tabs of MainActivity and the database helper behind them.
 * Favourites saved straight through SSCAppDBTools show as XListView rows that unfold, dial, put
 * their store on the map and delete in edit mode. A database version bump empties the tables, and
 * the mobile data switch changes what Util.IsNetworkValid reports. Clearing the cache keeps only
 * the city and product lists, and the about and terms screens open from the more tab. One test
 * pauses AsyncTask work to order two deletes by hand.
 */
package com.welbero.sscapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.welbero.sscapp.customview.XListView;
import com.welbero.sscapp.data.SSCAppDB;
import com.welbero.sscapp.data.SSCAppDBConstants;
import com.welbero.sscapp.data.SSCAppDBTools;
import com.welbero.sscapp.entity.StoreReqEntity;
import com.welbero.sscapp.ui.AboutMe_activity;
import com.welbero.sscapp.ui.License;
import com.welbero.sscapp.util.SSCApi;
import com.welbero.sscapp.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class MoreTest extends AppTestBase {

	/**
	 * Looks the fragment up by its container id and searches only its view, so ids found in
	 * several layouts, such as right_imgbtn or mainlayout, resolve to this fragment's copy.
	 */
	private static View tab(MainActivity main, int fragmentId, int viewId) {
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(fragmentId);
		return fragment.getView().findViewById(viewId);
	}

	/**
	 * Saves every store the API lists for the city as a favourite; for 广东 深圳 that is the two
	 * stores the tests expect as rows, S004 and S005.
	 */
	private static void saveFavourites(String province, String city) {
		StoreReqEntity req = new StoreReqEntity();
		req.api_province = province;
		req.api_city = city;
		SSCAppDBTools dbTools = new SSCAppDBTools(context());
		for (com.welbero.sscapp.entity.StoreInfoEntity store : new SSCApi(context()).GetStoreList(req)) {
			dbTools.SaveFavoriteStore(store);
		}
	}

	@Test
	public void favouritesUnfoldDialShowOnTheMapAndDeleteInEditMode() throws Exception {
		saveFavourites("广东", "深圳");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(2).performClick();
		// The third indicator tab was opened just above; the rows are filled asynchronously, so
		// the test waits for both favourites.
		LinearLayout rows = (LinearLayout) tab(main, R.id.fragment_favorite, R.id.mainlayout);
		waitUntil(() -> rows.getChildCount() == 2);
		// Row 1 is the 南山 centre; clicking the row unfolds it so its address line is shown.
		XListView row = (XListView) rows.getChildAt(1);
		assertEquals("深圳南山服务中心", row.getTitletv().getText().toString());
		row.performClick();
		assertTrue(row.getAddstv().isShown());

		row.getTelbtn().performClick();
		assertEquals("tel:075526001234", shadowOf(main).getNextStartedActivity().getDataString());

		// The map button makes this single store the application's store info and switches to the
		// map tab; idling the main looper lets the fragment switch and marker refresh run before
		// the checks, which expect one marker.
		row.getAddbtn().performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("S005", MapApplication.GetStoreInfo()[0].ID);
		assertEquals("深圳", MapApplication.GetCurrentLocation().City);
		assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.fragment_map).isHidden());
		assertEquals(1, ((MapView) main.findViewById(R.id.bmapsView)).getMarkerCount());

		// right_imgbtn of the favourites fragment enters edit mode, where the row's arrow deletes
		// it, leaving S004 as the only stored favourite.
		tab(main, R.id.fragment_favorite, R.id.right_imgbtn).performClick();
		row.getArrowiv().performClick();
		waitUntil(() -> rows.getChildCount() == 1);
		assertEquals("S004", new SSCAppDBTools(context()).GetFavoriteStore()[0].ID);
	}

	@Test
	public void aSecondDeleteBeforeTheListIsRebuiltRemovesTheRowTapped() throws Exception {
		// A paused executor holds every AsyncTask until runAll, so the second delete can be tapped
		// while the first delete's list rebuild has not reached the main thread.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		saveFavourites("广东", "深圳");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) tab(main, R.id.fragment_favorite, R.id.mainlayout);
		executor.runAll();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tab(main, R.id.fragment_favorite, R.id.right_imgbtn).performClick();
		((XListView) rows.getChildAt(0)).getArrowiv().performClick();
		// The main looper is not idled here, so rows still holds both views and the tap on index 1
		// must remove that row; the end state has no rows and no stored favourites.
		executor.runAll();
		((XListView) rows.getChildAt(1)).getArrowiv().performClick();
		executor.runAll();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, rows.getChildCount());
		assertNull(new SSCAppDBTools(context()).GetFavoriteStore());
	}

	@Test
	public void upgradingTheDatabaseRecreatesItsTables() {
		// Writes a recent city, then opens SSCAppDB at version 2; RecentCity is empty afterwards,
		// so the upgrade recreates tables without keeping their rows.
		new SSCAppDBTools(context()).SetRecentCityList(place("广东", "广州"));
		SQLiteDatabase db = new SSCAppDB(context(), SSCAppDBConstants.DATABASE, null, 2).getWritableDatabase();
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "RecentCity"));
		db.close();
	}

	@Test
	public void mobileDataSwitchDecidesWhetherAMobileConnectionCounts() {
		// With setNetwork(false, true) the network counts as valid; one click on the internet
		// row's arrow makes the same state invalid, setNetwork(true, true) stays valid, and a
		// second click restores the first answer.
		setNetwork(false, true);
		assertTrue(Util.IsNetworkValid(context()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView internet = (XListView) main.findViewById(R.id.internet);
		internet.getArrowiv().performClick();
		assertFalse(Util.IsNetworkValid(context()));
		setNetwork(true, true);
		assertTrue(Util.IsNetworkValid(context()));
		setNetwork(false, true);
		internet.getArrowiv().performClick();
		assertTrue(Util.IsNetworkValid(context()));
	}

	@Test
	public void clearingTheCacheKeepsOnlyTheCityAndProductLists() throws Exception {
		// loadLists fills the city and product lists so the test can check that they survive the
		// clear.
		loadLists();
		saveFavourites("广东", "深圳");
		SSCAppDBTools dbTools = new SSCAppDBTools(context());
		dbTools.SetRecentCityList(place("广东", "广州"));
		dbTools.SetRecentCityList(place("广东", "深圳"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) tab(main, R.id.fragment_favorite, R.id.mainlayout);
		waitUntil(() -> rows.getChildCount() == 2);

		main.findViewById(R.id.cache).performClick();
		// The cache row opens a PopupWindow whose first button in the buttons group confirms; the
		// favourite rows then go and the popup closes.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ViewGroup) popup.getContentView().findViewById(R.id.buttons)).getChildAt(0).performClick();
		waitUntil(() -> rows.getChildCount() == 0);
		assertFalse(popup.isShowing());
		// Emptied favourites and recent cities read back as null, not as empty arrays.
		assertNull(dbTools.GetFavoriteStore());
		assertNull(dbTools.GetRecentCityList());
		assertNotNull(dbTools.GetCityList());
		assertNotNull(dbTools.GetProductList());
	}

	@Test
	public void aboutShowsTheVersionAndTermsOpenFromTheMoreTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.about).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutMe_activity.class.getName(), about.getComponent().getClassName());
		// The started intent is launched as an activity so the version text it shows can be read.
		AboutMe_activity aboutScreen = launch(about);
		assertEquals("软件版本：1.0", ((TextView) aboutScreen.findViewById(R.id.software_version)).getText().toString());

		main.findViewById(R.id.clause).performClick();
		Intent terms = shadowOf(main).getNextStartedActivity();
		assertEquals(License.class.getName(), terms.getComponent().getClassName());
		License termsScreen = launch(terms);
		// left_btn on the terms screen finishes it.
		termsScreen.findViewById(R.id.left_btn).performClick();
		assertTrue(termsScreen.isFinishing());
	}
}
