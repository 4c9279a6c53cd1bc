// Stand-in for the Baidu location SDK (BaiduLBS location, not served): LocationClient hands on Android's own LocationManager
// last known fix (GPS, else network, else passive) as a BDLocation to its listeners on the main thread:
// once on start(), then every scan span (if 1000 ms or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            final boolean needAddress = mOption.mIsNeedAddress;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BDLocation location = locate(needAddress);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mStarted) {
                                return;
                            }
                            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                                listener.onReceiveLocation(location);
                            }
                        }
                    });
                }
            }, "LocationClient").start();
            if (mOption.mScanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BMapManager.setContextFrom(context);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mLocate);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mLocate);
    }

    public boolean isStarted() {
        return mStarted;
    }

    private BDLocation locate(boolean needAddress) {
        BDLocation result = new BDLocation();
        Location fix = null;
        String provider = null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                        LocationManager.PASSIVE_PROVIDER}) {
                    Location l = manager.getLastKnownLocation(p);
                    if (l != null) {
                        fix = l;
                        provider = p;
                        break;
                    }
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            fix = null;
        }
        if (fix == null) {
            return result;
        }
        result.mLocType = LocationManager.GPS_PROVIDER.equals(provider)
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.mLatitude = fix.getLatitude();
        result.mLongitude = fix.getLongitude();
        result.mRadius = fix.getAccuracy();
        if (needAddress && Geocoder.isPresent()) {
            try {
                List<android.location.Address> addresses = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    android.location.Address a = addresses.get(0);
                    StringBuilder line = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        line.append(a.getAddressLine(i));
                    }
                    result.mAddrStr = line.toString();
                    result.mCountry = a.getCountryName();
                    result.mCity = a.getLocality();
                }
            } catch (Exception e) {
                // no address: the fix stands without one
            }
        }
        return result;
    }
}
