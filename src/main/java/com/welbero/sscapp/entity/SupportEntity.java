/*
 * Support item name and content, both defaulting to empty strings.
 */
package com.welbero.sscapp.entity;

public class SupportEntity {
	public String ItemName; // 项目名称
	public String Content; // 内容

	public SupportEntity() {
		this.ItemName = "";
		this.Content = "";
	}
}
