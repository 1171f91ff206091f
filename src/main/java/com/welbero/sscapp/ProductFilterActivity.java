/*
 * Lets the user drill down a three-level product tree loaded from the local database, then fetches
 * stores for the chosen product in the current city. GetProdcutTask loads the tree into
 * productlist off the UI thread and shows its top-level names. Each click then swaps a fresh
 * ProductAdapter into the single ListView. currentlevel, level0_index and level1_index record the
 * path taken, and both the click listener and BackPress read them to pick the list to show. A
 * third-level pick stores the product in MapApplication and runs GetStoreTask, which closes the
 * screen only when stores come back.
 */
package com.welbero.sscapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbero.sscapp.data.SSCAppDBTools;
import com.welbero.sscapp.entity.LocationEntity;
import com.welbero.sscapp.entity.RootProductEntity;
import com.welbero.sscapp.entity.StoreInfoEntity;
import com.welbero.sscapp.entity.StoreReqEntity;
import com.welbero.sscapp.ui.TitleView;
import com.welbero.sscapp.util.SSCApi;
import com.welbero.sscapp.util.Util;

import java.util.ArrayList;

public class ProductFilterActivity extends Activity{
	private Context mContext;
	private TitleView mTitle;
	private ProductAdapter pAd;
	private ListView product_list;
	private RootProductEntity[] productlist;
	/**
	 * 0, 1 and 2 mean the top, second or third level is shown; 3 means a third-level item was
	 * already picked while the third-level list stays on screen.
	 */
	private int currentlevel = 0;
	private int level0_index = 0;
	private int level1_index=0;
	
