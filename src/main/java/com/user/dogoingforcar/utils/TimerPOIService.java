/*
 * Background service that keeps a location client running and batches its fixes for upload.
 * onCreate starts the client with a one-minute scan span and schedules uploadRunnable on the same
 * interval. Each fix replaces DoGoingForCarApplication.locationEntity and appends a JSON point to
 * points. Each run of uploadRunnable sends the batch through UploadLocationInternet when isLogin
 * is true and the batch is not empty, then starts a new batch either way. onDestroy removes the
 * pending run and stops the client.
 */
package com.user.dogoingforcar.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.entity.LocationEntity;
import com.user.dogoingforcar.internet.UploadLocationInternet;
import com.user.dogoingforcar.jpush.ExampleUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时定位服务：持续定位更新当前位置，司机登录时每分钟上传这段时间的定位点
 */
public class TimerPOIService extends Service {

    /**
     * Serves as both the location scan span and the upload delay, so roughly one fix is expected
     * per upload.
     */
    public static final int UPLOAD_SPAN = 60 * 1000;//上传间隔(ms)

    private LocationClient mLocationClient;
    /**
     * Created along with the service on the main thread, so uploadRunnable runs on the main
     * looper.
     */
    private Handler handler = new Handler();
    //未上传的定位点
    private JSONArray points = new JSONArray();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度
        option.setCoorType("bd09ll");
        option.setScanSpan(UPLOAD_SPAN);// 定位间隔
        option.setIsNeedAddress(true);// 需要地址信息
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        // The first upload waits a full span, which gives the client time to deliver fixes.
        handler.postDelayed(uploadRunnable, UPLOAD_SPAN);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; onCreate then
        // restarts location and the timer.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the pending run ends the self-reposting loop, which would otherwise continue
        // after destroy.
        handler.removeCallbacks(uploadRunnable);
        mLocationClient.stop();
        super.onDestroy();
    }

    /**
     * 定位回调：更新当前位置并记录定位点
     */
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            LocationEntity locationEntity = new LocationEntity();
            locationEntity.Address = location.getAddrStr();
            // Coordinates are kept as strings in bd09ll, the coordinate type set in onCreate.
            locationEntity.latitude = "" + location.getLatitude();
            locationEntity.lontitude = "" + location.getLongitude();
            locationEntity.CreateTime = DateUtils.getDateToString(System.currentTimeMillis());
            DoGoingForCarApplication.locationEntity = locationEntity;

            JSONObject point = new JSONObject();
            try {
                point.put("Longitude", locationEntity.lontitude);
                point.put("Latitude", locationEntity.latitude);
                point.put("Address", ExampleUtil.EmptyStringFormat(locationEntity.Address));
                point.put("time", locationEntity.CreateTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The point is appended even if one of the puts above failed, so it may lack fields.
            points.put(point);
            Log.d("dogoing", "定位：" + point.toString());
        }
    };

    /**
     * 每分钟上传一次定位点（仅司机登录时）
     */
    Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            if (PreferencesUtil.getBoolean("isLogin", false) && points.length() > 0) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Points", points);
                UploadLocationInternet.SendLocation(map, TimerPOIService.this);
            }
            // Points collected while logged out are dropped here, not kept for a later upload. The
            // array already handed to SendLocation is not this new one, so later fixes do not
            // change it.
            points = new JSONArray();
            // The runnable reposts itself, forming the one-minute loop until onDestroy removes it.
            handler.postDelayed(this, UPLOAD_SPAN);
        }
    };
}
