/*
 * Store search parameters sent as API arguments: province, city and three levels of product type;
 * each defaults to an empty string.
 */
package com.welbero.sscapp.entity;

public class StoreReqEntity {
	public String api_province; // 省份api接口参数
	public String api_city; // 城市api接口参数
	public String api_producttype1; // 一级产品类型api接口参数
	public String api_producttype2; // 二级产品类型api接口参数
	public String api_producttype3; // 三级产品类型api接口参数

	public StoreReqEntity() {
		this.api_province = "";
		this.api_city = "";
		this.api_producttype1 = "";
		this.api_producttype2 = "";
		this.api_producttype3 = "";
	}

}
