/*
 * A header row with a title, a leading icon and an arrow, above a body container that folds and
 * unfolds. The constructors inflate list_item and leave the row folded. fold, unfold and dofold
 * switch the body's visibility and the arrow image together and record the state in mStatusFolded,
 * which addBodyView reads to decide whether a new child starts hidden. setWidth splits a pixel
 * width among the header views, and getters hand out inner views so callers can set text and
 * listeners.
 */
package com.welbero.sscapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbero.sscapp.R;

import java.util.HashMap;

public class XListView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "XNotePageView";
	
	private Context ctx;
	private View mView;	
	private RelativeLayout llBody;
	private boolean mFoldable = true;
	/**
	 * Set only by fold and unfold; setFoldable changes the body's visibility without touching it.
	 */
	private boolean mStatusFolded;
	private HashMap<View, Boolean> mapViewVisibility  = new HashMap<View, Boolean>();

	private ImageView addbtn;
	private ImageView telbtn;
	private TextView addstv;
	private TextView teltv;
	private TextView titletv;
	private ImageView iconiv;
	private ImageView arrowiv;
	
	
	public XListView(Context context) {
		super(context);
		initViews(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		ctx = context;
		// Inflated with no root and then attached below, so its layout params come from this
		// LinearLayout rather than the XML root.
		mView = View.inflate(ctx, R.layout.list_item, null);
		
		titletv = (TextView) mView.findViewById(R.id.titletv);
		iconiv = (ImageView) mView.findViewById(R.id.iconiv);
		arrowiv = (ImageView) mView.findViewById(R.id.arrowiv);
		
		llBody = (RelativeLayout) mView.findViewById(R.id.body);
		addbtn = (ImageView) mView.findViewById(R.id.addbtn);
		telbtn = (ImageView) mView.findViewById(R.id.telbtn);
		addstv = (TextView)mView.findViewById(R.id.addstv);
		teltv =(TextView)mView.findViewById(R.id.teltv);

		arrowiv.setImageResource(R.drawable.img_arrow_fold);
		llBody.setVisibility(View.GONE);
		
		addView(mView);
		
		// Leaves the row folded with mStatusFolded true, so the first dofold unfolds it.
		fold();
	}

	public ImageView getArrowiv() {
		return arrowiv;
	}

	public ImageView getAddbtn() {
		return addbtn;
	}

	public ImageView getTelbtn() {
		return telbtn;
	}

	public void setTitle(int rid){
		titletv.setText(rid);
	}
	
	public TextView getTitletv() {
		return titletv;
	}

	public TextView getAddstv() {
		return addstv;
	}

	public TextView getTeltv() {
		return teltv;
	}

	public void seticon(int rid){
		arrowiv.setImageResource(rid);
	}
	public void setfronticon(int rid){
		iconiv.setImageResource(rid);
	}
	/**
	 * Example with an icon and width 600: icon 100, title 400, arrow 100; without the icon the
	 * title gets 500. Integer division can drop a few pixels, e.g. width 100 gives 16, 66 and 16.
	 */
	public void setWidth(boolean icon,int width){
		setLayoutParams(width, mView);
		if(icon){
			iconiv.setVisibility(View.VISIBLE);
			setLayoutParams(width/6, iconiv);
			setLayoutParams(width*2/3, titletv);
			setLayoutParams(width/6, arrowiv);
		}else{
			iconiv.setVisibility(View.GONE);
			setLayoutParams(width*5/6, titletv);
			setLayoutParams(width/6, arrowiv);
		}
	}
	/**
	 * Keeps any existing height and changes only the width; a view with no params yet gets new
	 * LinearLayout params with wrap-content height.
	 */
	private void setLayoutParams(int width,View v){
		ViewGroup.LayoutParams lp=v.getLayoutParams();
		if (lp == null)
			lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		else 
			lp.width = width;
		
		v.setLayoutParams(lp);
	}
	
	public void setFoldable(boolean isFold) {
		mFoldable = isFold;
		if (mFoldable)
			llBody.setVisibility(View.VISIBLE);
		else
			llBody.setVisibility(View.GONE);
	}
	
	/**
	 * A child with wouldFold true is hidden only if the row is folded when it is added; unfold
	 * shows the body but leaves this child's own visibility as it is.
	 */
	public void addBodyView(View view, boolean wouldFold) {
		mapViewVisibility.put(view, wouldFold);
		
		llBody.addView(view);
		if (mStatusFolded && wouldFold) {
			view.setVisibility(View.GONE);
		}
	}

	public void addBodyView(View view) {
		mapViewVisibility.put(view, false);
		
		llBody.addView(view);
	}
	
	public void removeBodyView(View view) {
		llBody.removeView(view);
	}
	
	public void removeBodyViewAt(int index) {
		llBody.removeViewAt(index);
	}
	
	public View getBodyView(int index) {
		return llBody.getChildAt(index);
	}
	
	public void fold() {
		arrowiv.setImageResource(R.drawable.img_arrow_fold);
		llBody.setVisibility(View.GONE);
		mStatusFolded = true;
	}
	
	public void unfold() {
		arrowiv.setImageResource(R.drawable.img_arrow_unfold);
		llBody.setVisibility(View.VISIBLE);
		mStatusFolded = false;
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Toggles by mStatusFolded, not by what the body currently shows.
	 */
	public void dofold(){
		if (mStatusFolded)
			unfold();
		else
			fold();
	}
	
}
