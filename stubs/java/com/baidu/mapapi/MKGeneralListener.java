/*
 * Stand-in for the Baidu map SDK's engine listener (a renderer, not rebuilt here).
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
