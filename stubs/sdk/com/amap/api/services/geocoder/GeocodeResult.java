// Stand-in for the AMap search SDK's GeocodeResult: the places found for an address. The app
// only receives it through OnGeocodeSearchListener and asks for no forward look-up, so the
// stand-in never makes one.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
	private final List<GeocodeAddress> addresses;

	GeocodeResult(List<GeocodeAddress> addresses) {
		this.addresses = addresses;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
