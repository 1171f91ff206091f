/*
 * Inflates a title bar layout into itself and lets screens set the title text, a left text button
 * and a right image button. Each setter makes its button visible and forwards clicks to the given
 * listener.
 */
package com.welbero.sscapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welbero.sscapp.R;

/**
 * 标题栏：左边的文字按钮、标题和右边的图片按钮。未设置的按钮不显示。
 */
public class TitleView extends FrameLayout {
	private Button mLeftButton;
	private TextView mTitleText;
	private ImageButton mRightImageButton;

	/**
	 * Separate interfaces for each side mean the compiler keeps left and right handlers apart.
	 */
	public interface OnLeftButtonClickListener {
		void onClick(View button);
	}

	public interface OnRightButtonClickListener {
		void onClick(View button);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this frame means the ids below are found among the inflated children.
		LayoutInflater.from(context).inflate(R.layout.title_view, this, true);
		setBackgroundResource(R.color.title_background);
		mLeftButton = (Button) findViewById(R.id.left_btn);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mRightImageButton = (ImageButton) findViewById(R.id.right_imgbtn);
	}

	public void setTitle(int resid) {
		mTitleText.setText(resid);
	}

	/**
	 * Calling again replaces the text and the previous listener, and the button stays visible.
	 */
	public void setLeftButton(String text, final OnLeftButtonClickListener listener) {
		mLeftButton.setText(text);
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	public void setRightImageButton(int resid, final OnRightButtonClickListener listener) {
		mRightImageButton.setImageResource(resid);
		mRightImageButton.setVisibility(View.VISIBLE);
		mRightImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}
}
