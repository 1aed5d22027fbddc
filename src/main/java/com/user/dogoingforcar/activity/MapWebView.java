/*
 * Shows a map web page for the device's current position. onCreate configures the WebView and
 * starts a Baidu location client with one-second updates. The first fix fills a LocationEntity,
 * puts longitude, latitude and address into the map_url intent extra, loads that page and shows a
 * loading dialog; the WebChromeClient closes the dialog at 100 percent progress. The next fix
 * stops the client, and onDestroy stops it again when the screen closes.
 */
package com.user.dogoingforcar.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.entity.LocationEntity;
import com.user.dogoingforcar.views.CircleDialog;

/**
 * 按当前定位加载地图网页
 */
@SuppressLint("NewApi")
public class MapWebView extends BaseActivity {

    private WebView shopmap;

    public LocationClient mLocationClient = null;

    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Set to false after the first fix, so the page loads only once; the following callback stops
     * the client instead.
     */
    boolean isFirstLocation = true;

    LocationEntity locationEntity;

    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_webview);
        shopmap = (WebView) findViewById(R.id.webview);
        shopmap.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = shopmap.getSettings();
        /** 设置WebChromeClient **/
        shopmap.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog shown when the URL starts loading is closed only here, once progress
                // reports 100.
                if (newProgress == 100) {
                    CircleDialog.getInstance().dismiss();
                }
            }
        });

        webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setBuiltInZoomControls(true); // 显示放大缩小
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setPluginsEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);

        // 定位地图
        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        mLocationClient.start();
        initLocation();
    }


    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
        // bd09ll is Baidu's longitude/latitude system, so the coordinates passed to the page are
        // in that system, not raw GPS coordinates.
        option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系为bd09ll
        int span = 1000;
        // With a 1000 ms span the client keeps reporting every second; the second report comes
        // about a second after the first and stops it.
        option.setScanSpan(span);// 设置发起定位请求的间隔(ms)
        option.setIsNeedAddress(true);// 需要地址信息
        option.setOpenGps(true);// 使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
        option.setIsNeedLocationPoiList(true);// 需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 实现定位回调
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // 首次定位后按经纬度和地址加载地图，之后停止定位
            if (isFirstLocation) {
                locationEntity = new LocationEntity();
                locationEntity.Address = location.getAddrStr();
                locationEntity.latitude = "" + location.getLatitude();
                locationEntity.lontitude = "" + location.getLongitude();
                isFirstLocation = false;
                // The map_url extra must be present and hold three format placeholders that take
                // longitude, latitude and address in that order. The coordinates are the decimal
                // text of the doubles.
                url = String.format(getIntent()
                        .getStringExtra("map_url"), locationEntity.lontitude, locationEntity.latitude, locationEntity.Address);


                Log.d("dogoing", url);
                shopmap.loadUrl(url);
                CircleDialog.getInstance().showDialog(MapWebView.this,
                        getResources().getString(R.string.loading), true);
            } else {
                mLocationClient.stop();
            }

        }

    }

    @Override
    protected void onDestroy() {
        mLocationClient.stop(); // 离开页面时停止定位
        super.onDestroy();
    }

}
