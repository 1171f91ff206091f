/*
 * Builds the four tabs in code, each an icon above a label. On a tap it recolours them and asks
 * MainActivity to show the matching fragment. The tab's index travels as its view tag from
 * construction to onClick.
 */
package com.welbero.sscapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbero.sscapp.MainActivity;
import com.welbero.sscapp.R;

/**
 * 底部的四个标签：点击标签后标记该标签，并让MainActivity显示对应的页面。
 */
public class FragmentIndicator extends LinearLayout implements View.OnClickListener {
	private static final int[] PRESS_ICONS = { R.drawable.ic_map_press, R.drawable.ic_search_press,
			R.drawable.ic_favorite_press, R.drawable.ic_more_press };
	private static final int[] UNPRESS_ICONS = { R.drawable.ic_map_unpress, R.drawable.ic_search_unpress,
			R.drawable.ic_favorite_unpress, R.drawable.ic_more_unpress };
	private static final int[] LABELS = { R.string.tab_map, R.string.tab_search, R.string.tab_favorite,
			R.string.tab_more };

	/**
	 * Static, so setIndicator works without an instance, but each construction replaces them with
	 * the newest indicator's views.
	 */
	private static ImageView[] mIcons;
	private static TextView[] mLabels;

	public FragmentIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIcons = new ImageView[LABELS.length];
		mLabels = new TextView[LABELS.length];
		for (int i = 0; i < LABELS.length; i++) {
			LinearLayout tab = new LinearLayout(context);
			tab.setOrientation(VERTICAL);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 6, 0, 6);
			// onClick reads this Integer tag back as the fragment index.
			tab.setTag(i);
			tab.setOnClickListener(this);
			mIcons[i] = new ImageView(context);
			mLabels[i] = new TextView(context);
			mLabels[i].setText(LABELS[i]);
			mLabels[i].setGravity(Gravity.CENTER);
			tab.addView(mIcons[i]);
			tab.addView(mLabels[i]);
			// Zero width with weight 1 gives each of the four tabs an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		setIndicator(0);
	}

	public static void setIndicator(int which) {
		for (int i = 0; i < mIcons.length; i++) {
			mIcons[i].setImageResource(i == which ? PRESS_ICONS[i] : UNPRESS_ICONS[i]);
			// The selected tab gets the press icon and the orgine colour, and every other tab gets
			// the unpress icon and white.
			mLabels[i].setTextColor(mLabels[i].getResources().getColor(i == which ? R.color.orgine : R.color.white));
		}
	}

	@Override
	public void onClick(View tab) {
		int which = (Integer) tab.getTag();
		setIndicator(which);
		MainActivity.SetFragment(which);
	}
}
