/*
 * Catches exceptions that no thread handled and posts the stack trace, device model, Android
 * release and app version through VolleyHelper. It then hands the crash on to the handler that was
 * installed before it. The single instance must get init with a Context before any crash, because
 * uploadException reads the package info from that Context and builds the listener with it. init
 * records the previous default handler and installs this one. uncaughtException runs the upload,
 * waits a fixed time, then delegates.
 */
package com.user.dogoingforcar.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * 全局异常捕获：把崩溃日志上传到服务器，再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // 再次初始化时不能把自己当作默认处理器，否则崩溃时会无限循环
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // Kept so that the crash still reaches the earlier handler after the upload.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        uploadException(ex);
        // 请求在网络线程中发送，等待一会儿再结束进程
        try {
            // The wait is a fixed 3000 ms and does not check whether the upload finished; an
            // interrupt only cuts it short.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // When no handler existed before init, handling ends here after the wait.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 上传异常信息
     */
    private void uploadException(Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));

        String versionName = "";
        try {
            // If the package is not found, versionName stays empty and the report is still sent.
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ExceptionInfo", writer.toString());//异常堆栈
        map.put("PhoneModel", Build.MODEL);//手机型号
        map.put("SystemVersion", Build.VERSION.RELEASE);//系统版本
        map.put("AppVersion", versionName);//应用版本
        // The listener only logs the outcome, so a failed upload is not retried.
        VolleyHelper.post("upload_exception", ConstantUtil.UPLOAD_EXCEPTION, map, new VolleyListener(mContext) {
            @Override
            public void success(String dateTime, String json) {
                Log.d("dogoing", "异常上传成功");
            }

            @Override
            public void error(String message) {
                Log.d("dogoing", "异常上传失败：" + message);
            }
        });
    }
}
