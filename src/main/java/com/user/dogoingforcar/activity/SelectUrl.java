/*
 * Lets a test build pick the server address. The field starts with the address now in use, tapping
 * either shown address copies it into the field, and saving stores the trimmed text under the
 * postUrl preference. ConstantUtil reads that preference only at startup, so saving then finishes
 * every activity recorded by ExitApplication and kills the process, and the next launch uses the
 * new address.
 */
package com.user.dogoingforcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.application.ExitApplication;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.PreferencesUtil;

/**
 * 测试模式下选择服务器地址（协议加主机，如 http://127.0.0.1，端口:889由程序加上）。
 * 地址保存在偏好设置postUrl中；ConstantUtil只在启动时读取一次，所以保存后关闭所有页面并结束进程，重新打开应用后生效。
 */
public class SelectUrl extends BaseActivity {

    private static final String LOCAL_URL = "http://127.0.0.1";

    private EditText urlEd;
    private TextView currentUrlTv;
    private TextView localUrlTv;
    private Button saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_select_url, "选择服务器");
        init();
    }

    private void init() {
        urlEd = (EditText) findViewById(R.id.ed_url);
        currentUrlTv = (TextView) findViewById(R.id.tv_url_current);
        localUrlTv = (TextView) findViewById(R.id.tv_url_local);
        saveBtn = (Button) findViewById(R.id.btn_save_url);

        // 当前正在使用的地址（去掉程序加上的端口部分）
        String currentUrl = ConstantUtil.URL_PUBLIC.substring(0, ConstantUtil.URL_PUBLIC.length() - ":889/".length());
        urlEd.setText(currentUrl);
        currentUrlTv.setText(currentUrl);
        localUrlTv.setText(LOCAL_URL);

        currentUrlTv.setOnClickListener(pickClick);
        localUrlTv.setOnClickListener(pickClick);
        saveBtn.setOnClickListener(saveClick);
    }

    /**
     * Shared by both address labels. The clicked view is the label itself, so its text is copied
     * into the edit field without saving anything.
     */
    View.OnClickListener pickClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            urlEd.setText(((TextView) v).getText());
        }
    };

    View.OnClickListener saveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = urlEd.getText().toString().trim();
            // Blank input is refused before anything is stored, so this path never writes an empty
            // address to the preference.
            if (ExampleUtil.isEmpty(url)) {
                Toast.makeText(SelectUrl.this, "请输入服务器地址", Toast.LENGTH_LONG).show();
                return;
            }
            PreferencesUtil.putString("postUrl", url);
            Toast.makeText(SelectUrl.this, "已保存，请重新打开应用", Toast.LENGTH_LONG).show();
            // 地址在下次启动时才生效，关闭所有页面并结束进程
            ExitApplication.getInstance().exit();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };
}
