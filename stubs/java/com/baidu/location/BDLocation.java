// Stand-in for the Baidu location SDK (BaiduLBS location, not served): BDLocation, one location fix (here from Android's
// LocationManager: WGS-84 degrees, accuracy radius in metres, address from Android's Geocoder).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkException = 63;
    public static final int TypeNetWorkLocation = 161;
    /** no fix could be had */
    static final int TypeCriteriaException = 62;

    int mLocType = TypeCriteriaException;
    double mLatitude = Double.MIN_VALUE;
    double mLongitude = Double.MIN_VALUE;
    float mRadius;
    String mAddrStr;
    String mCountry;
    String mCity;

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public Address getAddress() {
        return new Address(mAddrStr);
    }

    public String getCountry() {
        return mCountry;
    }

    public String getCity() {
        return mCity;
    }
}
