// Stand-in for Baidu location's fix (com.baidu.location.BDLocation). Without a fix the coordinates are
// Double.MIN_VALUE (4.9E-324) and the city is null, as the real SDK reports.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
