/*
 * Stand-in for the Baidu map engine (a renderer, not rebuilt here). No map key can be validated
 * here, so init always refuses the key: the listener gets permission error 300 and the app runs
 * on with the stand-in map view.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public static final int PERMISSION_KEY_ERROR = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_KEY_ERROR);
		}
		return true;
	}
}
