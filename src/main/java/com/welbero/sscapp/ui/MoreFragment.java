/*
 * Builds a settings screen of four rows: a switch row that flips a boolean kept in the private
 * preferences file, a row that asks for confirmation and then clears the app database in the
 * background, and two rows that open other activities. onCreateView reads the stored flag before
 * building the views, so the switch icon starts from the saved value. The flag is held both in
 * is_3g_work and in preferences, and the switch handler updates them together. After the database
 * is cleared, the favorites fragment in the same fragment manager is told to refresh.
 */
package com.welbero.sscapp.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.welbero.sscapp.R;
import com.welbero.sscapp.customview.XListView;
import com.welbero.sscapp.customview.XPopupDialog;
import com.welbero.sscapp.data.SSCAppDBTools;

public class MoreFragment extends Fragment{
	private TitleView mTitle;
	private XListView internet;
	private XListView cache;
	private XListView about;
	private XListView clause;
	private XPopupDialog cachepop;
	/**
	 * Defaults to true, like the getBoolean default when the key is absent; initData overwrites it
	 * before any view reads it.
	 */
	private boolean is_3g_work=true;
	private Context mContext;
	private View view;
	private ProgressDialog mPreloadProgress;
	
	
	public MoreFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The root view is kept in a field because delete_cache anchors its popup dialog to it.
		view = inflater.inflate(R.layout.fragment_more, container,
				false);
		
		// The context is the host activity; initView casts it back to Activity to read the display
		// width.
		mContext = getActivity();
		// Must run before initView, which picks the switch icon from is_3g_work.
		initData();
		initView(view);
		return view;
	}
	
	
	private void initData(){
		SharedPreferences sharepre = mContext.getSharedPreferences(
				"SharedPreference_appinfo", Context.MODE_PRIVATE);
		is_3g_work=sharepre.getBoolean("2_3gNetwork_Flag", true);
	}
	
	private void initView(View view){
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		
		mTitle=(TitleView)view.findViewById(R.id.title);
		internet=(XListView)view.findViewById(R.id.internet);
		cache=(XListView)view.findViewById(R.id.cache);
		about=(XListView)view.findViewById(R.id.about);
		clause=(XListView)view.findViewById(R.id.clause);
		
		mTitle.setTitle(R.string.tab_more);
		internet.setWidth(true,screenWidth);
		cache.setWidth(true,screenWidth);
		about.setWidth(true,screenWidth);
		clause.setWidth(true,screenWidth);
		
		internet.setTitle(R.string.list_internet);
		cache.setTitle(R.string.list_cache);
		about.setTitle(R.string.list_about);
		clause.setTitle(R.string.list_clause);
		
		// Example: a stored false draws switch_off, and the first tap on the arrow then writes
		// true and draws switch_on.
		if(is_3g_work){
			internet.seticon(R.drawable.switch_on);
		}else{
			internet.seticon(R.drawable.switch_off);
		}
		
		internet.setfronticon(R.drawable.pic06);
		cache.setfronticon(R.drawable.pic07);
		about.setfronticon(R.drawable.pic08);
		clause.setfronticon(R.drawable.pic09);
		
		internet.getTitletv().setTextColor(Color.BLACK);
		cache.getTitletv().setTextColor(Color.BLACK);
		
		about.setFoldable(false);
		clause.setFoldable(false);
		internet.setFoldable(false);
		cache.setFoldable(false);
		
		
		// Only the arrow image of the switch row reacts, not the whole row.
		internet.getArrowiv().setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				SharedPreferences sharepre = mContext.getSharedPreferences(
						"SharedPreference_appinfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharepre.edit();
				if (is_3g_work){
					editor.putBoolean("2_3gNetwork_Flag", false);
					internet.seticon(R.drawable.switch_off);
					is_3g_work=false;
				}				
				else{
					editor.putBoolean("2_3gNetwork_Flag", true); 
					internet.seticon(R.drawable.switch_on);
					is_3g_work=true;
				}
				// commit writes synchronously, so the new value is stored before the click handler
				// returns.
				editor.commit();
			}
			
		});
		
		cache.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				delete_cache();	
			}
			
		});
		
		about.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AboutMe_activity.class);
				startActivity(intent);
			}	
		});
		
		clause.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), License.class);
				startActivity(intent);
			}				
		});
	}

	
	protected void delete_cache() {
		cachepop=new XPopupDialog(mContext);
		cachepop.addTitle("",Gravity.CENTER).setBackgroundResource(R.drawable.btn_pop_01);
		// The dialog is shown before its buttons are added; both buttons close it, and only the
		// first starts the deletion.
		cachepop.show(view);
		Button btnY=cachepop.addButton("");
		btnY.setBackgroundResource(R.drawable.btn_pop_02);
		btnY.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				cachepop.dismiss();
				// An AsyncTask instance can execute only once, so each confirmation creates a new
				// one.
				DeleteCahceTask cacheTask = new DeleteCahceTask();
				cacheTask.execute();		
			}
			
		});
		Button btnn=cachepop.addButton("");
		btnn.setBackgroundResource(R.drawable.btn_pop_03);
		btnn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				cachepop.dismiss();
			}
			
		});
		
	}
	
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs the
	 * database deletion on a worker thread.
	 */
	public class DeleteCahceTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPreloadProgress = ProgressDialog.show(mContext, null,
					getText(R.string.deletecache), false);

			// Neither the back key nor an outside touch closes the progress dialog, so it stays up
			// until onPostExecute dismisses it.
			mPreloadProgress.setCancelable(false);
			mPreloadProgress.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... arg0) {
			SSCAppDBTools dbTools=new SSCAppDBTools(mContext);
			dbTools.DeleteAll();
			// The result is not used; onPostExecute ignores its argument.
			return null;
		}

		@Override
		protected void onPostExecute(String ret) {

			// Clearing the field after dismissing keeps a second pass through here from dismissing
			// the same dialog again.
			if (mPreloadProgress != null) {
				mPreloadProgress.dismiss();
				mPreloadProgress = null;
			}
			// Finds the favorites fragment by its layout id in this fragment's manager and calls
			// RefreshFavorite so its list matches the emptied database.
			FavoriteFragment ffragment=(FavoriteFragment)getFragmentManager().findFragmentById(R.id.fragment_favorite);
			ffragment.RefreshFavorite();
		}
	}

	
}
