/*
 * Holds the absolute path of the DCIM folder on external storage, computed once when the class
 * loads.
 */
package com.drabefen.manager.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件目录常量。
 */
public final class FileUtils {

    /**
     * 相册目录，会议录制的视频保存在这里。
     */
    public static final String SD_DCIM_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + Environment.DIRECTORY_DCIM;

    private FileUtils() {
    }
}
