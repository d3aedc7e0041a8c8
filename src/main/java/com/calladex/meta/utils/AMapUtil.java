package com.calladex.meta.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Conversions between the search service's points and the map's coordinates.
 */
public class AMapUtil {

	/**
	 * The same latitude and longitude as a map LatLng, or null for a null point.
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		if (latLonPoint == null) {
			return null;
		}
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}
