/*
 * Loads a remote image with Universal Image Loader. An ImageView receives it as its picture; any
 * other View receives it as its background. from makes a new instance on each call, holding the
 * Context whose resources wrap the loaded bitmap. displayImage builds one set of options that uses
 * the same placeholder for loading, an empty URL and failure, and caches images in memory and on
 * disk.
 */
package com.user.dogoingforcar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 网络图片显示：ImageView 显示为图片，其他 View 设为背景
 */
public class ImageManager {

    private Context mContext;

    private ImageManager(Context context) {
        mContext = context;
    }

    public static ImageManager from(Context context) {
        return new ImageManager(context);
    }

    /**
     * @param view             显示图片的控件
     * @param url              图片地址
     * @param defaultDrawableId 加载中及失败时显示的图片
     */
    public void displayImage(final View view, String url, int defaultDrawableId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawableId)
                .showImageForEmptyUri(defaultDrawableId)
                .showImageOnFail(defaultDrawableId)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        if (view instanceof ImageView) {
            // For an ImageView, the library itself shows the placeholder, then the loaded image or
            // the failure image.
            ImageLoader.getInstance().displayImage(url, (ImageView) view, options);
        } else {
            // The placeholder is set as the background first, so the view shows something while
            // the load runs.
            view.setBackgroundResource(defaultDrawableId);
            ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                    // Only a successful load replaces the background. A failed load leaves the
                    // placeholder, because the failure callback is not overridden.
                    if (loadedImage != null) {
                        view.setBackground(new BitmapDrawable(mContext.getResources(), loadedImage));
                    }
                }
            });
        }
    }
}
