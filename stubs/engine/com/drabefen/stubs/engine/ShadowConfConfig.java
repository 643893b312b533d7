package com.drabefen.stubs.engine;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the engine's saved configuration (native ConfConfig): the saved login parameters
 * and fixed video and client settings, as a server's defaults would give them.
 */
@Implements(ConfConfig.class)
public class ShadowConfConfig {

    @Implementation
    protected LoginParam readLoginParam() {
        return Engine.copy(Engine.loginSaved);
    }

    @Implementation
    protected VideoParam readVideoParam(byte index) {
        VideoParam p = new VideoParam();
        p.width = 640;
        p.heigth = 480;
        p.frameRate = 15;
        p.bitrate = 512 * 1024;
        p.encoderID = 3;
        return p;
    }

    @Implementation
    protected ClientConfig readClientConfig() {
        ClientConfig c = new ClientConfig();
        c.config.videoWidth = 1280;
        c.config.videoHeight = 720;
        c.productID = "1";
        return c;
    }
}
