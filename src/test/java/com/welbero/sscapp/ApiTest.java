package com.welbero.sscapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welbero.openapi.ApiClient;
import com.welbero.openapi.ArgumentInfo;
import com.welbero.sscapp.data.SSCAppDBTools;
import com.welbero.sscapp.entity.ProvinceEntity;
import com.welbero.sscapp.entity.RootProductEntity;
import com.welbero.sscapp.entity.StoreInfoEntity;
import com.welbero.sscapp.entity.StoreReqEntity;
import com.welbero.sscapp.entity.SupportEntity;
import com.welbero.sscapp.entity.SupportReqEntity;
import com.welbero.sscapp.util.HanZiToPinYin;
import com.welbero.sscapp.util.JsonTools;
import com.welbero.sscapp.util.SSCApi;
import com.welbero.sscapp.util.SSCApiTask;
import com.welbero.sscapp.util.StringTools;

import org.junit.Test;

public class ApiTest extends AppTestBase {

	private static String[] names(StoreInfoEntity[] stores) {
		String[] names = new String[stores.length];
		for (int i = 0; i < stores.length; i++) {
			names[i] = stores[i].ID;
		}
		return names;
	}

	@Test
	public void versionAreasAndProductTreeComeFromTheServer() {
		SSCApi api = new SSCApi(context());
		assertEquals(1, api.GetVesionInfo().Version);
		assertEquals(server.baseUrl() + "files/SSCApp.apk", api.GetVesionInfo().Path);

		ProvinceEntity[] areas = api.GetCityList();
		assertEquals(4, areas.length);
		assertEquals("广东", areas[1].Province);
		assertEquals("深圳", areas[1].Cities[1].City);

		RootProductEntity[] products = api.GetProductList();
		assertEquals(2, products.length);
		assertEquals("冰箱", products[1].Childs[1].ProductTypeName);
		assertEquals("222", products[1].Childs[1].SecChilds[1].ID);
	}

	@Test
	public void storesAreFilteredByPlaceAndProduct() {
		SSCApi api = new SSCApi(context());
		StoreReqEntity req = new StoreReqEntity();
		req.api_province = "广东";
		req.api_city = "深圳";
		assertArrayEquals(new String[] { "S004", "S005" }, names(api.GetStoreList(req)));
		req.api_producttype3 = "221";
		StoreInfoEntity[] stores = api.GetStoreList(req);
		assertArrayEquals(new String[] { "S005" }, names(stores));
		assertEquals(22.5333, stores[0].Latitude, 1e-9);
		req.api_city = "佛山";
		assertEquals(0, api.GetStoreList(req).length);
	}

	@Test
	public void repairProgressIsFoundByNumberOrByPhoneAndName() {
		SSCApi api = new SSCApi(context());
		SupportReqEntity req = new SupportReqEntity();
		req.api_no = "R20130601001";
		SupportEntity[] items = api.GetSupportResult(req);
		assertEquals(4, items.length);
		assertEquals("型号", items[0].ItemName);
		assertEquals("CH-CM336/AB420", items[0].Content);

		req.api_no = "";
		req.api_tel = "020-38005678";
		req.api_name = "李四";
		assertEquals("已修好，请到服务中心取机", api.GetSupportResult(req)[1].Content);
		req.api_name = "张三";
		assertNull(api.GetSupportResult(req));
		req.api_no = "R0";
		assertNull(api.GetSupportResult(req));
	}

	@Test
	public void requestsSignedWithAnotherSecretAreRefused() throws Exception {
		ArgumentInfo[] args = { new ArgumentInfo("api_timestamp", "1") };
		String good = new ApiClient(server.baseUrl() + "getareas.aspx").post("Support_App_GetAreas", null, args, "YOUR_API_SECRET");
		String bad = new ApiClient(server.baseUrl() + "getareas.aspx").post("Support_App_GetAreas", null, args, "another");
		assertEquals("2000", JsonTools.GetDataFromJson(good).Code);
		assertNotEquals("2000", JsonTools.GetDataFromJson(bad).Code);
		assertNull(JsonTools.JsonToCityList(bad));
	}

	@Test
	public void offlineRequestsReturnNothing() {
		setNetwork(false, false);
		assertNull(new SSCApi(context()).GetCityList());
	}

	@Test
	public void apiTaskSavesTheCityList() throws Exception {
		new SSCApiTask(context()).execute();
		SSCAppDBTools dbTools = new SSCAppDBTools(context());
		waitUntil(() -> dbTools.GetCityList() != null);
		assertEquals("宁波", dbTools.GetCityOfProvince("浙江")[1].City);
	}

	@Test
	public void stringToolsParseAndNormalise() {
		SupportEntity[] items = StringTools.StringToSupportResult("型号#_#X1|_|坏项|_|状态#_#维修中");
		assertEquals(3, items.length);
		assertEquals("X1", items[0].Content);
		assertNull(items[1]);
		assertEquals("维修中", items[2].Content);
		assertNull(StringTools.StringToSupportResult(null));

		assertEquals("075583001234", StringTools.getTelNumber("0755-83001234"));
		assertEquals("广东", StringTools.GetProvince("广东省"));
		assertEquals("内蒙古", StringTools.GetProvince("内蒙古自治区"));
		assertEquals("火星", StringTools.GetProvince("火星"));
	}

	@Test
	public void pinyinSkipsAllButChineseCharacters() {
		assertEquals("SHENZHEN", HanZiToPinYin.toPinYin("深圳"));
		assertEquals("LVLIANG", HanZiToPinYin.toPinYin("吕梁 (1)"));
		assertTrue(HanZiToPinYin.toPinYin("广州").compareTo(HanZiToPinYin.toPinYin("佛山")) > 0);
	}
}
