package com.welbero.sscapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbero.supportserver.SupportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: Robolectric is the host. It starts the support-server replacement on a free
 * 127.0.0.1 port, gives the device Wi-Fi and storage, launches InitActivity as the launcher would
 * and follows each activity the app starts, printing its class and visible texts and saving a
 * screenshot under target/screens/. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		SupportServer server = new SupportServer(0, 1, null);
		System.setProperty("sscapp.api", server.baseUrl());
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitActivity.class);
		for (int screen = 1; intent != null; screen++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			show(screen, activity);
			intent = null;
			// Lets background tasks and delayed posts run, for up to 10 s, until the app starts the next screen.
			for (int i = 0; i < 100 && intent == null; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
		server.stop();
	}

	private static void show(int screen, Activity activity) throws Exception {
		System.out.println("== screen " + screen + ": " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file.getPath());
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText().toString().replace("\n", " / "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
