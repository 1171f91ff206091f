/*
 * Holds an API URL, a method name and two argument arrays, one unsigned and one signed; all start
 * null.
 */
package com.welbero.sscapp.entity;

import com.welbero.openapi.ArgumentInfo;

public class RequestEntity {
	public String ApiUrl;
	public String Method;
	public ArgumentInfo[] unsignArguments;
	public ArgumentInfo[] signArguments;
	
	public RequestEntity() {
		this.ApiUrl = null;
		this.Method = null;
		this.unsignArguments = null;
		this.signArguments = null;
	}
}
