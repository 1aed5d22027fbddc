package com.baidu.location;

/**
 * A stand-in for the Baidu location SDK's BDLocation, written from this app's calls:
 * one location fix with its address text.
 */
public class BDLocation {

    private final double latitude;

    private final double longitude;

    private final String addrStr;

    public BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
