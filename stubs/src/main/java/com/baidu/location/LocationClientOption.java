package com.baidu.location;

/**
 * A stand-in for the Baidu location SDK's LocationClientOption, written from this app's calls.
 * LocationClient here reads only the scan span: it always asks both the GPS and the network
 * provider, always gives an address text and reports plain GPS (WGS84) coordinates; the other
 * settings are accepted but change nothing.
 */
public class LocationClientOption {

    public enum LocationMode {
        /** 高精度：GPS 和网络定位 */
        Hight_Accuracy
    }

    /** 定位间隔(ms)，小于 1000 时只定位一次 */
    int scanSpan;

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
