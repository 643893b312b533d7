/*
 * Static helpers for images: scaling, reading the EXIF rotation and applying it, JPEG saving, and
 * converting ARGB pixels to an NV21 buffer. getBitmapDegrees and rotatingBitmap are meant to be
 * chained, with the angle from one fed to the other. Failures are logged and fall back to 0 or to
 * doing nothing.
 */
package com.drabefen.manager.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.drabefen.log.Logger;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：缩放、按 EXIF 旋转、保存、转 NV21 帧。
 */
public final class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    private BitmapUtils() {
    }

    /**
     * 缩放到指定宽高；bitmap 为空时返回 null。
     */
    public static Bitmap scaleImg(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 把 ARGB 图片转成 width*height 的 NV21 数据（Y 平面后接交错的 VU）。
     */
    public static byte[] bitmapToNV21(int width, int height, Bitmap bitmap) {
        // The bitmap must be at least width by height or getPixels throws; for 1920x1080 this
        // array holds 2,073,600 ints and the output holds 3,110,400 bytes.
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        int yIndex = 0;
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int color = argb[j * width + i];
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;
                // Integer BT.601 limited-range coefficients: white gives 235 and black gives 16.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                nv21[yIndex++] = (byte) clamp(y);
                // Chroma comes from the top-left pixel of each 2x2 block without averaging; the
                // length check stops writes past the end when width or height is odd.
                if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < nv21.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    // V is written before U, which is the NV21 order.
                    nv21[uvIndex++] = (byte) clamp(v);
                    nv21[uvIndex++] = (byte) clamp(u);
                }
            }
        }
        return nv21;
    }

    /**
     * 读取图片 EXIF 中记录的旋转角度（0/90/180/270）。
     */
    public static int getBitmapDegrees(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Flipped and transposed orientations also land here and are treated as
                    // unrotated.
                    return 0;
            }
        } catch (IOException e) {
            Logger.error(TAG, e);
            return 0;
        }
    }

    /**
     * 按角度旋转图片；角度为 0 或图片为空时原样返回。
     */
    public static Bitmap rotatingBitmap(int degree, Bitmap bitmap) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A 90 or 270 degree turn swaps width and height in the new bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 以 JPEG 保存到指定路径。
     */
    public static void saveBmpToPath(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Logger.error(TAG, e);
        }
    }

    private static int clamp(int value) {
        // Keeps the value inside a byte's unsigned range before the cast, since (byte) 256 would
        // wrap to 0.
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
