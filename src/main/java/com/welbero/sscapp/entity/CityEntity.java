package com.welbero.sscapp.entity;

/**
 * No constructor, so City and ID are null until assigned.
 */
public class CityEntity {

	public String City; // City

	public String ID; // City 唯一标识
	
}
