/*
 * Lets the user pick a city, either from recently used cities stored in the local database or by
 * choosing a province and handing off to CityFilterActivity, then fetches stores for the current
 * product there. InitData fills indexdata and positionList from the parallel Constants.PINYIN_LIST
 * and POSITION_LIST arrays before initView builds the three lists, so the letter index has data
 * when its adapter is created. A recent-city pick runs GetStoreTask here, while a province pick
 * comes back through onActivityResult. The caller receives 301 when stores were found for a picked
 * city and 302 from the location button, and either code is passed up from the city screen.
 */
package com.welbero.sscapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbero.sscapp.data.SSCAppDBTools;
import com.welbero.sscapp.entity.LocationEntity;
import com.welbero.sscapp.entity.StoreInfoEntity;
import com.welbero.sscapp.entity.StoreReqEntity;
import com.welbero.sscapp.ui.TitleView;
import com.welbero.sscapp.util.SSCApi;
import com.welbero.sscapp.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProvinceFilterActivity extends Activity{
	
	private RecentCityAdapter rAd;
	private ProvinceAdapter pAd;
	private ListView recentlist;
	private ListView provincelist;
	private ListView provinceindexlist;
	private TextView currtv;
	private Context mContext;
	
	/**
	 * positionList.get(i) is the province-list row to scroll to when index letter i is tapped;
	 * InitData keeps both lists the same length.
	 */
	private List<Integer> positionList = new ArrayList<Integer>();
	private ArrayList<String> indexdata = new ArrayList<String>();
	private TitleView mTitle;
	private LocationEntity[] recentCityList = null;
	/**
	 * City tapped in the recent list; GetStoreTask reads it and, on success, makes it the current
	 * location.
	 */
	private LocationEntity selectCityEntity = new LocationEntity();
	
	public  ProgressDialog  mPreloadProgress;
	
	TitleView.OnLeftButtonClickListener BackClickListener = new TitleView.OnLeftButtonClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	TitleView.OnRightButtonClickListener LoactionClickListener = new TitleView.OnRightButtonClickListener() {
		@Override
		public void onClick(View v) {
			// Result 302 carries no data and closes this screen.
			setResult(302,null);
			finish();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provincefilter);
		mContext = this;
		InitData();
		initView();
	}

	private void initView()
	{
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(R.string.city);
		mTitle.setLeftButton("返回", BackClickListener);		
		mTitle.setRightImageButton(R.drawable.btn_location, LoactionClickListener);
		
		currtv = (TextView) findViewById(R.id.currtv);		
		currtv.setText(MapApplication.GetCurrentLocation().City);
		
		
		recentlist = (ListView) findViewById(R.id.listView1);
		provincelist = (ListView) findViewById(R.id.listView2);
		provinceindexlist = (ListView) findViewById(R.id.listViewIndex);
		//recently city
		
		rAd = new RecentCityAdapter(this,getListViewData());
		// getListViewData also fills recentCityList, which the click listener below indexes by
		// row.
		recentlist.setAdapter(rAd);
	    rAd.notifyDataSetChanged();
	    
	    recentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {	
				
				// Only selectCityEntity changes here; the current location and the stored history
				// change only if the store search succeeds.
				selectCityEntity = recentCityList[index];
				if(Util.IsNetworkValid(mContext))
				{
					new GetStoreTask().execute();
				}
				else
				{
					Toast.makeText(getApplicationContext(), R.string.networkerror,
							Toast.LENGTH_SHORT).show();
				}
				
			}
	    });
	    
	    //province list; index letters are shown as headers and are not selectable
	    pAd = new ProvinceAdapter(this,android.R.layout.simple_expandable_list_item_1,new ArrayList<String>(Arrays.asList(Constants.PROVINCE_LIST)));
	    provincelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// Reads Constants.PROVINCE_LIST directly because the adapter holds a copy of that
				// array in the same order. Request code 100 is never checked: onActivityResult
				// acts on resultCode alone.
				String province = Constants.PROVINCE_LIST[index];
				 if(!indexdata.contains(province))
				 {
						Intent intent = new Intent(mContext, CityFilterActivity.class);
						intent.putExtra("Province", province);
						startActivityForResult(intent, 100);
				 }
			}
	    });
	    provincelist.setAdapter(pAd);
	    provincelist.setDividerHeight(0);
	    
	    //provinceindex
	    provinceindexlist.setDividerHeight(0);
	    provinceindexlist.setVerticalScrollBarEnabled(false);
	    // Tapping letter i places row positionList.get(i) at the top of the province list with no
	    // offset.
	    provinceindexlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				//scroll the province list to the selected index letter
				provincelist.setSelectionFromTop(positionList.get(arg2), 0);			
			}
		});
	    // The adapter wraps indexdata itself, which InitData has already filled.
	    provinceindexlist.setAdapter( new ArrayAdapter<String>( this , R.layout.my_simple_expandable_list_item, indexdata ));
	}
	
	public class GetStoreTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
			mPreloadProgress = ProgressDialog.show(mContext, null, getText(R.string.loading),false);
			mPreloadProgress.setCancelable(false);
			mPreloadProgress.setCanceledOnTouchOutside(false);
		}
		
		@Override
		protected Boolean doInBackground(String... arg0) {
			// Only a non-null, non-empty store array counts as success. Only then are the stores
			// kept, the picked city made current and recorded as recent, so this path saves no
			// city that returned no stores.
			boolean ret = false;
			SSCApi api = new SSCApi(mContext);
			StoreReqEntity storeReqEntity = new  StoreReqEntity();
			
			storeReqEntity.api_province=selectCityEntity.Province;
			storeReqEntity.api_city=selectCityEntity.City;
			storeReqEntity.api_producttype3=MapApplication.GetCurrentProduct().ID;
			StoreInfoEntity[] storeInfoEntities = api.GetStoreList(storeReqEntity);
			if(storeInfoEntities!=null && storeInfoEntities.length > 0 )
			{
				ret=true;			
				MapApplication.setStoreInfo(storeInfoEntities);
				MapApplication.SetCurrentLocation(selectCityEntity);
				SSCAppDBTools dbTools = new SSCAppDBTools(mContext);
				dbTools.SetRecentCityList(selectCityEntity);
			}
			
			return ret;		
		}
	
		@Override
		protected void onPostExecute(Boolean ret) {
			if (mPreloadProgress != null) {
				mPreloadProgress.dismiss();
				mPreloadProgress = null;
			}
			
			if(ret == true )
			{
				MapApplication.SetMapRefreshFlag(true);
				// 301 tells the caller that stores were found for the picked city. On failure no
				// result is set and the screen stays open.
				setResult(301, null);
				finish();
			}					
			else
			{
				Toast.makeText(getApplicationContext(), R.string.no_storeinfo,
						Toast.LENGTH_SHORT).show();
			}			
		}	
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode,  Intent data) {
		// A city picked in CityFilterActivity closes this screen too and passes its 301 on. Any
		// other result, such as back, leaves it open.
		if(resultCode==301)
		{
			setResult(resultCode);
			finish();
		}
		else if(resultCode==302)
		{
			setResult(resultCode);
			finish();
		}
	}
	
	/**
	 * Copies the parallel constant arrays element by element; clearing first keeps a repeated call
	 * from doubling the entries.
	 */
	private void InitData(){
		indexdata.clear();
		positionList.clear();
		for (int i = 0; i < Constants.PINYIN_LIST.length; i++) {
			indexdata.add(Constants.PINYIN_LIST[i]);
			positionList.add(Constants.POSITION_LIST[i]);			
		}
	}
	
	private ArrayList<String> getListViewData() {
		ArrayList<String> data = new ArrayList<String>();
		SSCAppDBTools dbTools = new SSCAppDBTools(mContext);
		recentCityList = dbTools.GetRecentCityList();
		// A null or empty history gives an empty list; null entries inside it are skipped and get
		// no row.
		if (recentCityList != null && recentCityList.length > 0) {
			for(int i = 0;i<recentCityList.length;i++)
			{	
               if(recentCityList[i]!=null) {
			    data.add(recentCityList[i].City);
               }
			}
			return data;
		} 
		else
		{
			return data;
		}	
	}
	
	/**
	 * Same text-row adapter as for products, with the city item layout and ViewHolder reuse of
	 * recycled rows.
	 */
	class RecentCityAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> list;
		
		public RecentCityAdapter(Context context,ArrayList<String> proList){	
			inflater = LayoutInflater.from(context);
			list = proList;
		}	
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null; 
			 if (convertView == null) {
				 convertView = inflater.inflate(R.layout.city_list_item,
		    			parent, false);
				 holder = new ViewHolder();					 
				 holder.title = (TextView) convertView.findViewById(R.id.titletv);								
		         convertView.setTag(holder);
		     } else {
		            holder = (ViewHolder) convertView.getTag();
		     }				
			holder.title.setText(list.get(position));			
			return convertView;
		}
		
		 class ViewHolder{
		        TextView title;
		    }

		public int getCount(){
			return list.size();
		}
		
		public Object getItem(int position){
			return list.get(position);
		}
		
		public long getItemId(int position){
			return position;
		}
	}
	
	/**
	 * Draws two row kinds from one list: entries found in indexdata get the header layout, the
	 * rest the province layout.
	 */
	class ProvinceAdapter extends ArrayAdapter<String> {
		public ProvinceAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and each call inflates a fresh view, so a recycled header row
			// can't show up as a province row or the reverse.
			View view = null;
			if (indexdata.contains(getItem(position))) {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.province_list_item_index, null);
			} else {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.province_list_item, null);
			}
			
			TextView textView = (TextView) view.findViewById(R.id.titletv);	
			textView.setText(getItem(position));			
			return view;
		}
	}
}
