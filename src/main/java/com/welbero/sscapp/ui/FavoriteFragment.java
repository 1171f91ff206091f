/*
 * Shows the saved favorite service centers as foldable rows, and lets each one be deleted, dialed
 * or shown on the map. GetStoreTask reads the favorites through SSCAppDBTools in the background,
 * then stores them in storelist and calls updateList, which rebuilds one XListView per entry
 * inside mainlayout. The editable flag, toggled by the title's right button, decides whether a
 * row's arrow deletes the entry or folds the row. seteditable and setuneditable switch rows that
 * already exist, while updateList applies the same flag to rows it builds. A successful delete
 * reruns the task, so the rows are rebuilt from the database.
 */
package com.welbero.sscapp.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welbero.sscapp.MainActivity;
import com.welbero.sscapp.MapApplication;
import com.welbero.sscapp.R;
import com.welbero.sscapp.customview.XListView;
import com.welbero.sscapp.data.SSCAppDBTools;
import com.welbero.sscapp.entity.LocationEntity;
import com.welbero.sscapp.entity.StoreInfoEntity;
import com.welbero.sscapp.util.StringTools;

/**
 * FavoriteFragment 收藏
 */

public class FavoriteFragment extends Fragment {
	private TitleView mTitle;
	private LinearLayout mainlayout;
	private Context mContext;
	/**
	 * One row per storelist entry, at the same index; replaced each time updateList rebuilds.
	 */
	XListView[] xListView = null;
	/**
	 * True while in delete mode; read both when rows are built and when an arrow is clicked.
	 */
	private boolean editable = false;
	private StoreInfoEntity[] storelist = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_favorite, container, false);
		mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
		mContext = getActivity();
		initView(view);

		// Rows appear only once the task's onPostExecute calls updateList.
		GetStoreTask getstoretask = new GetStoreTask();
		getstoretask.execute();

		return view;
	}

	@Override
	public void onResume() {

		// Rebuilds the rows from the cached storelist without rereading the database; a fresh read
		// needs RefreshFavorite or another task run.
		updateList();
		super.onResume();
	}

	private TitleView.OnRightButtonClickListener listener = new TitleView.OnRightButtonClickListener() {

		@Override
		public void onClick(View rightButton) {

			// icon05 marks view mode and icon04 marks edit mode, which matches the choice in
			// updateList.
			if (editable) {
				mTitle.setRightImageButton(R.drawable.icon05, listener);
				setuneditable();
			} else {
				mTitle.setRightImageButton(R.drawable.icon04, listener);
				seteditable();
			}
		}
	};

	protected void seteditable() {
		// 处于编辑状态
		editable = true;
		// With no favorites there are no rows to switch, but the flag is still set, so rows built
		// later start in edit mode.
		if (storelist == null || storelist.length <= 0) {
			return;
		}

		for (int m = 0; m < storelist.length; m++) {
			// In edit mode only the arrow takes clicks (for delete), so tapping the row body does
			// not fold it.
			xListView[m].getArrowiv().setClickable(true);
			xListView[m].setClickable(false);
			xListView[m].seticon(R.drawable.close02);
		}
	}

	protected void setuneditable() {
		// 处于非编辑状态
		editable = false;
		if (storelist == null || storelist.length <= 0) {
			return;
		}

		for (int m = 0; m < storelist.length; m++) {
			xListView[m].setClickable(true);
			xListView[m].getArrowiv().setClickable(false);
			xListView[m].seticon(R.drawable.arrow_btn);
		}
	}

	private void initView(View view) {

		mTitle = (TitleView) view.findViewById(R.id.title);
		mTitle.setTitle(R.string.tab_favorite);
		mTitle.setRightImageButton(R.drawable.icon05, listener);

	}

	public void updateList() {

		// With nothing loaded, the layout is cleared and the title icon is left as it is; an empty
		// array falls through and builds no rows.
		if (storelist == null) {
			mainlayout.removeAllViews();
			return;
		} else {
			if (editable) {
				mTitle.setRightImageButton(R.drawable.icon04, listener);
			} else {
				mTitle.setRightImageButton(R.drawable.icon05, listener);
			}
		}

		// Each row receives the display width in pixels through setWidth.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		if (mainlayout != null) {
			mainlayout.removeAllViews();
		}
		xListView = new XListView[storelist.length];
		for (int m = 0; m < storelist.length; m++) {
			// Final so the listeners below capture this entry's position in both storelist and
			// xListView.
			final int index = m;
			xListView[index] = new XListView(getActivity().getBaseContext());
			xListView[index].setWidth(false, screenWidth);
			xListView[index].getTitletv().setText(storelist[index].StationName);
			xListView[index].getAddstv().setText(storelist[index].Address);
			xListView[index].getTeltv().setText(storelist[index].Tel);
			if (editable) {
				xListView[index].getArrowiv().setClickable(true);
				xListView[index].setClickable(false);
				xListView[index].seticon(R.drawable.close02);
			} else {
				xListView[index].setClickable(true);
				xListView[index].getArrowiv().setClickable(false);
				xListView[index].seticon(R.drawable.arrow_btn);
			}

			mainlayout.addView(xListView[index]);

			xListView[index].getArrowiv().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The arrow deletes the entry in edit mode and folds the row otherwise.
					if (editable) {
						SSCAppDBTools sscappdbtools = new SSCAppDBTools(mContext);
						// The list is reread only on a successful delete; the rebuild replaces
						// every row together with the indexes its listeners captured.
						if (sscappdbtools.DeleteFavoriteStore(storelist[index].ID)) {
							Toast toast = Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG);
							toast.show();
							// 重新读取收藏列表
							GetStoreTask getstoretask = new GetStoreTask();
							getstoretask.execute();
						}
					} else {
						xListView[index].dofold();
					}
				}
			});

			xListView[index].getAddbtn().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The map receives a one-element store list and this store's province and city
					// as the current location, and the refresh flag is set before the tab switch.
					StoreInfoEntity[] storeinfolist = new StoreInfoEntity[1];

					storeinfolist[0] = storelist[index];
					MapApplication.setStoreInfo(storeinfolist);

					LocationEntity entity = new LocationEntity();
					entity.City = storelist[index].City;
					entity.Province = storelist[index].Province;

					MapApplication.SetCurrentLocation(entity);
					MapApplication.SetMapRefreshFlag(true);

					// 获得MapFragment并跳转
					MapFragment mapfragment = (MapFragment) getFragmentManager().findFragmentById(R.id.fragment_map);
					// The map fragment, found by id, is updated before tab 0 is shown.
					mapfragment.updateStoreInfo();

					// 跳转到Tab：Map
					FragmentIndicator.setIndicator(0);
					MainActivity.SetFragment(0);
				}
			});

			xListView[index].getTelbtn().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// StringTools.getTelNumber derives the number from the stored Tel text;
					// ACTION_DIAL opens the dialer with it and does not place the call.
					String tel = StringTools.getTelNumber(storelist[index].Tel);
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
					startActivity(intent);
				}
			});
			xListView[index].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					xListView[index].dofold();
				}
			});
		}
	}

	/**
	 * Rereads the favorites from the database and rebuilds the rows, the same load onCreateView
	 * starts.
	 */
	public void RefreshFavorite() {
		GetStoreTask getstoretask = new GetStoreTask();
		getstoretask.execute();
	}

	/**
	 * Reads the favorites off the UI thread. onPostExecute then assigns storelist and rebuilds the
	 * rows on the UI thread, so both always match.
	 */
	public class GetStoreTask extends AsyncTask<String, String, StoreInfoEntity[]> {

		@Override
		protected StoreInfoEntity[] doInBackground(String... args) {

			// The database read runs on the background thread; updateList treats a null result as
			// an empty screen.
			SSCAppDBTools sscappdbtools = new SSCAppDBTools(mContext);
			return sscappdbtools.GetFavoriteStore(); // 读取收藏列表
		}

		@Override
		protected void onPostExecute(StoreInfoEntity[] result) {

			storelist = result;
			updateList();
		}
	}
}
