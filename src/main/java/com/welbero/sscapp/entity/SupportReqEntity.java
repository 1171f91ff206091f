/*
 * Holds the api_no, api_tel and api_name request values, each initialized empty.
 */
package com.welbero.sscapp.entity;

public class SupportReqEntity {
	public String api_no; 
	public String api_tel; 
	public String api_name; 

	public SupportReqEntity() {
		this.api_no = "";
		this.api_tel = "";
		this.api_name = "";
	}

}
