// Stand-in for the AMap SDK's MapView: a plain View with no map tiles. It draws its AMap's
// markers as dots (or their icon resource) with their titles, placed by latitude and longitude
// inside the box that holds them all (around the camera's centre when there are none, and never
// narrower than the camera's zoom shows), draws the open info window, and turns taps and drags
// into the AMap's marker, info-window, drag and map-click callbacks.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {
	/** Size of a screenshot taken before the view has been laid out. */
	private static final int SHOT_WIDTH = 480, SHOT_HEIGHT = 360;

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final RectF windowRect = new RectF();
	// Projection of the last drawing: view centre, map centre and scale.
	private float halfWidth, halfHeight;
	private double centreLat, centreLng, pixelsPerDegree = 1;
	private Marker touched;
	private boolean onWindow, dragging;
	private float downX, downY;
	boolean loaded;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * density);
	}

	public AMap getMap() {
		return map;
	}

	/** The plain map keeps no state of its own across the activity's lifecycle. */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		invalidate();
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!loaded && w > 0 && h > 0) {
			loaded = true;
			if (map.mapLoadedListener != null) {
				map.mapLoadedListener.onMapLoaded();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While a marker is dragged the projection stays put, so the marker follows the finger.
		if (!dragging) {
			project(getWidth(), getHeight());
		}
		paint(canvas, getWidth(), getHeight());
	}

	Bitmap screenShot() {
		int width = getWidth() > 0 ? getWidth() : SHOT_WIDTH;
		int height = getHeight() > 0 ? getHeight() : SHOT_HEIGHT;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (!dragging) {
			project(width, height);
		}
		paint(new Canvas(bitmap), width, height);
		return bitmap;
	}

	private void project(int width, int height) {
		LatLng first = map.target != null ? map.target : new LatLng(0, 0);
		double south = first.latitude, north = south, west = first.longitude, east = west;
		boolean any = false;
		for (Marker marker : map.markers) {
			LatLng p = marker.getPosition();
			if (p == null) {
				continue;
			}
			south = any ? Math.min(south, p.latitude) : p.latitude;
			north = any ? Math.max(north, p.latitude) : p.latitude;
			west = any ? Math.min(west, p.longitude) : p.longitude;
			east = any ? Math.max(east, p.longitude) : p.longitude;
			any = true;
		}
		centreLat = (south + north) / 2;
		centreLng = (west + east) / 2;
		// A quarter of margin around the markers, and at least what the zoom level shows.
		double span = Math.max(Math.max(north - south, east - west) * 1.25, 360 / Math.pow(2, map.zoom));
		halfWidth = width / 2f;
		halfHeight = height / 2f;
		pixelsPerDegree = Math.max(Math.min(width, height), 1) / span;
	}

	private float x(LatLng p) {
		return (float) (halfWidth + (p.longitude - centreLng) * pixelsPerDegree);
	}

	private float y(LatLng p) {
		return (float) (halfHeight - (p.latitude - centreLat) * pixelsPerDegree);
	}

	private LatLng latLng(float x, float y) {
		return new LatLng(centreLat - (y - halfHeight) / pixelsPerDegree,
				centreLng + (x - halfWidth) / pixelsPerDegree);
	}

	private void paint(Canvas canvas, int width, int height) {
		float radius = 6 * density;
		canvas.drawColor(0xFFEEEBE3);
		for (Marker marker : map.markers) {
			LatLng p = marker.getPosition();
			if (p == null) {
				continue;
			}
			float x = x(p), y = y(p);
			BitmapDescriptor icon = marker.getIcon();
			if (icon != null && icon.getResourceId() != 0) {
				Drawable drawable = getResources().getDrawable(icon.getResourceId());
				drawable.setBounds((int) (x - 2 * radius), (int) (y - 4 * radius), (int) (x + 2 * radius), (int) y);
				drawable.draw(canvas);
			} else {
				paint.setColor(Color.HSVToColor(new float[] { icon != null ? icon.getHue() : 210F, 0.8F, 0.9F }));
				canvas.drawCircle(x, y, radius, paint);
			}
			if (marker.getTitle() != null) {
				paint.setColor(Color.DKGRAY);
				canvas.drawText(marker.getTitle(), x + 2 * radius, y + paint.getTextSize() / 3, paint);
			}
		}
		windowRect.setEmpty();
		Marker shown = map.shown;
		if (shown != null && shown.getPosition() != null && map.markers.contains(shown)) {
			float x = x(shown.getPosition()), bottom = y(shown.getPosition()) - 4 * radius;
			View window = map.shownWindow;
			if (window != null) {
				window.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
				window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
				windowRect.set(x - window.getMeasuredWidth() / 2f, bottom - window.getMeasuredHeight(),
						x + window.getMeasuredWidth() / 2f, bottom);
				canvas.save();
				canvas.translate(windowRect.left, windowRect.top);
				window.draw(canvas);
				canvas.restore();
			} else {
				String text = shown.getTitle() + (shown.getSnippet() != null ? "  " + shown.getSnippet() : "");
				float half = paint.measureText(text) / 2 + radius;
				windowRect.set(x - half, bottom - paint.getTextSize() - 2 * radius, x + half, bottom);
				paint.setColor(Color.WHITE);
				canvas.drawRect(windowRect, paint);
				paint.setColor(Color.BLACK);
				canvas.drawText(text, windowRect.left + radius, bottom - radius, paint);
			}
		}
	}

	/** The topmost marker within a finger's reach of (x, y), or null. */
	private Marker markerAt(float x, float y) {
		float reach = 24 * density;
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker marker = map.markers.get(i);
			LatLng p = marker.getPosition();
			if (p != null && Math.abs(x(p) - x) <= reach && Math.abs(y(p) - y) <= reach) {
				return marker;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				dragging = false;
				onWindow = windowRect.contains(x, y);
				touched = onWindow ? null : markerAt(x, y);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (touched != null && touched.isDraggable() && (dragging
						|| Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
					if (!dragging) {
						dragging = true;
						if (map.markerDragListener != null) {
							map.markerDragListener.onMarkerDragStart(touched);
						}
					}
					touched.setPosition(latLng(x, y));
					if (map.markerDragListener != null) {
						map.markerDragListener.onMarkerDrag(touched);
					}
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					dragging = false;
					if (map.markerDragListener != null) {
						map.markerDragListener.onMarkerDragEnd(touched);
					}
					invalidate();
				} else if (onWindow) {
					if (map.shown != null && map.infoWindowClickListener != null) {
						map.infoWindowClickListener.onInfoWindowClick(map.shown);
					}
				} else if (touched != null) {
					// As on the real map, a listener returning false leaves the default: open the info window.
					if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(touched)) {
						touched.showInfoWindow();
					}
				} else {
					map.shown = null;
					invalidate();
					if (map.mapClickListener != null) {
						map.mapClickListener.onMapClick(latLng(x, y));
					}
				}
				touched = null;
				performClick();
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (dragging && map.markerDragListener != null) {
					map.markerDragListener.onMarkerDragEnd(touched);
				}
				dragging = false;
				touched = null;
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
