/*
 * Returns the absolute path of a Download folder, creating it if missing. It prefers the app's
 * external files area and falls back to the internal files area when external storage is
 * unavailable.
 */
package com.user.dogoingforcar.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件目录工具
 */
public class FileUtil {

    /**
     * 下载目录，不存在时创建
     */
    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
