/*
 * Looks up the four tab fragments from the layout once and then shows exactly one of them at a
 * time.
 */
package com.welbero.sscapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * 主界面：地图、查询、收藏、更多四个页面，由底部的FragmentIndicator切换。
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Static so that the static SetFragment can be called from FragmentIndicator; it refers to the
	 * fragments of the activity that last ran onCreate.
	 */
	private static Fragment[] mFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mFragments = new Fragment[] {
				getSupportFragmentManager().findFragmentById(R.id.fragment_map),
				getSupportFragmentManager().findFragmentById(R.id.fragment_search),
				getSupportFragmentManager().findFragmentById(R.id.fragment_favorite),
				getSupportFragmentManager().findFragmentById(R.id.fragment_more) };
		SetFragment(0);
	}

	/**
	 * 显示第which个页面（0地图、1查询、2收藏、3更多），隐藏其余页面。
	 */
	public static void SetFragment(int which) {
		// The transaction comes from the first fragment's manager; a which outside 0 to 3 hides
		// all four.
		FragmentTransaction transaction = mFragments[0].getFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			if (i == which) {
				transaction.show(mFragments[i]);
			} else {
				transaction.hide(mFragments[i]);
			}
		}
		transaction.commit();
	}
}
