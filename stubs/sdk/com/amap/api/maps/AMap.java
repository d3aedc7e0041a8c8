// Stand-in for the AMap SDK's AMap: the controller behind a MapView. It keeps the markers, the
// camera (centre and zoom) and the listeners; the MapView draws the markers and turns taps and
// drags into the listeners' calls.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	final List<Marker> markers = new ArrayList<Marker>();
	LatLng target;
	float zoom = 10;
	/** The marker whose info window is open, and the adapter's view for it (null: plain text). */
	Marker shown;
	View shownWindow;
	OnMapClickListener mapClickListener;
	OnMarkerClickListener markerClickListener;
	OnInfoWindowClickListener infoWindowClickListener;
	OnMarkerDragListener markerDragListener;
	OnMapLoadedListener mapLoadedListener;
	private InfoWindowAdapter infoWindowAdapter;

	AMap(MapView view) {
		this.view = view;
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options) {
			@Override
			public void showInfoWindow() {
				showWindow(this);
			}
		};
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	/** With moveToCenter the camera moves to the centre of the new markers. */
	public final ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (MarkerOptions option : options) {
			added.add(addMarker(option));
			bounds.include(option.getPosition());
		}
		if (moveToCenter && !added.isEmpty()) {
			moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0));
		}
		return added;
	}

	/** Removes every marker and closes the info window. */
	public final void clear() {
		markers.clear();
		shown = null;
		shownWindow = null;
		view.invalidate();
	}

	public final void moveCamera(CameraUpdate update) {
		target = update.target;
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		view.invalidate();
	}

	/** The plain map does not animate: the camera moves at once. */
	public final void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	/** Called once the MapView has its size; at once if it already has. */
	public final void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
		if (listener != null && view.loaded) {
			listener.onMapLoaded();
		}
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** Draws the map into a bitmap and hands it to the listener on the main thread. */
	public final void getMapScreenShot(final OnMapScreenShotListener listener) {
		final Bitmap bitmap = view.screenShot();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onMapScreenShot(bitmap);
			}
		});
	}

	private void showWindow(Marker marker) {
		shown = marker;
		shownWindow = null;
		if (infoWindowAdapter != null) {
			shownWindow = infoWindowAdapter.getInfoWindow(marker);
			if (shownWindow == null) {
				shownWindow = infoWindowAdapter.getInfoContents(marker);
			}
		}
		view.invalidate();
	}
}
