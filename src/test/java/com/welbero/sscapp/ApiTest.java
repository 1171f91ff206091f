/*
 * Checks the API client offline, the background city-list download, and the string, phone,
 * province and pinyin helpers against the server replacement.
 */
package com.welbero.sscapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welbero.sscapp.data.SSCAppDBTools;
import com.welbero.sscapp.entity.SupportEntity;
import com.welbero.sscapp.util.HanZiToPinYin;
import com.welbero.sscapp.util.SSCApi;
import com.welbero.sscapp.util.SSCApiTask;
import com.welbero.sscapp.util.StringTools;

import org.junit.Test;

public class ApiTest extends AppTestBase {

	@Test
	public void offlineRequestsReturnNothing() {
		// Both Wi-Fi and mobile are disconnected before the request is made.
		setNetwork(false, false);
		assertNull(new SSCApi(context()).GetCityList());
	}

	@Test
	public void apiTaskSavesTheCityList() throws Exception {
		new SSCApiTask(context()).execute();
		SSCAppDBTools dbTools = new SSCAppDBTools(context());
		// The task runs asynchronously, so the test polls the database until the list appears.
		waitUntil(() -> dbTools.GetCityList() != null);
		assertEquals("宁波", dbTools.GetCityOfProvince("浙江")[1].City);
	}

	@Test
	public void stringToolsParseAndNormalise() {
		SupportEntity[] items = StringTools.StringToSupportResult("型号#_#X1|_|坏项|_|状态#_#维修中");
		assertEquals(3, items.length);
		assertEquals("X1", items[0].Content);
		// The middle item has no "#_#" separator and comes back as null.
		assertNull(items[1]);
		assertEquals("维修中", items[2].Content);
		assertNull(StringTools.StringToSupportResult(null));

		assertEquals("075583001234", StringTools.getTelNumber("0755-83001234"));
		assertEquals("广东", StringTools.GetProvince("广东省"));
		assertEquals("内蒙古", StringTools.GetProvince("内蒙古自治区"));
		// A name without a known suffix is returned unchanged.
		assertEquals("火星", StringTools.GetProvince("火星"));
	}

	@Test
	public void pinyinSkipsAllButChineseCharacters() {
		assertEquals("SHENZHEN", HanZiToPinYin.toPinYin("深圳"));
		// The space and "(1)" are dropped; only the Chinese characters become pinyin.
		assertEquals("LVLIANG", HanZiToPinYin.toPinYin("吕梁 (1)"));
		assertTrue(HanZiToPinYin.toPinYin("广州").compareTo(HanZiToPinYin.toPinYin("佛山")) > 0);
	}
}
