// Stand-in for the AMap SDK's CameraUpdateFactory: camera moves to a point, or to the centre of
// a box with a zoom that fits it.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate changeLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, Float.NaN);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}

	/** The padding (pixels) is left to the map's own margin. A box of one point keeps the zoom. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
		double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
		LatLng centre = new LatLng(bounds.southwest.latitude + latSpan / 2,
				bounds.southwest.longitude + lngSpan / 2);
		double span = Math.max(latSpan, lngSpan);
		float zoom = span > 0 ? (float) (Math.log(360 / span) / Math.log(2)) : Float.NaN;
		return new CameraUpdate(centre, zoom);
	}
}
