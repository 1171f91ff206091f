/*
 * Checks for an app update and, when one is reported, offers to download and install an APK. The
 * constructor immediately starts getVerionTask, whose onPostExecute decides whether
 * showNewApkDialog runs. That dialog's confirm button opens the download dialog and starts
 * downApkTask, which streams the file to external storage while updating mProgress, then hands the
 * saved path to installApk. currentTask and downloadTask let dialog cancel handlers stop the
 * running task, and cancelUpdate is set on the UI thread and polled by the download loop.
 */
package com.welbero.sscapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welbero.sscapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 检查升级
 *
 */
public class GetVersion {

    private String TAG = "GetVersion";
    private Context context;
    private Dialog mDownloadDialog;
    private ProgressBar mProgress;
    public getVerionTask currentTask;
    private AsyncTask<String, String, String> downloadTask;
    /**
     * Null means no checking dialog is showing. onPreExecute tests it to avoid opening a second
     * one, and onPostExecute resets it after dismissing.
     */
    private ProgressDialog progressDialog = null;
    private String apkVersion = "-1";
    private static String  apkPath = "";
    /**
     * Set by the download dialog's Cancel button and read after each chunk in downloadApk; once
     * true, no further chunks are written.
     */
    private boolean cancelUpdate = false;
    private boolean DownLoadFlag = false;
    private int progress;


    /**
     * Starts the version check at once, so the Context must already be able to host dialogs and
     * toasts. downloadflag only controls whether the checking dialog appears.
     */
    public GetVersion(Context context, boolean downloadflag) {
        this.context = context;
        DownLoadFlag = downloadflag;
        currentTask = (getVerionTask) new getVerionTask().execute("");
    }

    private void showProgressDialog(String content) {
        progressDialog = ProgressDialog.show(context, "", content,
                false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Backing out of the checking dialog cancels the version task. After cancel(true),
        // AsyncTask calls onCancelled instead of onPostExecute, so no update prompt follows.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (currentTask != null && !currentTask.isCancelled()) {
                    currentTask.cancel(true);
                }
            }
        });
    }

    /**
     * 显示升级提示框
     */
    private void showNewApkDialog() {
    		System.out.println("Get Version apk dialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        
        builder.setNegativeButton(R.string.cancelbtn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.cachepop,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	
                    		// The download dialog is built before the task starts so that
                    		// mProgress already points at the bar the user sees when downloadApk
                    		// begins updating it.
                    		showDownloadDialog();
                    		downloadTask = new downApkTask().execute("");
                    	
                    }
                });
       
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
    }

    /**
     * 下载apk
     */
    private void showDownloadDialog() {
    			
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.action_settings);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        System.out.println("Get Version download dialog");
        // 取消更新
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                    	dialog.dismiss();
                    	// Cancelling the task as well keeps onPostExecute, and with it installApk,
                    	// from running after the loop stops at the next chunk boundary.
                    	cancelUpdate = true;
            			if (downloadTask != null && !downloadTask.isCancelled()) {
            				downloadTask.cancel(true);
            			}
                    }
                });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();

    }

    /**
     * 获取服务器上Version信息
     */
    private String getVersionInfoFromServer() {
    	String ret = null;
        return ret;
    }

    /**
     * 下载APK
     */
    private String downloadApk() {
        // Returns null only when an exception ends the work, and an empty string otherwise,
        // including when external storage is not mounted and nothing is fetched. downApkTask
        // relies on that null to show the network error.
        try {
        	System.out.println("Get Version download apk");
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                String sdpath = Environment.getExternalStorageDirectory() + "/";
                String mSavePath = sdpath + "SSCApp/Download";
                URL url = new URL("https://support.example/api/" + apkPath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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
                try {
                    do {
                        int numread = is.read(buf);
                        // read returns -1 at end of stream; clamping keeps that from lowering
                        // count, so the last progress update before the break covers every byte
                        // written.
                        count += Math.max(numread, 0);
                        // Percent of the reported content length read so far: with length 2048,
                        // after the first 1024-byte chunk count is 1024 and progress is 50.
                        progress = (int) (((float) count / length) * 100);
                        mProgress.setProgress(progress);
                        if (numread <= 0) {
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);
                } finally {
                    // Both streams are closed whether the loop finishes, breaks or throws; an
                    // IOException still reaches the catch below and yields null.
                    fos.close();
                    is.close();
                }
                
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return "";
    }

    /**
     * 安装APK
     *
     * @param apkPath
     */
    private void installApk(String apkPath) {
        File apkfile = new File(apkPath);
        if (apkfile.exists()) {
            // ACTION_VIEW with the package-archive MIME type hands the saved file to the system
            // installer.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            context.startActivity(i);
            // The cast requires the constructor's Context to be an Activity; any other Context
            // throws ClassCastException here, after the installer has already been started.
            Activity act = (Activity) context;
            act.finish();
        }
    }

    private class getVerionTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Without a network the task cancels itself before any lookup, so onPostExecute is
            // skipped and no prompt appears.
            if (!Util.IsNetworkValid(context)) {
                Toast.makeText(context, R.string.networkerror, Toast.LENGTH_SHORT).show();
                cancel(true);
            }
            if (progressDialog == null && DownLoadFlag) {
            	showProgressDialog("Checking Version...");
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return getVersionInfoFromServer();
        }

        @Override
        protected void onPostExecute(String result) {
            int newVerCode = -1;
            // The checking dialog closes first, whether or not an update is offered; the prompt
            // opens only when newVerCode differs from -1.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            //get new version
            if (newVerCode != -1) {
                showNewApkDialog();
            }
        }

    }

    private class downApkTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            if (!Util.IsNetworkValid(context)) {
                Toast.makeText(context, R.string.networkerror, Toast.LENGTH_SHORT).show();
                cancel(true);
            } else {
                // Removes any APK left from an earlier run, so the existence check in
                // onPostExecute cannot pick up a stale file after a failed download.
                String sdpath = Environment.getExternalStorageDirectory() + "/";
                File file = new File(sdpath + "SSCApp/Download/SSCApp.apk");
                if(file.exists()){
                    file.delete();
                }
            }

        }

        @Override
        protected String doInBackground(String... params) {
            return downloadApk();
        }

        @Override
        protected void onPostExecute(String result) {
            String sdpath = Environment.getExternalStorageDirectory() + "/";
            File file = new File(sdpath + "SSCApp/Download/SSCApp.apk");
            // Null means downloadApk hit an exception; an empty string with no file on disk, as
            // when storage was unmounted, ends without any message.
            if (result == null) {
                Toast.makeText(context, R.string.networkerror, Toast.LENGTH_SHORT).show();
            } else if(file.exists()){
                installApk(sdpath+"SSCApp/Download/SSCApp.apk");
            }

        }

    }


}
