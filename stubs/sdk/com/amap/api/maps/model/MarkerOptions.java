// Stand-in for the AMap SDK's MarkerOptions: the builder AMap.addMarker reads a marker from.
// perspective and setFlat change nothing on the plain map.
package com.amap.api.maps.model;

public final class MarkerOptions {
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private boolean draggable;
	private int period;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	/**
	 * AMap then scales the marker by its distance from the viewer; here the flag is ignored.
	 */
	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	/**
	 * AMap then lays the marker flat on the map; here the flag is ignored.
	 */
	public MarkerOptions setFlat(boolean flat) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public int getPeriod() {
		return period;
	}
}
