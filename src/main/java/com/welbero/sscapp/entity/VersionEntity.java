/*
 * Pairs the ID of the data version with a path address.
 */
package com.welbero.sscapp.entity;

public class VersionEntity {

	public int Version; // 数据所属版本的ID

	public String Path; // 路径地址

	
}
