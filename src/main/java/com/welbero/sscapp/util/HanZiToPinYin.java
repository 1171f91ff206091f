/*
 * Converts a string to uppercase, toneless pinyin (ü written as v). Each character in the
 * 19968–40869 code range is mapped to its first pinyin4j reading, and the readings are joined with
 * no separator; all other characters are dropped.
 */
package com.welbero.sscapp.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanZiToPinYin {
	public static String toPinYin(String hanziString)
	{
	    HanyuPinyinOutputFormat	hanyuPinyin = new HanyuPinyinOutputFormat();
	    hanyuPinyin.setCaseType(HanyuPinyinCaseType.UPPERCASE);
	    hanyuPinyin.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	    hanyuPinyin.setVCharType(HanyuPinyinVCharType.WITH_V);
	    String	ret = "";
	    for (int i = 0; i < hanziString.length(); i++)
	    {
	        char one = hanziString.charAt(i);
	        // For input "A1" both characters are below 19968, so the result is the empty string; a
	        // null argument throws NullPointerException at length().
	        if (one >= 19968 && one <= 40869)
	        {
	            try
	            {
	                String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(one,hanyuPinyin);
	                if (pinyinArray != null && pinyinArray.length > 0) {
	                    ret += pinyinArray[0];
	                }
	            }
	            catch (BadHanyuPinyinOutputFormatCombination e)
	            {
	                e.printStackTrace();
	            }
	        }
	    }
	    return ret;
	}
}
