// Stand-in for the Baidu location SDK (BaiduLBS location, not served): LocationClient hands on Android's own LocationManager
// last known fix (GPS, else network, else passive) as a BDLocation to its listeners on the main thread:
// once on start(), then every scan span (if 1000 ms or more) until stop(). The address (if wished) is
// what Android's Geocoder finds for the fix.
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
                // Only the last fix Android already holds is read and no new one is requested, so
                // with none cached the result keeps type 62; the SDK locates afresh.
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
        // Degrees pass on as Android gives them, in WGS-84, whatever coordinate type the option
        // names; the SDK converts them to that type, gcj02 by default.
        result.mLatitude = fix.getLatitude();
        result.mLongitude = fix.getLongitude();
        result.mRadius = fix.getAccuracy();
        if (needAddress) {
            // as the service answers a fix with an address: every part a string ("" where the device's
            // geocoder knows none), the whole address from the country down
            android.location.Address a = new android.location.Address(Locale.getDefault());
            try {
                List<android.location.Address> addresses = Geocoder.isPresent() ? new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1) : null;
                if (addresses != null && !addresses.isEmpty()) {
                    a = addresses.get(0);
                }
            } catch (Exception e) {
                // no address: its parts stay empty
            }
            result.mCountry = part(a.getCountryName());
            result.mCity = part(a.getLocality());
            StringBuilder line = new StringBuilder();
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                line.append(a.getAddressLine(i));
            }
            result.mAddrStr = line.length() > 0 ? line.toString() : result.mCountry + part(a.getAdminArea()) + result.mCity
                    + part(a.getSubLocality()) + part(a.getThoroughfare()) + part(a.getSubThoroughfare());
        }
        return result;
    }

    private static String part(String s) {
        return s == null ? "" : s;
    }
}
