/*
 * Carries a picked picture's path and its pixel size, which MeetingActivity reads from the file's
 * header before posting. Only the type goes up to BaseDto, so the inherited value fields keep
 * their defaults.
 */
package com.drabefen.fastmeetingcloud.EventDto;

/**
 * 打开本地图片的事件(103)，带文件路径与图片宽高。
 */
public class LocalFileDto extends BaseDto {

    private String path;
    private int width;
    private int height;

    public LocalFileDto(int type, String path, int width, int height) {
        super(type);
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
