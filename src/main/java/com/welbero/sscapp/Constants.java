/*
 * Holds the province names grouped under pinyin index letters, plus two parallel arrays that
 * locate each letter within that list.
 */
package com.welbero.sscapp;

/**
 * The three arrays must stay in step: PINYIN_LIST[5] is "H" and POSITION_LIST[5] is 14, where
 * PROVINCE_LIST holds "H", followed by 海南 through 湖南.
 */
public class Constants {

	/**
	 * 省级行政区按拼音排序，每个字母组前是该组的索引字母。
	 */
	public static final String[] PROVINCE_LIST = {
			"A", "安徽", "澳门",
			"B", "北京",
			"C", "重庆",
			"F", "福建",
			"G", "甘肃", "广东", "广西", "贵州",
			"H", "海南", "河北", "黑龙江", "河南", "湖北", "湖南",
			"J", "江苏", "江西", "吉林",
			"L", "辽宁",
			"N", "内蒙古", "宁夏",
			"Q", "青海",
			"S", "陕西", "山东", "上海", "山西", "四川",
			"T", "台湾", "天津",
			"X", "香港", "新疆", "西藏",
			"Y", "云南",
			"Z", "浙江" };

	/**
	 * 索引字母，与POSITION_LIST按下标对应。
	 */
	public static final String[] PINYIN_LIST = { "A", "B", "C", "F", "G", "H", "J", "L", "N", "Q", "S", "T", "X", "Y", "Z" };

	/**
	 * 各索引字母在PROVINCE_LIST中的位置。
	 */
	public static final int[] POSITION_LIST = { 0, 3, 5, 7, 9, 14, 21, 25, 27, 30, 32, 38, 41, 45, 47 };
}
