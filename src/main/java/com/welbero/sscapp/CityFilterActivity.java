/*
 * Shows the cities of one province as a list sorted by pinyin. When a city is tapped, it fetches
 * that city's stores for the current product in the background. The database rows are loaded and
 * sorted into cityEntities before the adapter gets their names, so a tapped row's position is also
 * the index of its entity. The tap stores the choice in selectCityEntity, which GetStoreTask then
 * reads on its worker thread. On success the task writes the stores, the current location and the
 * recent city into shared state, sets the map refresh flag and finishes with result 301.
 */
package com.welbero.sscapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.welbero.sscapp.data.SSCAppDBTools;
import com.welbero.sscapp.entity.CityEntity;
import com.welbero.sscapp.entity.LocationEntity;
import com.welbero.sscapp.entity.StoreInfoEntity;
import com.welbero.sscapp.entity.StoreReqEntity;
import com.welbero.sscapp.ui.TitleView;
import com.welbero.sscapp.util.HanZiToPinYin;
import com.welbero.sscapp.util.SSCApi;
import com.welbero.sscapp.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the cities of the province passed as the "Province" extra, in pinyin order. Result 301
 * means stores for the picked city were loaded, and 302 means the caller should use located
 * position instead.
 */
public class CityFilterActivity extends Activity {
	private Context mContext;
	private TitleView mTitle;
	private ListView citylist;
	private String province;
	private CityEntity[] cityEntities;
	/**
	 * Written on the main thread by each list tap just before GetStoreTask starts, and read by
	 * that task's doInBackground.
	 */
	private LocationEntity selectCityEntity;

	/**
	 * Shown in onPreExecute and dismissed in onPostExecute; it cannot be cancelled, so the list
	 * stays blocked while a request runs.
	 */
	public ProgressDialog mPreloadProgress;

	TitleView.OnLeftButtonClickListener BackClickListener = new TitleView.OnLeftButtonClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	TitleView.OnRightButtonClickListener LoactionClickListener = new TitleView.OnRightButtonClickListener() {
		@Override
		public void onClick(View v) {
			// No data intent is sent; result code 302 alone tells the caller to use the located
			// position.
			setResult(302, null);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cityfilter);
		mContext = this;
		province = getIntent().getStringExtra("Province");
		initView();
	}

	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(R.string.city);
		mTitle.setLeftButton("返回", BackClickListener);
		mTitle.setRightImageButton(R.drawable.btn_location, LoactionClickListener);

		citylist = (ListView) findViewById(R.id.listView1);
		// getListViewData also fills and sorts cityEntities, which the click handler indexes by
		// row position.
		citylist.setAdapter(new ArrayAdapter<String>(this, R.layout.city_list_item, R.id.titletv, getListViewData()));
		citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				selectCityEntity = new LocationEntity();
				selectCityEntity.Province = province;
				selectCityEntity.City = cityEntities[index].City;
				// Without a network no task starts; the tap only records the choice and shows a
				// toast.
				if (Util.IsNetworkValid(mContext)) {
					new GetStoreTask().execute();
				} else {
					Toast.makeText(getApplicationContext(), R.string.networkerror, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * The cities of the province from the database, ordered by their pinyin.
	 */
	private ArrayList<String> getListViewData() {
		ArrayList<String> data = new ArrayList<String>();
		cityEntities = new SSCAppDBTools(mContext).GetCityOfProvince(province);
		// A null result becomes an empty array, so sorting, the loop and the list all run with
		// zero cities.
		if (cityEntities == null) {
			cityEntities = new CityEntity[0];
		}
		Arrays.sort(cityEntities, new Comparator<CityEntity>() {
			public int compare(CityEntity a, CityEntity b) {
				// Pinyin is recomputed for both names on every comparison; for example 广州 sorts
				// after 佛山, as the tests check.
				return HanZiToPinYin.toPinYin(a.City).compareTo(HanZiToPinYin.toPinYin(b.City));
			}
		});
		for (int i = 0; i < cityEntities.length; i++) {
			data.add(cityEntities[i].City);
		}
		return data;
	}

	/**
	 * On a non-empty result this stores the shops, makes the picked city current and adds it to
	 * the recent cities before returning 301.
	 */
	public class GetStoreTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {
			mPreloadProgress = ProgressDialog.show(mContext, null, getText(R.string.loading), false);
			mPreloadProgress.setCancelable(false);
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			StoreReqEntity storeReqEntity = new StoreReqEntity();
			storeReqEntity.api_province = selectCityEntity.Province;
			storeReqEntity.api_city = selectCityEntity.City;
			storeReqEntity.api_producttype3 = MapApplication.GetCurrentProduct().ID;
			StoreInfoEntity[] storeInfoEntities = new SSCApi(mContext).GetStoreList(storeReqEntity);
			// A null or empty store list returns false and leaves the shared state untouched.
			if (storeInfoEntities != null && storeInfoEntities.length > 0) {
				MapApplication.setStoreInfo(storeInfoEntities);
				MapApplication.SetCurrentLocation(selectCityEntity);
				new SSCAppDBTools(mContext).SetRecentCityList(selectCityEntity);
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean ret) {
			mPreloadProgress.dismiss();
			if (ret) {
				// Set so that MapFragment.onResume redraws the markers once when the map is shown
				// again.
				MapApplication.SetMapRefreshFlag(true);
				setResult(301, null);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), R.string.no_storeinfo, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
