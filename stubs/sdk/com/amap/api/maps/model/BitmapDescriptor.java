// Stand-in for the AMap SDK's BitmapDescriptor: what a marker is drawn with, either a drawable
// resource or, for the default marker, a dot of the given hue.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
	private final int resourceId;
	private final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}

	/** The drawable resource, or 0 for a plain dot. */
	public int getResourceId() {
		return resourceId;
	}

	/** Hue in degrees (0 to 360) of the plain dot. */
	public float getHue() {
		return hue;
	}
}
