/*
 * Checks whether a file can be decoded as a bitmap.
 */
package com.drabefen.manager.util;

import android.graphics.BitmapFactory;

/**
 * 媒体文件判断。
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * 文件能否按图片解码（只读尺寸，不加载像素）。
     */
    public static boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // On failure the decoder leaves both sizes at -1, so a missing or non-image file gives
        // false.
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