	public ProgressDialog mPreloadProgress;
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int index,
				long arg3) {			
			// Worked path: at level 0 tap row 2, so level0_index is 2 and productlist[2].Childs
			// are shown; tap row 1, so level1_index is 1 and productlist[2].Childs[1].SecChilds
			// are shown; tap row 4 and that SecChilds[4] becomes the current product.
			switch(currentlevel)
			{
				case 0:
					currentlevel = 1;
					level0_index = index;
					pAd = new ProductAdapter(mContext,getSecondLevelData(index));
					product_list.setAdapter(pAd);
					pAd.notifyDataSetChanged();
					break;
				case 1:
					currentlevel = 2;
					level1_index = index;
					pAd = new ProductAdapter(mContext,getThirdLevelData(index));
					product_list.setAdapter(pAd);
					pAd.notifyDataSetChanged();
					break;
				case 2:
				// Level 3 shares the level 2 branch because the same third-level list is still
				// displayed, so another product can be tried after a search finds nothing.
				case 3:
					currentlevel = 3;
					MapApplication.setCurrentProduct(productlist[level0_index].Childs[level1_index].SecChilds[index]);
					MapApplication.SetMapRefreshFlag(true);					
					if(Util.IsNetworkValid(mContext))
					{
						new GetStoreTask().execute();
					}
					else
					{
						Toast.makeText(getApplicationContext(), R.string.networkerror,
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		}
	};
	
	public class GetStoreTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
			// Not cancelable, so the list can't be used while the search runs; onPostExecute
			// dismisses it.
			mPreloadProgress = ProgressDialog.show(mContext, null, getText(R.string.loading),false);
			mPreloadProgress.setCancelable(false);
			mPreloadProgress.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// The request combines the current location's province and city with the ID just
			// stored as current product; success means a non-null, non-empty store array.
			boolean ret = false;			
			SSCApi api = new SSCApi(mContext);
			StoreReqEntity storeReqEntity = new  StoreReqEntity();			
			LocationEntity location = MapApplication.GetCurrentLocation();
			storeReqEntity.api_province=location.Province;
			storeReqEntity.api_city=location.City;
			storeReqEntity.api_producttype3=MapApplication.GetCurrentProduct().ID;
			StoreInfoEntity[] storeInfoEntities = api.GetStoreList(storeReqEntity);
			if(storeInfoEntities!=null && storeInfoEntities.length > 0 )
			{
				ret=true;			
				MapApplication.setStoreInfo(storeInfoEntities);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean ret) {
			if (mPreloadProgress != null) {
				mPreloadProgress.dismiss();
				mPreloadProgress = null;
			}
			
			// With no stores the screen stays open on the third-level list.
			if(ret == true )
			{
				MapApplication.SetMapRefreshFlag(true);	
				finish();
			}
			else
			{
				Toast.makeText(getApplicationContext(), R.string.no_fit_content,
					Toast.LENGTH_SHORT).show();
			}				
		}
	}
	
	TitleView.OnLeftButtonClickListener BackClickListener = new TitleView.OnLeftButtonClickListener() {
		@Override
		public void onClick(View v) {
			BackPress();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productfilter);		
		mContext = this;
		initView();
		// Until this task finishes the ListView has no adapter, so no click can reach
		// itemClickListener before productlist is filled.
		new GetProdcutTask().execute();
	}
	
	private void initView()
	{
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(R.string.product);
		mTitle.setLeftButton("返回", BackClickListener);
			
		product_list = (ListView) findViewById(R.id.listView1);
		product_list.setOnItemClickListener(itemClickListener);
	}

	public class GetProdcutTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg0) {		
			SSCAppDBTools dbTools = new SSCAppDBTools(mContext);
			productlist = dbTools.GetProductList();			
			return null;
		}
		
		@Override
		protected void onPostExecute(String ret) {
			pAd = new ProductAdapter(mContext,getListViewData());
			product_list.setAdapter(pAd);
			pAd.notifyDataSetChanged();
		}
	}
	
	private ArrayList<String> getListViewData() {
		ArrayList<String> data = new ArrayList<String>();
		// A null or empty tree yields an empty list, so the screen shows no rows.
		if (productlist != null && productlist.length > 0) {
			for(int i = 0;i<productlist.length;i++)
			{		
				data.add(productlist[i].ProductTypeName);
			}
			return data;
		} 
		else
		{
			return data;
		}	
	}
	
	private ArrayList<String> getSecondLevelData(int index) {
		ArrayList<String> data = new ArrayList<String>();
		// Reached only from a top-level row built from productlist, so productlist is non-null
		// here; a node without Childs gives an empty list.
		if (productlist[index] != null && productlist[index].Childs!=null && productlist[index].Childs.length > 0) {
			for(int i = 0;i<productlist[index].Childs.length;i++)
				data.add(productlist[index].Childs[i].ProductTypeName);
			return data;
		} 
		else
		{
			return data;
		}	
	}
	
	private ArrayList<String> getThirdLevelData(int index) {
		ArrayList<String> data = new ArrayList<String>();
		// index picks the second-level node under the top-level row kept in level0_index, not
		// productlist[index].
		if (productlist[level0_index].Childs[index].SecChilds!=null && productlist[level0_index].Childs[index].SecChilds.length > 0) {
			for(int i = 0;i<productlist[level0_index].Childs[index].SecChilds.length;i++)
				data.add(productlist[level0_index].Childs[index].SecChilds[i].ProductTypeName);
			return data;
		} 
		else
		{
			return data;
		}	
	}
	
	class ProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> list;
		
		public ProductAdapter(Context context,ArrayList<String> proList){	
			inflater = LayoutInflater.from(context);
			list = proList;
		}	
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a
			// row is first inflated.
			ViewHolder holder = null; 
			 if (convertView == null) {
				 convertView = inflater.inflate(R.layout.product_list_item,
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
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the system does not close the activity directly; BackPress
		// chooses between going up a level and finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			BackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void BackPress()
	{
		// Steps up one level: from 2 or 3 back to the second-level list under level0_index, from 1
		// to the top list, and from 0 it closes the screen.
		switch(currentlevel)
		{
			case 0:
				finish();
				break;
			case 1:
				currentlevel = 0;
				pAd = new ProductAdapter(mContext,getListViewData());
				product_list.setAdapter(pAd);
				pAd.notifyDataSetChanged();
				break;
			case 2:
			case 3:
				currentlevel = 1;
				pAd = new ProductAdapter(mContext,getSecondLevelData(level0_index));
				product_list.setAdapter(pAd);
				pAd.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}
}
