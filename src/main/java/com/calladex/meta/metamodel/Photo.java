package com.calladex.meta.metamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the full-screen viewer: its place in the list and its address. Parcelable, so a
 * list of them travels in an Intent.
 */
public class Photo implements Parcelable {

	private int id;
	private String url;

	public Photo() {
	}

	private Photo(Parcel in) {
		id = in.readInt();
		url = in.readString();
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
		@Override
		public Photo createFromParcel(Parcel in) {
			return new Photo(in);
		}

		@Override
		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};
}
