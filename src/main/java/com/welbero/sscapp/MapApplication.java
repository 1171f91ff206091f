/*
 * Process-wide application object that starts the Baidu map engine and a crash handler. It also
 * holds static state shared between screens: the store list, the selected product, the map refresh
 * flag and the current location. The location is copied into the SharedPreference_appinfo
 * preferences so GetCurrentLocation can restore city and province when the in-memory values are
 * empty. The static accessors that touch preferences depend on onCreate having set mInstance.
 */
package com.welbero.sscapp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.welbero.sscapp.entity.LocationEntity;
import com.welbero.sscapp.entity.ProductEntity;
import com.welbero.sscapp.entity.StoreInfoEntity;
import com.welbero.sscapp.util.CrashHandler;
import com.welbero.sscapp.util.DebugLog;

public class MapApplication extends Application {
	private static final String TAG = "[MapApplication]";
	
	private static MapApplication mInstance = null;
	/**
	 * Cleared by MyGeneralListener when the map engine reports permission error 300; otherwise it
	 * stays true.
	 */
	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;
	private static boolean MapRefreshFlag = true;
	private static LocationEntity CurrentLocation = new LocationEntity();
	private static StoreInfoEntity[] storeInfo = null;
	private static ProductEntity CurrentProduct = new ProductEntity();

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			DebugLog.E(TAG, "onGetNetworkState iError is" + iError);
			// 2: 网络连接错误, 3: 网络数据错误
			if (iError == 2) {
				Toast.makeText(MapApplication.getInstance().getApplicationContext(),
						"您的网络出错啦！", Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(MapApplication.getInstance().getApplicationContext(),
						"输入正确的检索条件！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(MapApplication.getInstance().getApplicationContext(),
						"请在 MapApplication.java文件输入正确的授权Key！", Toast.LENGTH_LONG)
						.show();
				MapApplication.getInstance().m_bKeyRight = false;
			}
		}
	}

	@Override
	public void onCreate() {

		super.onCreate();
		DebugLog.I(TAG, "onCreate()");
		// Must be set before initEngineManager, whose failure toast reaches the context through
		// getInstance.
		mInstance = this;
		initEngineManager(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
	}
	
	public void initEngineManager(Context context) {
		DebugLog.I(TAG, "initEngineManager()");
		// Repeat calls reuse the existing manager, but init runs again each time.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}
		if (!mBMapManager.init("YOUR_BAIDU_MAP_KEY", new MyGeneralListener())) {
			Toast.makeText(MapApplication.getInstance().getApplicationContext(),
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	public static MapApplication getInstance() {
		return mInstance;
	}
	
	public static void setStoreInfo(StoreInfoEntity[] storeinfolist){
		storeInfo = storeinfolist;
	}
	
	public static StoreInfoEntity[] GetStoreInfo(){
		return storeInfo;
	}
	
	public static void setCurrentProduct(ProductEntity product){
		CurrentProduct = product;
	}
	
	public static ProductEntity GetCurrentProduct(){
		return CurrentProduct;
	}
	
	public static void SetMapRefreshFlag(boolean flag){
		MapRefreshFlag = flag;
	}
	
	public static boolean GetMapRefreshFlag(){
		return MapRefreshFlag;
	}
	public static void SetCurrentLocation(LocationEntity location){
		// A null location is ignored, leaving both the in-memory and the stored values unchanged.
		if(location != null){
			CurrentLocation = location;
			SharedPreferences appinfo = mInstance.getSharedPreferences(
					"SharedPreference_appinfo", Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = appinfo.edit();
			editor.putString("CurrentCity", location.City);
			editor.putString("CurrentProvince", location.Province);
			// commit writes synchronously, so a later GetCurrentLocation fallback reads the new
			// city and province.
			editor.commit();
		}
		
	}
	
	public static LocationEntity GetCurrentLocation(){
		
		LocationEntity DefaultLocation = new LocationEntity();
		// An empty province or city triggers a restore from preferences, falling back to a
		// built-in default when nothing was saved. The fields of the shared object are overwritten
		// in place, so every holder of it sees the change.
		if(CurrentLocation == null || CurrentLocation.Province.equals("") || CurrentLocation.City.equals("") ){
			SharedPreferences appinfo = mInstance.getSharedPreferences(
					"SharedPreference_appinfo", Context.MODE_PRIVATE);
			CurrentLocation.City = appinfo.getString("CurrentCity", "北京");
			CurrentLocation.Province = appinfo.getString("CurrentProvince", "北京");
		}

		return CurrentLocation;
	}
}
