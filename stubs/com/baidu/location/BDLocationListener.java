// Stand-in for Baidu location's listener (com.baidu.location.BDLocationListener); the old SDK's two callbacks.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
