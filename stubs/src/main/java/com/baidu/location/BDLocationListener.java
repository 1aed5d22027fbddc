package com.baidu.location;

/**
 * A stand-in for the Baidu location SDK's BDLocationListener, written from this app's calls.
 * Called on the main thread with each location fix.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
