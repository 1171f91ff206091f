/*
 * Splash screen that checks the server for a different app version before letting the user in.
 * onCreate shows a full-screen image and, when the network is usable, runs GetVersionTask. Its
 * result leads one of two ways. Either it starts a background refresh of the city and product
 * lists plus a timed jump to MainActivity or InitLicense, or it shows an update prompt. Confirming
 * the prompt runs downApkTask, which saves an APK to external storage while moving the shared
 * mProgress bar, and installApk opens the package installer only if hasSameSignature passes. The
 * path field carries the download URL from the version check to downloadApk.
 */
package com.welbero.sscapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welbero.sscapp.data.SSCAppDBTools;
import com.welbero.sscapp.entity.VersionEntity;
import com.welbero.sscapp.ui.InitLicense;
import com.welbero.sscapp.util.SSCApi;
import com.welbero.sscapp.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class InitActivity extends Activity {
	int welcomeimg=R.drawable.loading;
	private PackageInfo packageInfo;
	/**
	 * Posts the navigation runnable back onto the main thread after the computed delay.
	 */
	private Handler mLoadingHandler = new Handler();
	private long startTime = 0;
	private Context context;
	private ProgressDialog progressDialog;
	private GetVersionTask getVersionTask;
	private downApkTask downloadTask;
	private Dialog mDownloadDialog;
	private ProgressBar mProgress;
	/**
	 * Filled from the version check's result in GetVersionTask.onPostExecute and read by
	 * downloadApk as the download URL.
	 */
	private String path = "";
	private static final String DOWNLOADPATH_STRING = "SSCApp/Download/SSCApp.apk";
	/**
	 * Set by the download dialog's cancel button and polled by the download loop between chunks.
	 */
	private boolean cancelUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageView welcomeIv = new ImageView(this); 
		welcomeIv.setBackgroundResource(welcomeimg);	
		setContentView(welcomeIv);
		// Without network no version check runs; the dialog's only button closes the activity.
		if (!Util.IsNetworkValid(this)) {
			NoNetworkDialog();
		} else {
			context = this;
			// Recorded so GetVersionTask.onPostExecute can work out how long to wait before
			// leaving the splash screen.
			startTime = System.currentTimeMillis();
			packageInfo = Util.GetVersionInfo(this);
			getVersionTask = new GetVersionTask();
			getVersionTask.execute();
		}
	}

	/**
	 * Refreshes the cached city and product lists from SSCApi into SSCAppDBTools when either list
	 * is missing or the last refresh is over a week old, then stores the refresh time. It runs on
	 * a worker thread started by GetVersionTask, in parallel with navigation away from this
	 * screen.
	 */
	protected void initData() {
		boolean updateflag = false;
		SharedPreferences appinfo = getSharedPreferences(
				"SharedPreference_appinfo", Context.MODE_PRIVATE);
		Long currenttime = System.currentTimeMillis();
		// On first run the default equals now, so the difference is 0 and only missing lists
		// trigger a fetch.
		Long lasttime = appinfo.getLong("Last_Update_Time", currenttime);
		// One week: 7 × 24 × 3600 × 1000 = 604,800,000 ms.
		Long intervatime = 7 * 24 * 3600 * 1000L;
		if((currenttime - lasttime) > intervatime)
		{
			updateflag = true;
		}
		SSCAppDBTools dbTools = new SSCAppDBTools(this);
		SSCApi api = new SSCApi(this);
		if (dbTools.GetCityList() == null || dbTools.GetProductList() == null || updateflag) {
			dbTools.SaveCityList(api.GetCityList());
			dbTools.SaveProductList(api.GetProductList());
			// The timestamp is written only after both lists were saved, so a throw during a fetch
			// leaves the old time in place.
			SharedPreferences.Editor editor = appinfo.edit();
			editor.putLong("Last_Update_Time", currenttime);
			editor.commit();
		}

	}

	private class GetVersionTask extends AsyncTask<String, String, VersionEntity> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("检查版本中...");
		}

		@Override
		protected VersionEntity doInBackground(String... params) {
			SSCApi sscApi = new SSCApi(context);
			VersionEntity versionEntity = sscApi.GetVesionInfo();
			return versionEntity;
		}

		@Override
		protected void onPostExecute(VersionEntity versionEntity) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// A null result from a failed check is handled like a matching version, so the app
			// still opens. Any unequal version code, higher or lower, leads to the update prompt.
			if (versionEntity == null || packageInfo.versionCode == versionEntity.Version) {

				new Thread(new Runnable() {
					public void run() {
						initData();
					}
				}).start();

				Runnable mLoadingRunnable = new Runnable() {
					public void run() {
						Intent intent = null;
						SharedPreferences appinfo = getSharedPreferences(
								"SharedPreference_appinfo", Context.MODE_PRIVATE);
						boolean flag = appinfo.getBoolean("LicenseAgree_Flag",
								false);
						// An agreed license goes straight to MainActivity, otherwise InitLicense
						// is shown first; finish() keeps the splash out of the back stack.
						if (flag) {

							intent = new Intent(context, MainActivity.class);
						} else {
							intent = new Intent(context, InitLicense.class);
						}

						startActivity(intent);
						finish();
					}
				};

				long currentTime = System.currentTimeMillis();
				long difftime = currentTime - startTime;
				// The delay equals the time already spent since onCreate, unless that exceeds 1500
				// ms, in which case navigation is immediate. For example, a 400 ms check gives a
				// 400 ms delay, and a 1800 ms check gives 0.
				if (difftime > 1500) {
					difftime = 0;
				}
				mLoadingHandler.postDelayed(mLoadingRunnable, difftime);
			} else {
				path = versionEntity.Path;
				showNewApkDialog();
			}
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.init, menu);
		return true;
	}
	
	/**
	 * The dialog can be dismissed with the back key but not by touching outside it; dismissing
	 * aborts the version check and closes the activity.
	 */
	private void showProgressDialog(String content) {
		progressDialog = ProgressDialog.show(InitActivity.this, "", content,
				false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// The guard keeps a second cancel from calling cancel and finish again.
				if (getVersionTask != null && !getVersionTask.isCancelled()) {
					getVersionTask.cancel(true);
					finish();
				}
			}
		});
	}
	
	/**
	 * Confirming opens the download dialog and starts the download. Cancelling dismisses this
	 * dialog and closes the activity.
	 */
	private void showNewApkDialog() {
		System.out.println("Get Version apk dialog");
		AlertDialog.Builder builder = new Builder(context);
		builder.setTitle(R.string.string_updateversion);
		builder.setMessage(R.string.string_update);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setNegativeButton(R.string.string_cancel,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setPositiveButton(R.string.string_confirm,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download dialog replaces mDownloadDialog and mProgress before the
						// task starts, so the loop in downloadApk drives the bar the user sees.
						showDownloadDialog();
						downloadTask = (downApkTask) new downApkTask()
								.execute("");
					}

				});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
	}

	private class downApkTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			if (!Util.IsNetworkValid(context)) {
				Toast.makeText(context, R.string.networkerror,
						Toast.LENGTH_SHORT).show();
				// Cancelling here means onPostExecute will not run, so nothing is installed.
				cancel(true);
			} else {
				String sdpath = Environment.getExternalStorageDirectory() + "/";
				File file = new File(sdpath + DOWNLOADPATH_STRING);
				// Removing an earlier file keeps onPostExecute from installing a previous download
				// when this one fails before creating the file.
				if (file.exists())
					file.delete();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			return downloadApk();
		}

		@Override
		protected void onPostExecute(String result) {
			// The returned string is ignored; whether to install is decided only by the file being
			// present.
			String sdpath = Environment.getExternalStorageDirectory() + "/";
			File file = new File(sdpath + DOWNLOADPATH_STRING);
			if (file.exists()) {
				installApk(sdpath + DOWNLOADPATH_STRING);
			}
		}
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new Builder(context);
		builder.setTitle(R.string.string_updateing);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		System.out.println("Get Version download dialog");
		builder.setNegativeButton(R.string.string_cancel,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The flag stops the copy loop at its next chunk, and cancel(true) also
						// keeps onPostExecute from starting the install.
						cancelUpdate = true;
						if (downloadTask != null && !downloadTask.isCancelled()) {
							downloadTask.cancel(true);
						}
						finish();
					}
				});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
	}

	private void installApk(String path) {
		File apkfile = new File(path);
		if (apkfile.exists()) {
			// An APK whose signatures differ is deleted and nothing is launched; the activity
			// stays open.
			if (!hasSameSignature(apkfile)) {
				apkfile.delete();
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(apkfile),
					"application/vnd.android.package-archive");
			context.startActivity(i);
			finish();
		}

	}

	/**
	 * Returns true only when the archive parses, has the same package name as this app, both sides
	 * have at least one signature, and the two signature sets are equal. Using sets makes order
	 * and repeats irrelevant.
	 */
	private boolean hasSameSignature(File apkfile) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo installed;
		try {
			installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		if (installed.signatures == null || installed.signatures.length == 0) {
			return false;
		}
		return new HashSet<Signature>(Arrays.asList(archive.signatures))
				.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
	}

	private String downloadApk() {
		try {
			System.out.println("Get Version download apk");
			// When external storage is not mounted nothing is written, and the caller then finds
			// no file.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String sdpath = Environment.getExternalStorageDirectory() + "/";
				String mSavePath = sdpath + "SSCApp/Download";
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();

				InputStream is = conn.getInputStream();
				File file = new File(mSavePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				File apkFile = new File(mSavePath + "/SSCApp.apk");
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				int numread = 0;
				try {
					while (true) {
						numread = is.read(buf);
						// read returns -1 at end of stream; Math.max keeps that from reducing the
						// byte count.
						count += Math.max(numread, 0);
						// Percentage of bytes received; for example, 512,000 of 1,024,000 bytes
						// gives 50.
						int progress = (int) (((float) count / length) * 100);
						mProgress.setProgress(progress);
						// Progress is set before this check, so the bar also reflects the final
						// read.
						if (numread <= 0) {
							break;
						}
						fos.write(buf, 0, numread);
						// Checked after each write, so at most one more 1024-byte chunk is written
						// once the user cancels.
						if (cancelUpdate) {
							break;
						}
					}
				} finally {
					// Streams are closed even when a read or write throws; the exception is then
					// caught below and only logged.
					fos.close();
					is.close();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The result is always empty; callers rely on the file on disk instead.
		return "";
	}
	
	private void NoNetworkDialog()
	{
		AlertDialog.Builder builder =new AlertDialog.Builder(this);
		builder.setMessage(R.string.networkerror);
		builder.setPositiveButton(R.string.string_confirm, new OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {					
				dialog.dismiss();
				finish();
				
			}
		});
		// Back and outside taps are blocked, so the button is the only way out.
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		dialog.show();
	}
}
