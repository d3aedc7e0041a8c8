// Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding through
// android.location.Geocoder on a worker thread, answered on the main thread through
// OnGeocodeSearchListener with code 0, or 27 (network error) when the look-up fails. Where no
// Geocoder is present or it finds nothing, the address is the point's coordinates.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";
	private static final int ERROR_NETWORK = 27;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LatLonPoint point = query.getPoint();
				String text = point.toString();
				int code = 0;
				try {
					if (Geocoder.isPresent()) {
						List<Address> found = new Geocoder(context).getFromLocation(point.getLatitude(), point.getLongitude(), 1);
						if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
							text = found.get(0).getAddressLine(0);
						}
					}
				} catch (IOException e) {
					code = ERROR_NETWORK;
				}
				final RegeocodeResult result = code == 0 ? new RegeocodeResult(new RegeocodeAddress(text)) : null;
				final int rCode = code;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRegeocodeSearched(result, rCode);
						}
					}
				});
			}
		}).start();
	}
}
