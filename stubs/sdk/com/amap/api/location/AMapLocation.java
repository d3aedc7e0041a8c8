// Stand-in for the AMap SDK's AMapLocation: an Android Location with the address parts AMap adds
// (province, city, district, area code; extras "desc" and "citycode") and an error whose code is
// 0 for a real fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String province = "";
	private String city = "";
	private String district = "";
	private String adCode = "";
	private final AMapLocException error;

	AMapLocation(Location fix) {
		super(fix);
		error = new AMapLocException(0, "success");
	}

	AMapLocation(String provider, int errorCode, String message) {
		super(provider);
		error = new AMapLocException(errorCode, message);
	}

	void setAddress(String province, String city, String district, String adCode) {
		this.province = province != null ? province : "";
		this.city = city != null ? city : "";
		this.district = district != null ? district : "";
		this.adCode = adCode != null ? adCode : "";
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAdCode() {
		return adCode;
	}

	public AMapLocException getAMapException() {
		return error;
	}
}
