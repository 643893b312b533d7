/*
 * Looks up single text values in the network_setting XML resource by element name. Both getters
 * share readValue and return an empty string when the element is absent or parsing fails.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;

import org.xmlpull.v1.XmlPullParser;

/**
 * 读取 res/xml/network_setting.xml 中的网络设置：试用会议室号、找回账号页面地址。
 */
public final class NetworkXML {
    private static final String TAG = "NetworkXML";

    private NetworkXML() {
    }

    /**
     * 试用会议室号，未配置时返回空串。
     */
    public static String getTryoutRoomId(Context context) {
        return readValue(context, "tryoutRoomId");
    }

    /**
     * 找回账号页面地址，未配置时返回空串。
     */
    public static String getFindAccountUrl(Context context) {
        return readValue(context, "findAccountUrl");
    }

    private static String readValue(Context context, String tagName) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.network_setting);
        try {
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && tagName.equals(parser.getName())) {
                    // The first matching element wins; nextText throws if the element holds child
                    // elements, which ends in the catch.
                    return parser.nextText();
                }
                type = parser.next();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            // Closes the parser on every path, including the early return.
            parser.close();
        }
        return "";
    }
}
