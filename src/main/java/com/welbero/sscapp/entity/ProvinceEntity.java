package com.welbero.sscapp.entity;

public class ProvinceEntity {

	public String Province; // 省份

	/**
	 * Null until assigned, because no constructor creates an empty array.
	 */
	public CityEntity[] Cities; // City 列表

}
