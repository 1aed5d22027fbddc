/*
 * Stores strings as files under a named subfolder of the app's cache directory, one file per key.
 * get creates the folder if needed and returns a fresh instance on each call. getFile turns a key
 * into a file name from its hashCode; put and getAsString both go through it, so they meet on the
 * same file. put overwrites the value, getAsString reads it back as UTF-8, and clear deletes the
 * folder's entries.
 */
package com.user.dogoingforcar.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件缓存：每个key一个文件，存放在缓存目录下的 dir 中
 */
public class ACache {

    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static ACache get(Context context, String dir) {
        return new ACache(new File(context.getCacheDir(), dir));
    }

    private File getFile(String key) {
        // The file name is the key's decimal hash code, so the same key string maps to the same
        // file across calls and runs.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * 保存字符串
     */
    public void put(String key, String value) {
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a later put replaces the earlier
            // value instead of appending to it.
            out = new FileOutputStream(getFile(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取字符串，没有缓存时返回null
     */
    public String getAsString(String key) {
        File file = getFile(key);
        // A missing file means nothing was stored for this key. Read errors below also return
        // null, so callers cannot tell the two cases apart.
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Reads in 1 KB chunks until the end of the stream, then decodes all the bytes at
            // once, so a multi-byte UTF-8 character split across two chunks stays intact.
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清空缓存
     */
    public void clear() {
        // listFiles gives null when the folder is missing or unreadable; this check avoids
        // iterating over null.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
