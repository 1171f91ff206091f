/*
 * Stand-in for the maker's API client library (not served by any registry): one named argument
 * of a call.
 */
package com.welbero.openapi;

public class ArgumentInfo {
	public final String name;
	public final String value;

	public ArgumentInfo(String name, String value) {
		this.name = name;
		this.value = value == null ? "" : value;
	}
}
