/*
 * Shows the about screen with a back button that finishes the activity and a version line.
 */
package com.welbero.sscapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welbero.sscapp.R;
import com.welbero.sscapp.util.Util;

/**
 * 关于：软件简介和版本号
 */
public class AboutMe_activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		TitleView title = (TitleView) findViewById(R.id.title);
		title.setTitle(R.string.list_about);
		title.setLeftButton("返回", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView version = (TextView) findViewById(R.id.software_version);
		// The version name is appended directly after the label text, with no separator added
		// here.
		version.setText(getString(R.string.sw_version) + Util.GetVersionName(this));
	}
}
