package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.manager.server.ServerManager;

/**
 * Entry of the update check: the public cloud asks the update centre, a private server asks the
 * update centre or, on an old private server, the native client update.
 */
public class CheckUpdateManager {

    public enum CheckUpdateState {
        CHECK_UPDATE_FAIL,
        LOCAL_VERSION_LATEST
    }

    public interface CheckUpdateCallBack {
        void checkSuccess(UpdateResponse info);

        void checkFail(CheckUpdateState state);

        void checkCanceled();
    }

    /**
     * Each call builds a new checker; the result arrives through callBack, not as a return value.
     */
    public static void checkUpdate(CheckUpdateCallBack callBack) {
        BaseCheckUpdate checkUpdate;
        // The public cloud server uses the cloud check; any other server uses the private check.
        if (ServerManager.getInstance().isCurFMServer()) {
            checkUpdate = new CloudCheckUpdate();
        } else {
            checkUpdate = new PrivateCheckUpdate();
        }
        checkUpdate.checkUpdate(callBack);
    }
}
