package com.baidu.location;

/**
 * A stand-in for the Baidu location SDK's LocationClientOption, written from this app's calls.
 * LocationClient here reads only the scan span: it always asks both the GPS and the network
 * provider, always gives an address text and reports plain GPS (WGS84) coordinates; the other
 * settings are kept but change nothing.
 */
public class LocationClientOption {

    public enum LocationMode {
        /** 高精度：GPS 和网络定位 */
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;

    String coorType;

    /** 定位间隔(ms)，小于 1000 时只定位一次 */
    int scanSpan;

    boolean isNeedAddress;

    boolean openGps;

    boolean locationNotify;

    boolean isNeedLocationDescribe;

    boolean isNeedLocationPoiList;

    boolean ignoreKillProcess;

    boolean ignoreCacheException;

    boolean enableSimulateGps;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        this.isNeedLocationPoiList = isNeedLocationPoiList;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        this.ignoreCacheException = ignoreCacheException;
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }
}
