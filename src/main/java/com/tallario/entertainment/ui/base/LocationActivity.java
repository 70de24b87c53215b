/*
 * Fragment version of Location2Activity that fetches one Baidu location fix on request. onCreate
 * builds the LocationClient from the inherited activity field, which must already be non-null by
 * then. setLocatin registers the listener, then configures and starts the client. Each fix is
 * written to shared preferences, and the first one after each call dismisses the progress dialog
 * and feeds getLocationData. The client is then stopped, and onDestroy stops it again in case no
 * fix arrived.
 */
package com.tallario.entertainment.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.fragment.BaseFragment;

public class LocationActivity extends BaseFragment
{

    protected LocationClient mLocationClient;
    protected BDLocationListener myListener;
    protected boolean isFrist = true;//是否是第一次发送百度定位监听

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Builds the client from the application context rather than from the hosting activity
        // instance.
        mLocationClient = new LocationClient(activity.getApplicationContext());
    }

    public void setLocatin()
    {
        isFrist = true;
        if (myListener == null)
        {
            myListener = new MyLocationListenner();
        }
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A scan span of 1,800,000 ms (30 minutes); the listener stops the client after the first
        // fix, so the span never produces a second update.
        option.setScanSpan(1000 * 60 * 30);
        option.setAddrType("all");
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Hook for subclasses. It is called once per setLocatin with the raw BDLocation, after the
     * coordinates have already been saved.
     */
    protected void getLocationData(final BDLocation bdLocation)
    {
    }

    @Override
    public void onDestroy()
    {
        //释放百度相关的
        if (mLocationClient != null)
            mLocationClient.stop();
        super.onDestroy();
    }

    private class MyLocationListenner implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation bdLocation)
        {
            if (bdLocation == null)
                return;

            // Double.toString writes coordinates such as 4.9E-324 or 1.0E7 in exponent form; those
            // are stored as "0" so readers of these preferences get a plain number.
            if (("" + bdLocation.getLongitude()).contains("E") || ("" + bdLocation.getLatitude()).contains("E"))
            {
                GlobalApplication.spUtil.putString("Longitude", "0");
                GlobalApplication.spUtil.putString("Latitude", "0");
            }
            else
            {
                GlobalApplication.spUtil.putString("Longitude", "" + bdLocation.getLongitude());
                GlobalApplication.spUtil.putString("Latitude", "" + bdLocation.getLatitude());
            }
            if (isFrist)
            {
                dismissProgressDialog();
                getLocationData(bdLocation);
                isFrist = false;
            }
            // Stopping after each fix turns the periodic scan into a single lookup, so setLocatin
            // must be called again to get a fresh position.
            if (mLocationClient != null)
                mLocationClient.stop();
        }

        @Override
        public void onReceivePoi(BDLocation bdLocation)
        {

        }
    }
}
