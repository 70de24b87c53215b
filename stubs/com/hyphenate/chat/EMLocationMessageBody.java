// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMLocationMessageBody: place of a LOCATION message.
package com.hyphenate.chat;

public class EMLocationMessageBody extends EMMessageBody {
	private static final long serialVersionUID = 1L;
	private final String address;
	private final double latitude;
	private final double longitude;

	public EMLocationMessageBody(String address, double latitude, double longitude) {
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
