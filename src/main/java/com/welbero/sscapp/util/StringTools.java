/*
 * String helpers for phone numbers, the support reply format and province names.
 */
package com.welbero.sscapp.util;

import com.welbero.sscapp.Constants;
import com.welbero.sscapp.entity.SupportEntity;

public class StringTools {

	public static String getTelNumber(String tel)
	{
		String phonenumber = null;
		if (tel != null)
		{
			// Removes every hyphen, so "010-1234" becomes "0101234"; null stays null.
			phonenumber = tel.replace("-", "");
		}
		return phonenumber;
	}
	
	/**
	 * 解析接口返回串：各项以"|_|"分隔，每项的名称与内容以"#_#"分隔，
	 * 例如：型号#_#CH-CM336/AB420|_|生产日期#_#2013年6月20日
	 * 不符合"名称#_#内容"格式的项在结果中为null。
	 */
	public static SupportEntity[] StringToSupportResult(String str){
		SupportEntity[] retEntities = null;
		
		if(str != null){

			String tmplist[] = str.split("\\|_\\|");
			if(tmplist != null && tmplist.length > 0){
				SupportEntity[] supportEntities = new SupportEntity[tmplist.length];
				for(int i=0; i< tmplist.length;i++){
					// split drops trailing empty strings, so "a#_#b|_|c" gives two slots, {a,b}
					// and null, and "a#_#" yields one piece and therefore a null slot.
					String items[] = tmplist[i].split("#_#");
					if(items != null && items.length == 2){
						SupportEntity supportEntity = new SupportEntity();
						supportEntity.ItemName = items[0];
						supportEntity.Content = items[1];
						supportEntities[i] = supportEntity;
					}
				}
				retEntities = supportEntities;
			}
		}
		
		return retEntities;
	
	}
	
	public static String GetProvince(String province){
		String ret = province;
		// There is no break, so when several entries occur in province, the last one in
		// PROVINCE_LIST wins; with no match the input comes back unchanged.
		for(int i = 0;i<Constants.PROVINCE_LIST.length;i++){
			if(province.contains(Constants.PROVINCE_LIST[i])){
				ret = Constants.PROVINCE_LIST[i];
			}
		}
		return ret;
	}
}
