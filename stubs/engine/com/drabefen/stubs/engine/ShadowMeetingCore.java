package com.drabefen.stubs.engine;

import com.drabefen.nativeapi.interfaces.MeetingCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for loading the native meeting core (MeetingCore.init): there are no libraries to
 * load; the engine in this package needs no set-up.
 */
@Implements(MeetingCore.class)
public class ShadowMeetingCore {

    @Implementation
    protected void init(String mainPath, String fileUploadUrl, String pageUrl, MeetingCore.MeetingCorePlatform mcp) {
    }
}
