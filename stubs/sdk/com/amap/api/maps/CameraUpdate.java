// Stand-in for the AMap SDK's CameraUpdate: a new centre for the camera, with a zoom level or
// NaN to keep the current one.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
