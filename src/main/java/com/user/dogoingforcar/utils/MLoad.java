/*
 * Holds shared Universal Image Loader options for user avatars, built once on the first
 * getInstance call.
 */
package com.user.dogoingforcar.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.user.dogoingforcar.R;

/**
 * 图片加载配置
 */
public class MLoad {

    private static MLoad instance;

    /**
     * 头像显示配置
     */
    public DisplayImageOptions optionsUser;

    private MLoad() {
        // The truck_header drawable shows while loading, for an empty URL and on failure. RGB_565
        // stores two bytes per pixel instead of four and has no alpha, which halves avatar memory.
        optionsUser = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.truck_header)
                .showImageForEmptyUri(R.drawable.truck_header)
                .showImageOnFail(R.drawable.truck_header)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static MLoad getInstance() {
        if (instance == null) {
            instance = new MLoad();
        }
        return instance;
    }
}
