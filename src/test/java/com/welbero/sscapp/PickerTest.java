/*
 * Exercises the filter activities. ProductFilterActivity drills through product levels in one
 * list, with left_btn stepping back a level. ProvinceFilterActivity hands a province to
 * CityFilterActivity as an intent extra and relays the city picker's result code. The index list
 * scrolls the province list, and SSCAppDBTools keeps a short recent city list. A chosen city or
 * third-level product loads stores into MapApplication, which the tests read back.
 */
package com.welbero.sscapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.welbero.sscapp.data.SSCAppDBTools;
import com.welbero.sscapp.entity.LocationEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PickerTest extends AppTestBase {

	/**
	 * Reads an item through its toString, so any adapter whose items print their name works here.
	 */
	private static String row(ListView list, int position) {
		return list.getAdapter().getItem(position).toString();
	}

	@Test
	public void productDrillDownPicksAThirdLevelProductAndLoadsItsStores() throws Exception {
		loadLists();
		// Sets 广州 as the current location before the picker starts; the last step expects store
		// S003 for the chosen product.
		MapApplication.SetCurrentLocation(place("广东", "广州"));
		ProductFilterActivity picker = Robolectric.buildActivity(ProductFilterActivity.class).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.listView1);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("家用电器", row(list, 1));

		// Clicking row 0 replaces the list in place with that category's children; left_btn
		// returns to the two top-level rows.
		shadowOf(list).performItemClick(0);
		assertEquals("平板电脑", row(list, 1));
		picker.findViewById(R.id.left_btn).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("家用电器", row(list, 1));

		// Two clicks go down two levels to the third-level products; row 1 has no stores, so the
		// picker shows no_fit_content, stays open and leaves the store info null.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(0);
		assertEquals("功能手机", row(list, 1));
		shadowOf(list).performItemClick(1);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(context().getString(R.string.no_fit_content), ShadowToast.getTextOfLatestToast());
		assertNull(MapApplication.GetStoreInfo());

		// Row 0, product 111, has a store, so the picker records the product and S003 in
		// MapApplication, raises the map refresh flag and finishes.
		shadowOf(list).performItemClick(0);
		waitUntil(picker::isFinishing);
		assertEquals("111", MapApplication.GetCurrentProduct().ID);
		assertEquals("S003", MapApplication.GetStoreInfo()[0].ID);
		assertTrue(MapApplication.GetMapRefreshFlag());
	}

	@Test
	public void cityPickedThroughItsProvinceLoadsStoresAndBecomesCurrent() throws Exception {
		loadLists();
		SSCAppDBTools dbTools = new SSCAppDBTools(context());
		// A recent city saved beforehand, used below to show that choosing 深圳 leaves 杭州 as the
		// first recent entry.
		dbTools.SetRecentCityList(place("浙江", "杭州"));
		ProvinceFilterActivity provinces = Robolectric.buildActivity(ProvinceFilterActivity.class).setup().get();
		ListView provinceList = (ListView) provinces.findViewById(R.id.listView2);
		// Position 11 is 广东, as the Province extra shows; the click starts CityFilterActivity for
		// a result.
		shadowOf(provinceList).performItemClick(11);
		Intent intent = shadowOf(provinces).getNextStartedActivityForResult().intent;
		assertEquals("广东", intent.getStringExtra("Province"));

		CityFilterActivity cities = launch(intent);
		ListView cityList = (ListView) cities.findViewById(R.id.listView1);
		// The cities of 广东 come as 佛山, 广州, 深圳, so position 2 is 深圳.
		assertEquals("佛山 广州 深圳", row(cityList, 0) + " " + row(cityList, 1) + " " + row(cityList, 2));
		shadowOf(cityList).performItemClick(2);
		waitUntil(cities::isFinishing);
		// Choosing a city makes it current, loads its two stores and ends with 301; 杭州 stays first
		// because the most recently saved city is left out of the recent list, as the last test
		// shows.
		assertEquals(301, shadowOf(cities).getResultCode());
		assertEquals("深圳", MapApplication.GetCurrentLocation().City);
		assertEquals(2, MapApplication.GetStoreInfo().length);
		assertEquals("杭州", dbTools.GetRecentCityList()[0].City);

		// Feeding 301 back makes the province picker pass the same code on and finish.
		shadowOf(provinces).receiveResult(intent, 301, null);
		assertEquals(301, shadowOf(provinces).getResultCode());
		assertTrue(provinces.isFinishing());
	}

	@Test
	public void indexLettersScrollAndLetterRowsOpenNothing() throws Exception {
		ProvinceFilterActivity provinces = Robolectric.buildActivity(ProvinceFilterActivity.class).setup().get();
		ListView provinceList = (ListView) provinces.findViewById(R.id.listView2);
		ListView index = (ListView) provinces.findViewById(R.id.listViewIndex);
		// Index row 10 is the letter S; clicking it scrolls the province list so its S header row
		// at position 32 is first visible, and clicking that header starts nothing.
		assertEquals("S", row(index, 10));
		shadowOf(index).performItemClick(10);
		waitUntil(() -> provinceList.getFirstVisiblePosition() == 32);

		shadowOf(provinceList).performItemClick(32);
		assertNull(shadowOf(provinces).getNextStartedActivity());
	}

	@Test
	public void locationButtonEndsBothPickersWith302() throws Exception {
		loadLists();
		ProvinceFilterActivity provinces = Robolectric.buildActivity(ProvinceFilterActivity.class).setup().get();
		shadowOf((ListView) provinces.findViewById(R.id.listView2)).performItemClick(11);
		Intent intent = shadowOf(provinces).getNextStartedActivityForResult().intent;
		CityFilterActivity cities = launch(intent);
		// The city picker's right_imgbtn ends it with 302, which the province picker relays before
		// finishing; a fresh province picker's own right_imgbtn gives 302 directly.
		cities.findViewById(R.id.right_imgbtn).performClick();
		assertEquals(302, shadowOf(cities).getResultCode());
		assertTrue(cities.isFinishing());
		shadowOf(provinces).receiveResult(intent, 302, null);
		assertEquals(302, shadowOf(provinces).getResultCode());
		assertTrue(provinces.isFinishing());

		ProvinceFilterActivity again = Robolectric.buildActivity(ProvinceFilterActivity.class).setup().get();
		again.findViewById(R.id.right_imgbtn).performClick();
		assertEquals(302, shadowOf(again).getResultCode());
	}

	@Test
	public void recentCitiesLeaveOutTheLastAndPutTheNewestFirst() {
		SSCAppDBTools dbTools = new SSCAppDBTools(context());
		// 北京 alone reads back as null, since the most recently saved city is left out.
		dbTools.SetRecentCityList(place("北京", "北京"));
		assertNull(dbTools.GetRecentCityList());
		dbTools.SetRecentCityList(place("X", "广州"));
		assertEquals(1, dbTools.GetRecentCityList().length);
		for (String city : new String[] { "深圳", "佛山", "杭州" }) {
			dbTools.SetRecentCityList(place("X", city));
		}
		// Re-saving 深圳 makes it newest and so leaves it out; the others follow newest first: 杭州,
		// 佛山, 广州.
		dbTools.SetRecentCityList(place("X", "深圳"));
		LocationEntity[] recent = dbTools.GetRecentCityList();
		assertEquals("杭州 佛山 广州", recent[0].City + " " + recent[1].City + " " + recent[2].City);
	}
}
