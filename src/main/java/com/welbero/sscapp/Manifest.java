/*
 * Holds a custom permission name as a constant for code references.
 */
package com.welbero.sscapp;

public final class Manifest {
	public final static class permission {
		/** 用于进行网络定位 */
		public final static java.lang.String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	};
}
