/*
 * Loads a photo from a file path or a byte array, shrinks it so its longer side is at most
 * maxSide, and can turn it upright. getResizedImage first reads only the image bounds through
 * decode and picks a power-of-two sample size. It then decodes the pixels with the same Options
 * object and applies one Matrix that does the exact scale and the rotation together. The rotation
 * is the caller's angle plus, for files only, the angle that readExifDegrees derives from the EXIF
 * orientation tag.
 */
package com.user.dogoingforcar.takephoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片缩放工具
 */
public class ImageUtil {

    /**
     * 读取图片并缩小到最长边不超过maxSide。
     *
     * @param path       图片文件路径，为空时从data解码
     * @param data       图片数据（path为空时使用）
     * @param maxSide    缩放后最长边的像素数
     * @param exifRotate 为true时按文件EXIF里记录的拍摄方向把图片转正（相机拍的照片常带方向信息）
     * @param rotation   另外再顺时针旋转的角度，0为不旋转
     * @return 缩放后的图片，解码失败时为null
     */
    public static Bitmap getResizedImage(String path, byte[] data, int maxSide, boolean exifRotate, int rotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass allocates no pixels and only fills outWidth and outHeight, so a huge photo is
        // never loaded at full size.
        options.inJustDecodeBounds = true;
        decode(path, data, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Unreadable input, or a null path with null data, ends here with null.
        if (width <= 0 || height <= 0) {
            return null;
        }

        // 先按2的倍数采样，解码出的最长边不小于maxSide
        int sampleSize = 1;
        // Doubling stops before the longer side would fall below maxSide. For 4000x3000 with
        // maxSide 1200, sampleSize becomes 2, because 4000/4 = 1000 is too small, and the decode
        // gives 2000x1500.
        while (Math.max(width, height) / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        // The same Options object is reused, so the bounds-only flag must be cleared or this call
        // would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(path, data, options);
        if (bitmap == null) {
            return null;
        }

        int degrees = rotation;
        // EXIF is read only from a file, so byte arrays get just the caller's rotation. The angles
        // add up: rotation 90 plus an EXIF 270 gives 360, and the check below then skips rotating.
        if (exifRotate && path != null) {
            degrees += readExifDegrees(path);
        }

        // 再精确缩放到最长边为maxSide，并一起旋转
        Matrix matrix = new Matrix();
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > maxSide) {
            // Continuing the example, 1200/2000 = 0.6 turns 2000x1500 into 1200x900.
            float scale = (float) maxSide / longSide;
            matrix.postScale(scale, scale);
        }
        if (degrees % 360 != 0) {
            matrix.postRotate(degrees);
        }
        // With no scale and no rotation, the decoded bitmap is returned as it is, which avoids a
        // copy.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The source is recycled only when createBitmap made a new bitmap; recycling a source that
        // was handed back as the result would leave the caller an unusable bitmap.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
        // A non-null path wins, and data is read only when path is null.
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return null;
    }

    /**
     * 读取EXIF中的拍摄方向，换算成需要顺时针旋转的角度
     */
    private static int readExifDegrees(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotation values map to an angle. Mirrored orientations, the
            // normal value and a missing tag all give 0, as does a read failure.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
