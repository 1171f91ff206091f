/*
 * Drives MainActivity's map under Robolectric through three flows. Stores chosen outside the
 * activity appear as markers once it resumes. A marker tap opens a popup whose buttons save a
 * favourite, dial and close. A located position, requested through the province picker, loads the
 * located city's stores. pickStores and the app share state through MapApplication's static store
 * info, current location and refresh flag. The locating test installs PlaceGeocoder, which
 * LocationClient asks for the place of the newest last known fix.
 */
package com.welbero.sscapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.welbero.sscapp.data.SSCAppDBTools;
import com.welbero.sscapp.entity.StoreReqEntity;
import com.welbero.sscapp.util.SSCApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MapTest extends AppTestBase {

	/**
	 * Sets up stores as a picker would: fetches the store list for the province and city, makes it
	 * the application's store info and current location, and raises the map refresh flag that the
	 * next resume of MainActivity acts on.
	 */
	private static void pickStores(String province, String city) {
		StoreReqEntity req = new StoreReqEntity();
		req.api_province = province;
		req.api_city = city;
		MapApplication.setStoreInfo(new SSCApi(context()).GetStoreList(req));
		MapApplication.SetCurrentLocation(place(province, city));
		MapApplication.SetMapRefreshFlag(true);
	}

	@Test
	public void storesPickedElsewhereShowAsMarkersOnReturn() {
		// setup() runs create, start and resume, so the map view exists when the marker count is
		// read, and with nothing picked yet the count is zero.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MapView map = (MapView) controller.get().findViewById(R.id.bmapsView);
		assertEquals(0, map.getMarkerCount());

		// Pausing first lets the later resume play a return from another screen, and the flag
		// raised in pickStores is what makes that resume add the two 深圳 markers and label left_btn
		// with the city.
		controller.pause();
		pickStores("广东", "深圳");
		controller.resume();
		assertEquals(2, map.getMarkerCount());
		assertEquals("深圳", ((Button) controller.get().findViewById(R.id.left_btn)).getText().toString());
	}

	@Test
	public void markerPopupFavouritesAndDials() throws Exception {
		pickStores("广东", "深圳");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MapView map = (MapView) main.findViewById(R.id.bmapsView);
		// Taps the marker at index 1 of the 深圳 list, the 南山 centre whose popup is checked below.
		map.onTap(1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.popup_content).getVisibility());
		assertEquals("深圳南山服务中心", ((TextView) main.findViewById(R.id.pop_company)).getText().toString());

		main.findViewById(R.id.popup_favorite).performClick();
		assertEquals(context().getString(R.string.favorite_ok), ShadowToast.getTextOfLatestToast());
		// The saved favourite is S005, the tapped marker's store; its row in the favourites layout
		// appears later, so the count is waited for.
		assertEquals("S005", new SSCAppDBTools(context()).GetFavoriteStore()[0].ID);
		LinearLayout favourites = (LinearLayout) main.findViewById(R.id.mainlayout);
		waitUntil(() -> favourites.getChildCount() == 1);

		main.findViewById(R.id.popup_tel).performClick();
		// The telephone button starts a dial intent, not a call, carrying the store's number as a
		// tel: URI.
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:075526001234", dial.getDataString());

		main.findViewById(R.id.popup_close).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.popup_content).getVisibility());
	}

	/** The platform's geocoder, answering with the places a test gives it. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Shared by every instance; the test sets it before MainActivity is built and later edits
		 * the same Address in place.
		 */
		static List<Address> places;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return places;
		}
	}

	@Test
	@Config(shadows = PlaceGeocoder.class)
	public void locatingLoadsTheLocatedCitysStores() throws Exception {
		// Enables GPS and gives it a last known fix at 22.54, 114.05 stamped now; LocationClient
		// keeps the newest fix of the enabled providers, so this one is geocoded.
		LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.05);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// The geocoded province is 广东省, yet the assertions below expect the current province to
		// read 广东.
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("广东省");
		address.setLocality("深圳");
		PlaceGeocoder.places = Arrays.asList(address);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// left_btn opens ProvinceFilterActivity for a result, and replying with 302, the code the
		// pickers' location buttons return, leads MainActivity to locate the device.
		main.findViewById(R.id.left_btn).performClick();
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ProvinceFilterActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(main).receiveResult(picker, 302, null);

		MapView map = (MapView) main.findViewById(R.id.bmapsView);
		// The location is found on a worker thread and posted back to the main looper, so the two
		// 深圳 markers appear only after waiting.
		waitUntil(() -> map.getMarkerCount() == 2);
		assertEquals("广东", MapApplication.GetCurrentLocation().Province);
		assertEquals("深圳", MapApplication.GetCurrentLocation().City);
		assertEquals("深圳", ((Button) main.findViewById(R.id.left_btn)).getText().toString());

		// A located city with no centre leaves the current city as it was.
		address.setLocality("佛山");
		main.findViewById(R.id.left_btn).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 302, null);
		// The no_storeinfo toast follows the asynchronous locate, so the test waits for its text
		// before checking that both location and button label still say 深圳.
		waitUntil(() -> context().getString(R.string.no_storeinfo).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("深圳", MapApplication.GetCurrentLocation().City);
		assertEquals("深圳", ((Button) main.findViewById(R.id.left_btn)).getText().toString());
	}
}
