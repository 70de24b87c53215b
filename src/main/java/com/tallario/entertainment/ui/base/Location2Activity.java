/*
 * Activity base class that gets one Baidu location fix on demand. onCreate creates the
 * LocationClient. setLocatin registers the listener, then configures and starts the client. The
 * listener saves longitude and latitude as strings in shared preferences. The first fix after each
 * setLocatin call dismisses the progress dialog and passes the location to the getLocationData
 * hook, which subclasses override; the client is then stopped.
 */
package com.tallario.entertainment.ui.base;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tallario.entertainment.app.GlobalApplication;

public class Location2Activity extends EventBusActivity
{

    protected LocationClient mLocationClient;
    protected BDLocationListener myListener;
    protected boolean isFrist = true;//是否是第一次发送百度定位监听

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mLocationClient = new LocationClient(getApplicationContext());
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
        // 30 minutes in milliseconds (1,800,000); the listener stops the client after each fix, so
        // each setLocatin call yields one result.
        option.setScanSpan(1000 * 60 * 30);
        option.setAddrType("all");
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Hook for subclasses. It receives the raw BDLocation on the first fix after setLocatin, after
     * the coordinates have already been stored.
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

            // Double.toString uses exponent form for magnitudes below 0.001 or at 10^7 and above,
            // for example 4.9E-324, so such coordinates are saved as "0" instead.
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
            // isFrist limits the hook to one call per setLocatin, which resets the flag to true.
            if (isFrist)
            {
                dismissProgressDialog();
                getLocationData(bdLocation);
                isFrist = false;
            }
            if (mLocationClient != null)
                mLocationClient.stop();

        }

        @Override
        public void onReceivePoi(BDLocation bdLocation)
        {

        }
    }
}
