/*
 * Stand-in for the usage-analytics SDK's event store (com.wbtech.ums.dao.EventDao). Nothing is
 * uploaded: it only keeps the event address the app hands it. Only the members the app calls are here.
 */
package com.wbtech.ums.dao;

/**
 * 统计事件上报地址的替身：只记下地址，不上报。
 */
public class EventDao {

    private static String eventUrl;

    public static void setEventUrl(String url) {
        eventUrl = url;
    }
}
