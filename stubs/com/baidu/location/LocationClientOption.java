// Stand-in for Baidu location's request options (com.baidu.location.LocationClientOption); the stand-in client
// delivers one fix whatever they ask.
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setAddrType(String addrType) {
	}
}
