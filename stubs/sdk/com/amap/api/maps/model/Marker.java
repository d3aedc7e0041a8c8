// Stand-in for the AMap SDK's Marker: a marker on an AMap, copied from its MarkerOptions when it
// was added. The map that adds it shows its info window.
package com.amap.api.maps.model;

public class Marker {
	private LatLng position;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;
	private final boolean draggable;
	private final int period;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
		snippet = options.getSnippet();
		icon = options.getIcon();
		draggable = options.isDraggable();
		period = options.getPeriod();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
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

	/** Overridden by the AMap that holds the marker, which draws the window. */
	public void showInfoWindow() {
	}
}
