/*
 * Stores the strip state in BaseDto's int value, so subscribers read it back with getIntValue().
 */
package com.drabefen.fastmeetingcloud.EventDto;

/**
 * 视频滚动条状态变化事件(107)，值：0 隐藏，1 三分屏，2 单屏。
 */
public class VideoScrollViewEvent extends BaseDto {

    public VideoScrollViewEvent(int type, int state) {
        super(type, state);
    }
}
