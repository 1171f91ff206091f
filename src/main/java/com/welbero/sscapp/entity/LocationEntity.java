/*
 * Province and city pair; both are empty strings until assigned.
 */
package com.welbero.sscapp.entity;

public class LocationEntity {

	public String Province; // 省

	public String City; // 市

	public LocationEntity() {

		Province = "";
		City = "";
	}
}
