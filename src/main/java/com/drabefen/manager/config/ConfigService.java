/*
 * Reads and writes the video settings in SharedPreferences and keeps the last loaded ConfigEntity
 * as the one shared current configuration. getConfigEntityInstance loads the default-named file on
 * first use. saveConfig writes whatever that same shared object holds, so changes made to its
 * public fields are persisted only when saveConfig runs. All three entry points synchronize on the
 * class, but nothing guards direct field access on the entity.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.manager.application.BaseApplication;

/**
 * 视频参数配置在 SharedPreferences 中的读写；内存中保留一份当前配置。
 */
public final class ConfigService {

    private static final String KEY_FRAME_RATE = "videoFrameRate";
    private static final String KEY_BITRATE = "videoBitrate";
    private static final String KEY_CODEC = "codec";
    private static final String KEY_VIDEO_SIZE = "videoSize";
    private static final String KEY_DENOISE = "denoise";
    private static final String KEY_SHOW_SYS_TIME = "showSysTime";
    private static final String KEY_UPSIDE_DOWN = "upsideDown";
    private static final String KEY_ENCODER_MODE = "encoderMode";
    private static final String KEY_CONFIG_VALID = "isConfigValid";

    private static final String DEFAULT_CONFIG_NAME = "android_video_config";

    /**
     * Shared current configuration. Each loadConfig replaces it, and getConfigEntityInstance
     * creates it on first use.
     */
    private static ConfigEntity configEntity;

    private ConfigService() {
    }

    /**
     * 读取名为 name 的配置，并作为当前配置。
     */
    public static synchronized ConfigEntity loadConfig(String name, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        ConfigEntity entity = new ConfigEntity();
        // Each read falls back to the fresh entity's own field default, so a missing key keeps 0,
        // false or the 640*480 size.
        entity.videoFrameRate = preferences.getInt(KEY_FRAME_RATE, entity.videoFrameRate);
        entity.videoBitrate = preferences.getInt(KEY_BITRATE, entity.videoBitrate);
        entity.codec = preferences.getInt(KEY_CODEC, entity.codec);
        entity.videoSize = preferences.getString(KEY_VIDEO_SIZE, entity.videoSize);
        entity.denoise = preferences.getBoolean(KEY_DENOISE, entity.denoise);
        entity.showSysTime = preferences.getBoolean(KEY_SHOW_SYS_TIME, entity.showSysTime);
        entity.upsideDown = preferences.getBoolean(KEY_UPSIDE_DOWN, entity.upsideDown);
        entity.encoderMode = preferences.getInt(KEY_ENCODER_MODE, entity.encoderMode);
        // Becomes true only after saveConfig has written under this name at least once.
        entity.isConfigValid = preferences.getBoolean(KEY_CONFIG_VALID, false);
        // Loading any name, not only the default one, replaces the shared current configuration.
        configEntity = entity;
        return entity;
    }

    /**
     * 当前配置；尚未读取过时先读取默认配置。
     */
    public static synchronized ConfigEntity getConfigEntityInstance() {
        if (configEntity == null) {
            // Takes the application context because this method receives no context.
            loadConfig(DEFAULT_CONFIG_NAME, BaseApplication.getContext());
        }
        return configEntity;
    }

    /**
     * 把当前配置保存为名为 name 的配置，并标记为有效。
     */
    public static synchronized void saveConfig(String name, Context context) {
        ConfigEntity entity = getConfigEntityInstance();
        // Sets the flag on the in-memory entity too, so it agrees with the stored value without a
        // reload.
        entity.isConfigValid = true;
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
                .putInt(KEY_FRAME_RATE, entity.videoFrameRate)
                .putInt(KEY_BITRATE, entity.videoBitrate)
                .putInt(KEY_CODEC, entity.codec)
                .putString(KEY_VIDEO_SIZE, entity.videoSize)
                .putBoolean(KEY_DENOISE, entity.denoise)
                .putBoolean(KEY_SHOW_SYS_TIME, entity.showSysTime)
                .putBoolean(KEY_UPSIDE_DOWN, entity.upsideDown)
                .putInt(KEY_ENCODER_MODE, entity.encoderMode)
                .putBoolean(KEY_CONFIG_VALID, true)
                .apply();
    }
}
