package com.welbero.sscapp.entity;

public class StoreInfoEntity {

	public String ID; // 唯一标识

	public String StationName; // 服务中心名称

	public String AscCode; // 服务商代码

	public String Province; // 省

	public String City; // 市

	public String Address; // 地址

	public String LinkMan; // 负责人

	public String Rank; // 服务中心等级(A/B/C)

	public String Tel; // 固定电话

	public String Fax; // 传真

	public String Email; // Email

	/**
	 * Longitude and Latitude default to 0.0 when unset, not null like the strings.
	 */
	public double Longitude; // 经度

	public double Latitude; // 纬度

	public String OrderID; // 排序号码

}
