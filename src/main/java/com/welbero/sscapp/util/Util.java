/*
 * Static helpers that read device state through a Context: whether a usable connection exists,
 * with a stored preference that can rule out mobile data, and this app's own package version.
 */
package com.welbero.sscapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class Util
{
    /*
     * name: 檢查該請求網路 攸關 網路的連線型態
     * param: Context, in
     * return: boolean
     */
    public static boolean IsNetworkValid(Context context)
    {
        boolean ret = false;

        ConnectivityManager conMgr_ = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        State mobileState = null;
        // Either network type may be absent on a device, and then its state stays null, which
        // never matches CONNECTED.
        NetworkInfo mobileInfo = conMgr_.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(mobileInfo != null)
        {
            mobileState = mobileInfo.getState();
        }

        NetworkInfo wifiInfo = conMgr_.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        State wifiState = null;
        if(wifiInfo != null)
        {
            wifiState = wifiInfo.getState();
        }

        SharedPreferences appinfo = context.getSharedPreferences("SharedPreference_appinfo", Context.MODE_PRIVATE);
        // The flag defaults to true, so mobile data counts unless the preference was saved as
        // false.
        boolean is_3g_work = appinfo.getBoolean("2_3gNetwork_Flag", true);

        // A Wi-Fi connection alone is enough, while mobile counts only if the flag allows it. For
        // example, with the flag false and only mobile connected, the result is false.
        if((wifiState == State.CONNECTED) || (is_3g_work && mobileState == State.CONNECTED))
            ret = true;

        return ret;
    }

    /*
     * name: Android get current App version
     * param: Context, in
     * return: Version Name
     */
    public static String GetVersionName(Context context)
    {
        // This value is returned unchanged if the package lookup throws.
        String versionString = "";

        try
        {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionString = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            DebugLog.E("GetVersionName error: " + e.toString());
        }

        return versionString;
    }

    /*
     * name: Android get current App version
     * param: Context, in
     * return: Version Info
     */
    public static PackageInfo GetVersionInfo(Context context)
    {
        // This stays null if the lookup throws, so callers must check for null.
        PackageInfo pi = null;

        try
        {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            DebugLog.D("GetVersionInfo", e.getClass().getName());
            e.printStackTrace();
        }

        return pi;
    }
}
