/*
 * Draws markers for the stores held in MapApplication and shows a popup for the tapped one, from
 * which the store can be saved as a favourite or dialled. The map is redrawn by updateStoreInfo,
 * either once on resume when the shared refresh flag is set, or after a located-city search
 * succeeds. The title's left button shows the current city and opens the province picker. A 302
 * result from the picker starts a one-shot device location, whose province and city feed
 * GetStoreTask.
 */
package com.welbero.sscapp.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.welbero.sscapp.MapApplication;
import com.welbero.sscapp.ProductFilterActivity;
import com.welbero.sscapp.ProvinceFilterActivity;
import com.welbero.sscapp.R;
import com.welbero.sscapp.data.SSCAppDBTools;
import com.welbero.sscapp.entity.LocationEntity;
import com.welbero.sscapp.entity.StoreInfoEntity;
import com.welbero.sscapp.entity.StoreReqEntity;
import com.welbero.sscapp.util.SSCApi;
import com.welbero.sscapp.util.StringTools;
import com.welbero.sscapp.util.Util;

/**
 * MapFragment 地图：当前城市的服务中心，点击标记显示详情。
 */
public class MapFragment extends Fragment {
	private TitleView mTitle;
	private MapView mMapView;
	private View mPopView;
	private Context mContext;
	/**
	 * Kept in the same order as the markers added in updateStoreInfo, so a tap's marker index
	 * selects the matching store.
	 */
	private StoreInfoEntity[] mStores;
	/**
	 * The store the popup last showed; the favourite and dial buttons act on it.
	 */
	private StoreInfoEntity mPopStore;
	private LocationClient mLocClient;
	private ProgressDialog mPreloadProgress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map, container, false);
		mContext = getActivity();
		mTitle = (TitleView) view.findViewById(R.id.title);
		mTitle.setTitle(R.string.tab_map);
		// The left button is set only in updateStoreInfo, where its label becomes the current
		// city.
		mTitle.setRightImageButton(R.drawable.pic011, ProductClickListener);
		mMapView = (MapView) view.findViewById(R.id.bmapsView);
		mMapView.setOnMarkerTapListener(new MapView.OnMarkerTapListener() {
			@Override
			public void onTap(int index) {
				showPopup(mStores[index]);
			}
		});
		initPopup(view);
		return view;
	}

	/**
	 * 从城市或产品选择返回后，按MapRefreshFlag刷新一次地图。
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (MapApplication.GetMapRefreshFlag()) {
			// The flag is cleared before refreshing, so each time the flag is set it causes one
			// redraw.
			MapApplication.SetMapRefreshFlag(false);
			updateStoreInfo();
		}
	}

	TitleView.OnLeftButtonClickListener CityClickListener = new TitleView.OnLeftButtonClickListener() {
		@Override
		public void onClick(View v) {
			// Only the result code is checked on return; request code 100 is not compared.
			startActivityForResult(new Intent(mContext, ProvinceFilterActivity.class), 100);
		}
	};

	TitleView.OnRightButtonClickListener ProductClickListener = new TitleView.OnRightButtonClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(mContext, ProductFilterActivity.class));
		}
	};

	/**
	 * 按MapApplication中的服务中心重画标记，以第一个为中心。
	 */
	public void updateStoreInfo() {
		// Hidden because the popup may describe a store from the previous list.
		mPopView.setVisibility(View.GONE);
		mTitle.setLeftButton(MapApplication.GetCurrentLocation().City, CityClickListener);
		mStores = MapApplication.GetStoreInfo();
		// Old markers are removed first; with a null or empty list the map keeps no markers and
		// its centre is not moved.
		mMapView.clearMarkers();
		if (mStores != null && mStores.length > 0) {
			for (int i = 0; i < mStores.length; i++) {
				mMapView.addMarker(mStores[i].Latitude, mStores[i].Longitude);
			}
			mMapView.setCenter(mStores[0].Latitude, mStores[0].Longitude);
		}
	}

	private void initPopup(View view) {
		mPopView = view.findViewById(R.id.popup_content);
		view.findViewById(R.id.popup_favorite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SSCAppDBTools(mContext).SaveFavoriteStore(mPopStore);
				Toast.makeText(mContext, R.string.favorite_ok, Toast.LENGTH_SHORT).show();
				// Refreshes the favourites tab, found by id in the same fragment manager, so the
				// new entry appears there.
				FavoriteFragment ffragment = (FavoriteFragment) getFragmentManager().findFragmentById(R.id.fragment_favorite);
				ffragment.RefreshFavorite();
			}
		});
		view.findViewById(R.id.popup_tel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getTelNumber drops separators, so "0755-83001234" becomes "075583001234", as the
				// tests check.
				String tel = StringTools.getTelNumber(mPopStore.Tel);
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			}
		});
		view.findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopView.setVisibility(View.GONE);
			}
		});
	}

	private void showPopup(StoreInfoEntity store) {
		mPopStore = store;
		((TextView) mPopView.findViewById(R.id.pop_company)).setText(store.StationName);
		((TextView) mPopView.findViewById(R.id.pop_address)).setText(store.Address);
		((TextView) mPopView.findViewById(R.id.pop_telnum)).setText(store.Tel);
		mPopView.setVisibility(View.VISIBLE);
	}

	/**
	 * 302：城市选择页要求使用定位到的城市。
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 302) {
			if (!Util.IsNetworkValid(mContext)) {
				Toast.makeText(mContext, R.string.networkerror, Toast.LENGTH_SHORT).show();
				return;
			}
			// A new client is made for each 302 result; it is stopped at the first callback, so
			// one location is used per request.
			mLocClient = new LocationClient(mContext.getApplicationContext());
			mLocClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					mLocClient.stop();
					if (location == null) {
						Toast.makeText(mContext, "无法获取当前位置", Toast.LENGTH_SHORT).show();
						return;
					}
					LocationEntity entity = new LocationEntity();
					// GetProvince strips suffixes such as 省 and 自治区, giving for example 广东 from
					// 广东省.
					entity.Province = StringTools.GetProvince(location.getProvince());
					entity.City = location.getCity();
					new GetStoreTask(entity).execute();
				}
			});
			mLocClient.start();
		}
	}

	/**
	 * 查询定位到的城市、当前产品的服务中心；有结果才设为当前城市并刷新地图。
	 */
	public class GetStoreTask extends AsyncTask<String, String, Boolean> {
		private LocationEntity mLocation;

		public GetStoreTask(LocationEntity location) {
			mLocation = location;
		}

		@Override
		protected void onPreExecute() {
			mPreloadProgress = ProgressDialog.show(mContext, null, getText(R.string.loading), false);
			mPreloadProgress.setCancelable(false);
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			StoreReqEntity storeReqEntity = new StoreReqEntity();
			storeReqEntity.api_province = mLocation.Province;
			storeReqEntity.api_city = mLocation.City;
			storeReqEntity.api_producttype3 = MapApplication.GetCurrentProduct().ID;
			StoreInfoEntity[] storeInfoEntities = new SSCApi(mContext).GetStoreList(storeReqEntity);
			if (storeInfoEntities != null && storeInfoEntities.length > 0) {
				MapApplication.setStoreInfo(storeInfoEntities);
				// Unlike the city list picker, this path does not add the located city to the
				// recent cities.
				MapApplication.SetCurrentLocation(mLocation);
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean ret) {
			mPreloadProgress.dismiss();
			if (ret) {
				// Redraws directly rather than through the refresh flag.
				updateStoreInfo();
			} else {
				Toast.makeText(mContext, R.string.no_storeinfo, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
