package com.drabefen.stubs.engine;

import com.drabefen.nativeapi.interfaces.ClientUpdate;
import com.drabefen.nativeapi.interfaces.ClientUpdateNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native update check of a private server (ClientUpdate): no new version, unless
 * stubs/data/client_update.json offers one.
 */
@Implements(ClientUpdate.class)
public class ShadowClientUpdate {

    private ClientUpdateNotify notify;

    @Implementation
    protected int setUiCallBack(ClientUpdateNotify uiCallBackObj) {
        notify = uiCallBackObj;
        return Engine.newHandle();
    }

    @Implementation
    protected void destroy(int objId) {
        notify = null;
    }

    @Implementation
    protected void stop() {
        notify = null;
    }

    @Implementation
    protected void startCheckUpdate() {
        Engine.post(() -> {
            if (notify == null) {
                return;
            }
            Engine.Update update = Engine.update();
            if (update == null) {
                notify.onNotNeedUpdate();
            } else {
                notify.onNeedUpdate(update.force, update.version, new String[]{update.url});
            }
        });
    }
}
