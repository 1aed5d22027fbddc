/*
 * Shows one web page in a screen titled from the intent's title extra, loading the address in its
 * detail_url extra. The static setUpWebView configures the layout's WebView and installs a client
 * that closes the shared CircleDialog once a page finishes, so callers show that dialog just
 * before calling loadUrl. WebViewViewpage reuses setUpWebView the same way.
 */
package com.user.dogoingforcar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.views.CircleDialog;

/**
 * 网页详情：以传入的title为标题显示detail_url
 */
public class DetailWebView extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_webview, getIntent().getStringExtra("title"));
        webView = setUpWebView(this);
        // Shown before loading so that the client's onPageFinished has a dialog to close.
        CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);
        webView.loadUrl(getIntent().getStringExtra("detail_url"));
    }

    /**
     * 取出页面中的webview并设置：支持javascript，页面内的链接仍在本页打开，加载完成后关闭加载框
     */
    static WebView setUpWebView(Activity activity) {
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CircleDialog.getInstance().dismiss();
            }
        });
        return webView;
    }
}
