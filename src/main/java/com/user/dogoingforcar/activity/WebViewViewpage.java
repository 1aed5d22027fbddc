/*
 * Loads a list page for the current location, with an optional list/map tab pair in the title bar.
 * onCreate picks the title bar from the isMap extra and configures the WebView through
 * DetailWebView.setUpWebView. loadDetail then fills detail_url from the application's shared
 * LocationEntity. The list tab reloads that page, and the map tab opens MapWebView with the
 * map_url extra.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.entity.LocationEntity;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.views.CircleDialog;

/**
 * 发现-->银行、超市、加油站、停车场：按当前定位显示列表页detail_url（三个%s依次为经度、纬度、地址）。
 * isMap为真时标题栏换成“列表 / 地图”两个标签，点地图由MapWebView按map_url显示地图页。
 */
public class WebViewViewpage extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("isMap", false)) {
            baseInit(R.layout.activity_webview, "列表", "地图", baseFinish, listClick, mapClick);
            // The list tab starts selected because the list page is what loads first.
            centerLeftTv.setSelected(true);
        } else {
            baseInit(R.layout.activity_webview, getIntent().getStringExtra("title"));
        }
        webView = DetailWebView.setUpWebView(this);
        loadDetail();
    }

    /**
     * 按当前定位加载列表页
     */
    private void loadDetail() {
        LocationEntity location = DoGoingForCarApplication.locationEntity;
        // Null or "null" fields become empty, and the address is URL-encoded so spaces or Chinese
        // text can't break the query. For example, a pattern ending "lng=%s&lat=%s&addr=%s" with
        // longitude 120.1, latitude 30.2 and address "A B" gives "lng=120.1&lat=30.2&addr=A%20B".
        String url = String.format(getIntent().getStringExtra("detail_url"),
                ExampleUtil.EmptyStringFormat(location.lontitude),
                ExampleUtil.EmptyStringFormat(location.latitude),
                Uri.encode(ExampleUtil.EmptyStringFormat(location.Address)));
        CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);
        webView.loadUrl(url);
    }

    View.OnClickListener listClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadDetail();
        }
    };

    View.OnClickListener mapClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(WebViewViewpage.this, MapWebView.class);
            intent.putExtra("map_url", getIntent().getStringExtra("map_url"));
            startActivity(intent);
        }
    };
}
