/*
 * Posts a map of truck data to ADD_TRUCK_INFO and logs the outcome. It then appends either the
 * server response or the error text, plus a fixed suffix, as one line to a text file in the
 * download directory. WriteTxtFile can also be called on its own.
 */
package com.user.dogoingforcar.internet;

import android.content.Context;
import android.util.Log;

import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.utils.FileUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class UploadLocationInternet {
    public static void SendLocation(HashMap<String, Object> map, Context context) {
        // The map must contain a non-null "Points" entry, or toString throws before the request is
        // sent.
        Log.e("dogoing", map.get("Points").toString());
        VolleyHelper.post("ADD_TRUCK_INFO", ConstantUtil.ADD_TRUCK_INFO, map, new VolleyListener(context) {
            @Override
            public void success(String dateTime, String json) {
                // this.context is the listener's own context field, so the file is written with
                // the context given to SendLocation.
                WriteTxtFile(json + "\u4e0a\u4f20\u540e\u8f93\u5165\u4e00\u6b21\u4fe1\u606f", this.context);
                Log.e("dogoing", "\u6210\u529f");
            }

            @Override
            public void error(String error) {
                WriteTxtFile(error + "-->\u4e0a\u4f20\u5931\u8d25\u540e\u8f93\u5165\u4e00\u6b21\u4fe1\u606f", this.context);
                Log.e("dogoing", error);
            }
        });
    }

    /**
     *  向下载目录下的 1.text 文件末尾追加写入
     *  strcontent：要写入的文件信息
     */
    public static void WriteTxtFile(String strcontent,Context context)
    {
        // Each entry gets a newline, so successive calls write one entry per line.
        strcontent = strcontent + "\n";
        try {
            File f = new File(FileUtil.getDownloadDir(context)+ "/1.text");
            if (!f.exists()) {
                f.createNewFile();
            }
            // Seeking to the current length appends, so earlier entries are kept; a missing file
            // is created first. The file is closed also when the write fails.
            try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
                raf.seek(f.length());
                // getBytes uses the platform default charset.
                raf.write(strcontent.getBytes());
            }
        } catch (Exception e) {
            // Any failure, including file creation, is only logged, and the caller is never told.
            Log.e("TestFile", "Error on write File.");
        }
    }
}
