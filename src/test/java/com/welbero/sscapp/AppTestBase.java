/*
 * Gives each test the same server replacement, a connected Wi-Fi network and known values for the
 * app's static state in MapApplication. Subclasses then use the helpers to load lists, toggle
 * networks, drive the main looper and launch activities.
 */
package com.welbero.sscapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.welbero.sscapp.data.SSCAppDBTools;
import com.welbero.sscapp.entity.LocationEntity;
import com.welbero.sscapp.entity.ProductEntity;
import com.welbero.sscapp.util.SSCApi;
import com.welbero.supportserver.SupportServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/** Starts the support-server replacement once, points the app at it and resets the app's process state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static so that one server serves every test in the run; it is created here but never stopped
	 * here.
	 */
	protected static SupportServer server;

	@Before
	public void resetApp() throws Exception {
		if (server == null) {
			server = new SupportServer(0, 1, null);
		}
		// Set before every test so the app's API address points at this server.
		System.setProperty("sscapp.api", server.baseUrl());
		setNetwork(true, false);
		// MapApplication state is static and outlives a test, so it is reset: no stores, the
		// refresh flag set, an empty product and Beijing as the location.
		MapApplication.setStoreInfo(null);
		MapApplication.SetMapRefreshFlag(true);
		MapApplication.setCurrentProduct(new ProductEntity());
		MapApplication.SetCurrentLocation(place("北京", "北京"));
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static LocationEntity place(String province, String city) {
		LocationEntity location = new LocationEntity();
		location.Province = province;
		location.City = city;
		return location;
	}

	protected static void setNetwork(boolean wifi, boolean mobile) {
		ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types are set on every call, so a call replaces the whole previous state;
		// for example, setNetwork(false, false) leaves no connection.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				mobile ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Fills the city and product tables from the server, as InitActivity's initData does. */
	protected static void loadLists() {
		SSCApi api = new SSCApi(context());
		SSCAppDBTools dbTools = new SSCAppDBTools(context());
		// The downloads happen on the calling thread, so the tables are filled when this returns.
		dbTools.SaveCityList(api.GetCityList());
		dbTools.SaveProductList(api.GetProductList());
	}

	/** Runs the main looper, and so what background tasks post to it, until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 1000 rounds with 10 ms sleeps, so the wait lasts at least about 10 seconds
		// before failing.
		for (int i = 0; i < 1000; i++) {
			// Idling runs everything posted to the main thread, such as AsyncTask completions.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Creates and shows the activity that intent starts, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component name, and T is not checked against it.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
