/*
 * Pager page whose data load is tied to visibility. setUserVisibleHint records the state and calls
 * onVisible or onInvisible, and onActivityCreated repeats onVisible for a page made visible before
 * its views existed. setLocatin starts the Baidu client; the listener saves each location to
 * shared preferences, forwards only the first one after each call, and then stops the client.
 */
package com.tallario.entertainment.ui.fragment;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tallario.entertainment.app.GlobalApplication;

/**
 * Fragment for ViewPager pages: loads its data only when the page becomes visible to the user,
 * and can fetch one Baidu location fix (the same way as ui.base.Location2Activity).
 */
public abstract class LazyFragment extends BaseFragment {

	/** Whether this page is currently shown to the user. */
	protected boolean isVisible;

	protected LocationClient mLocationClient;
	protected BDLocationListener myListener;
	protected boolean isFrist = true;//是否是第一次发送百度定位监听

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here with the application context, so setLocatin is usable only after onCreate.
		mLocationClient = new LocationClient(getActivity().getApplicationContext());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/** A page shown before its view existed (a pager's first page) loads now that it is prepared. */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isVisible) {
			onVisible();
		}
	}

	protected void onVisible() {
		lazyLoad();
	}

	/** Loads the page's data; subclasses return early until the view is prepared and visible. */
	protected abstract void lazyLoad();

	protected void onInvisible() {
	}

	/**
	 * Starts one location request; the first fix goes to getLocationData.
	 */
	public void setLocatin() {
		// Reset on every call so that each request hands exactly one location to getLocationData.
		isFrist = true;
		if (myListener == null) {
			myListener = new MyLocationListenner();
		}
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A 30-minute repeat interval; the listener stops the client after the first callback
		// anyway.
		option.setScanSpan(1000 * 60 * 30);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	protected void getLocationData(final BDLocation bdLocation) {
	}

	@Override
	public void onDestroy() {
		// Stops any request still running when the page goes away.
		if (mLocationClient != null)
			mLocationClient.stop();
		super.onDestroy();
	}

	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (bdLocation == null)
				return;
			// A coordinate printed in scientific notation (e.g. "4.9E-324") means no fix.
			if (("" + bdLocation.getLongitude()).contains("E") || ("" + bdLocation.getLatitude()).contains("E")) {
				// Zero strings keep the stored values numeric when the coordinates are unusable.
				GlobalApplication.spUtil.putString("Longitude", "0");
				GlobalApplication.spUtil.putString("Latitude", "0");
			} else {
				GlobalApplication.spUtil.putString("Longitude", "" + bdLocation.getLongitude());
				GlobalApplication.spUtil.putString("Latitude", "" + bdLocation.getLatitude());
			}
			// Closes the progress dialog and forwards the location only once per setLocatin call.
			if (isFrist) {
				dismissProgressDialog();
				getLocationData(bdLocation);
				isFrist = false;
			}
			if (mLocationClient != null)
				mLocationClient.stop();
		}

		@Override
		public void onReceivePoi(BDLocation bdLocation) {
		}
	}
}
