/*
 * Decides by file name extension alone whether a shared file is one of five picture types.
 */
package com.drabefen.manager.util;

import java.util.Locale;

/**
 * 共享文件格式判断：图片格式不经文档转换，直接在白板打开。
 */
public final class FileShareUtils {

    private static final String[] PICTURE_SUFFIXES = {".jpg", ".jpeg", ".png", ".bmp", ".gif"};

    private FileShareUtils() {
    }

    /**
     * 文件名是否为可直接共享的图片格式。
     */
    public static boolean isSupportFormatByFileName(String fileName) {
        if (fileName == null) {
            return false;
        }
        // Locale.US keeps the lowercasing independent of the device language.
        String name = fileName.toLowerCase(Locale.US);
        for (String suffix : PICTURE_SUFFIXES) {
            // Only the ending counts: photo.JPG matches, a.jpeg.txt does not.
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
