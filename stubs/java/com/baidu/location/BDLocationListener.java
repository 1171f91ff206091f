/*
 * Stand-in for the Baidu location SDK's listener (a device, not rebuilt here).
 */
package com.baidu.location;

public interface BDLocationListener {
	/** location is null when no fix could be had. */
	void onReceiveLocation(BDLocation location);
}
