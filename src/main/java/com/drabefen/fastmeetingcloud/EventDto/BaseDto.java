/*
 * Carries one EventBus event: an int type that subscribers switch on, plus whatever payload the
 * chosen constructor fills. Fields that the constructor does not set keep Java's defaults (0, null
 * or false), so a subscriber must read the value that matches the type it received. The type is
 * set once, and subclasses pass it up through super(type) and add fields of their own.
 */
package com.drabefen.fastmeetingcloud.EventDto;

import java.util.List;

/**
 * EventBus 事件的基类：type 区分事件，另可带一个 int、long、String 或 List 值。
 */
public class BaseDto {

    /**
     * Subscribers branch on this value, as MeetingActivity's onMeetingEvent does with cases such
     * as 213 or 216.
     */
    private int type;
    private int intValue;
    private long longValue;
    private String stringValue;
    private List listValue;
    private boolean boolValue;

    public BaseDto(int type) {
        this.type = type;
    }

    public BaseDto(int type, int intValue) {
        this.type = type;
        this.intValue = intValue;
    }

    public BaseDto(int type, long longValue) {
        this.type = type;
        this.longValue = longValue;
    }

    public BaseDto(int type, String stringValue) {
        this.type = type;
        this.stringValue = stringValue;
    }

    public BaseDto(int type, List listValue) {
        this.type = type;
        this.listValue = listValue;
    }

    /**
     * @param boolValue 随列表带的开关，如收藏事件的添加(true)/取消(false)
     */
    public BaseDto(int type, List listValue, boolean boolValue) {
        this.type = type;
        this.listValue = listValue;
        this.boolValue = boolValue;
    }

    public int getType() {
        return type;
    }

    public int getIntValue() {
        return intValue;
    }

    public long getLongValue() {
        return longValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * The list is raw, so each reader casts the elements to what its event type carries.
     */
    public List getListValue() {
        return listValue;
    }
}
