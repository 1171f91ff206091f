/*
 * Shows the terms-of-use layout under a title bar whose back button finishes the activity.
 */
package com.welbero.sscapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welbero.sscapp.R;

/**
 * 使用条款
 */
public class License extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);
		TitleView title = (TitleView) findViewById(R.id.title);
		title.setTitle(R.string.list_clause);
		title.setLeftButton("返回", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
