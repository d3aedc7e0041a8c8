package com.calladex.meta.view.selectPicture.model;

/**
 * One picture of the selection: a local file (path) or a picture already on the server
 * (downloadUrl). ImageItemData stores it as JSON with Gson, so it holds plain fields only.
 */
public class ImageItem {
	/** Server id of a net picture; -1 for a photo just taken. */
	private int id;
	private String path;
	private boolean isSelect;
	/** Taken with the camera rather than picked from the gallery. */
	private boolean isPhoto;
	private boolean isNetImage;
	private String downloadUrl;

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public boolean getIsPhoto() {
		return isPhoto;
	}

	public void setIsPhoto(boolean isPhoto) {
		this.isPhoto = isPhoto;
	}

	public boolean getIsNetImage() {
		return isNetImage;
	}

	public void setIsNetImage(boolean isNetImage) {
		this.isNetImage = isNetImage;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
