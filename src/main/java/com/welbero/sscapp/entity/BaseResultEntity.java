package com.welbero.sscapp.entity;

/**
 * No constructor, so Flag, Code and Desc stay null until assigned.
 */
public class BaseResultEntity {

	public String Flag; // 调用成功标识

	public String Code; // 错误代码

	public String Desc; // 错误信息

}
