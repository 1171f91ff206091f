/*
 * A full-screen popup that slides up from the bottom, built from the xpopup layout. Titles stack
 * in a header, and buttons go in a column that stays hidden until the first addButton; a gap view
 * is collapsed to zero height. Callers add titles and buttons, attach their own listeners to the
 * returned views, and then call show.
 */
package com.welbero.sscapp.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welbero.sscapp.R;

public class XPopupDialog extends PopupWindow {
	private static final String TAG = "XPopupDialog";
	
	private Context ctx;
	private View contentView;
	private LinearLayout llHeader;
	private FrameLayout flBody;
	private LinearLayout llButtons;
	private View gap;
	
	/**
	 * Insert position for the next title, so titles appear in call order ahead of any views the
	 * header layout already holds.
	 */
	private int titleCount = 0;
	private int subTitleCount = 0;

	
	public XPopupDialog(Context context) {
		super(context);
		ctx = context;
		
		contentView = View.inflate(ctx, R.layout.xpopup, null);
		llHeader = (LinearLayout) contentView.findViewById(R.id.header);
		llButtons = (LinearLayout) contentView.findViewById(R.id.buttons);
		gap = contentView.findViewById(R.id.gap);
		
		// Make buttons invisible, show it with at least one button added
		llButtons.setVisibility(View.GONE);
		
		// collapse the gap to zero height
		LinearLayout.LayoutParams lpGap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		gap.setLayoutParams(lpGap);
		
		super.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.xpop_anim_style);
		
		this.update();
		ColorDrawable paint=new ColorDrawable(Color.GRAY);
		// A gray backdrop at alpha 240 of 255, nearly opaque.
		paint.setAlpha(240);
		this.setBackgroundDrawable(paint);		
		// Lets the popup take focus, so it receives key events.
		setFocusable(true);
	}
	
	public TextView addTitle(String str, int gravity) { 
		TextView tvView = (TextView)View.inflate(ctx, R.layout.xpopup_title, null);
		tvView.setGravity(gravity);
		tvView.setText(str);
		llHeader.addView(tvView, titleCount);
		titleCount++;
		
		return tvView;
	}
	
	public Button addButton(String str) {
		Button btnView = (Button)View.inflate(ctx, R.layout.xpopup_button, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, 6 above and below each button.
		lp.setMargins(0, 6, 0, 6);
		btnView.setLayoutParams(lp);
		btnView.setText(str);
		llButtons.addView(btnView);
		llButtons.setVisibility(View.VISIBLE);
		
		return btnView;
	}
	
	public void show(View parent) {
		// Anchored to the bottom of the window that holds parent, with no offset.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
