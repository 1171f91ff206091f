/*
 * Shows the license screen with agree and reject buttons. Agreeing saves LicenseAgree_Flag as true
 * in the SharedPreference_appinfo preferences, starts MainActivity and closes this screen;
 * rejecting closes it and ends the process.
 */
package com.welbero.sscapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welbero.sscapp.MainActivity;
import com.welbero.sscapp.R;

/**
 * 用户授权许可
 */

public class InitLicense extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init_license);

		Button aggree = (Button) this.findViewById(R.id.agreebtn);
		Button reject = (Button) this.findViewById(R.id.rejectbtn);

		aggree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("SharedPreference_appinfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("LicenseAgree_Flag", true);
				// commit writes synchronously, so the flag is stored before MainActivity starts.
				editor.commit();

				Intent intent = new Intent(InitLicense.this, MainActivity.class);
				InitLicense.this.startActivity(intent);
				InitLicense.this.finish();
			}
		});

		reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InitLicense.this.finish();
				// System.exit stops the whole process, not just this activity.
				System.exit(0);
			}
		});
	}
}
