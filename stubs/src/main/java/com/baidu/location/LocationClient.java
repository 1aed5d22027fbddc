package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for the Baidu location SDK's LocationClient, written from this app's calls.
 * It hands on to Android's LocationManager: start() reports the last known location of the
 * GPS or network provider and asks both for updates every scan span; each fix goes to the
 * registered listeners on the main thread. Without the location permission it reports nothing.
 */
public class LocationClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;

    private final LocationManager locationManager;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    private LocationClientOption option = new LocationClientOption();

    private boolean started;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // 定位间隔小于 1000ms 时只定位一次
            if (option.scanSpan < 1000) {
                locationManager.removeUpdates(this);
            }
            report(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** 设置定位参数，已启动时按新的间隔重新请求定位 */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
        if (started) {
            requestUpdates();
        }
    }

    /**
     * In this stub a fix comes only from Android's GPS or network provider, and without the
     * location permission no listener is ever called. The Baidu SDK instead calls
     * onReceiveLocation with a BDLocation whose location type marks the failure.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        final Location last = lastKnownLocation();
        if (last != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    report(last);
                }
            });
        }
        if (last == null || option.scanSpan >= 1000) {
            requestUpdates();
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(locationListener);
    }

    /** GPS 和网络定位中较新的上次位置，没有时为 null */
    private Location lastKnownLocation() {
        Location best = null;
        try {
            for (String provider : PROVIDERS) {
                if (locationManager.getAllProviders().contains(provider)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限：不报告位置
        }
        return best;
    }

    private void requestUpdates() {
        locationManager.removeUpdates(locationListener);
        try {
            for (String provider : PROVIDERS) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, option.scanSpan, 0,
                            locationListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限：不报告位置
        }
    }

    private void report(Location location) {
        // The coordinates are the provider's plain GPS (WGS84) values, whatever coordinate type
        // was set. The Baidu SDK converts them to the requested type, such as bd09ll.
        BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(),
                address(location.getLatitude(), location.getLongitude()));
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(bdLocation);
        }
    }

    /** 地址文字：Geocoder 查得到时用第一条地址，否则为 "纬度,经度" */
    private String address(double latitude, double longitude) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()
                        && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                    return addresses.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                // 地址服务不可用
            }
        }
        return latitude + "," + longitude;
    }
}
