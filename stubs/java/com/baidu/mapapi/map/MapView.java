/*
 * Stand-in for the Baidu map view (a renderer, not rebuilt here): no tiles, only a plain
 * background with one dot per marker, placed by its offset from the centre point, and a tap on a
 * dot reported to the listener with the marker's index.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	public interface OnMarkerTapListener {
		void onTap(int index);
	}

	/** About street level: 0.01 degree is 200 pixels. */
	private static final float PIXELS_PER_DEGREE = 20000f;
	private static final float MARKER_RADIUS = 12f;

	private final List<double[]> markers = new ArrayList<double[]>();
	private double centerLatitude;
	private double centerLongitude;
	private OnMarkerTapListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
	}

	public void clearMarkers() {
		markers.clear();
		invalidate();
	}

	public void addMarker(double latitude, double longitude) {
		markers.add(new double[] { latitude, longitude });
		invalidate();
	}

	public int getMarkerCount() {
		return markers.size();
	}

	public void setCenter(double latitude, double longitude) {
		centerLatitude = latitude;
		centerLongitude = longitude;
		invalidate();
	}

	public void setOnMarkerTapListener(OnMarkerTapListener listener) {
		this.listener = listener;
	}

	/** Reports a tap on the marker at index, as a touch on its dot does. */
	public boolean onTap(int index) {
		if (listener == null || index < 0 || index >= markers.size()) {
			return false;
		}
		listener.onTap(index);
		return true;
	}

	private float x(double[] marker) {
		return getWidth() / 2f + (float) (marker[1] - centerLongitude) * PIXELS_PER_DEGREE;
	}

	private float y(double[] marker) {
		return getHeight() / 2f - (float) (marker[0] - centerLatitude) * PIXELS_PER_DEGREE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
		for (double[] marker : markers) {
			canvas.drawCircle(x(marker), y(marker), MARKER_RADIUS, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = markers.size() - 1; i >= 0; i--) {
				if (Math.hypot(event.getX() - x(markers.get(i)), event.getY() - y(markers.get(i))) <= 2 * MARKER_RADIUS) {
					return onTap(i);
				}
			}
		}
		return true;
	}
}
