/*
 * Stand-in for the Baidu location SDK's fix (a device, not rebuilt here): the place it lies in.
 */
package com.baidu.location;

public class BDLocation {
	private final String province;
	private final String city;

	BDLocation(String province, String city) {
		this.province = province;
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
