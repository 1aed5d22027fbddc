/*
 * Scales a bitmap down to fit inside a box while keeping its aspect ratio.
 */
package com.user.dogoingforcar.utils;

import android.graphics.Bitmap;

/**
 * 图片缩放
 */
public class ImageFactory {

    /**
     * 按比例缩小到不超过 maxWidth x maxHeight，返回新的图片
     */
    public Bitmap ratio(Bitmap image, float maxWidth, float maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        // The cap at 1 means an image already inside the box is never enlarged. For 800x600 into
        // 400x400, min(0.5, 0.667) = 0.5, which gives 400x300.
        float scale = Math.min(1f, Math.min(maxWidth / width, maxHeight / height));
        // Each side keeps at least one pixel, so a very thin image never gets a zero size.
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
    }
}
