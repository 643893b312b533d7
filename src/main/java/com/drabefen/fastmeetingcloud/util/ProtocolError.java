package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.http.base.BaseHttpRequest;

/**
 * Turns a login or room-entry error code (HTTP status, engine result or the app's own codes) into
 * the message shown to the user.
 */
public class ProtocolError {

    /**
     * Never returns null; an unlisted code gives the generic text with the code appended, e.g.
     * 1234 gives "... (1234)".
     */
    public static String switchResult(Context context, int result) {
        switch (result) {
            // refused credentials: OAuth 400 or the engine's wrong account/password
            case 400:
            case 8449:
                return context.getString(R.string.hst_checkInput);
            case 8450:
                return context.getString(R.string.login_room_not_exist);
            case 8469:
                return context.getString(R.string.login_room_not_ready);
            // The BaseHttpRequest constants must differ from the literal codes here; a duplicate
            // case label does not compile.
            case 2001:
            case BaseHttpRequest.ERROR_NET:
                return context.getString(R.string.hst_connect_server_fail);
            case BaseHttpRequest.ERROR_HAND_SHAKE_CERT:
                return context.getString(R.string.login_cert_error);
            default:
                return context.getString(R.string.hst_uknowError) + " (" + result + ")";
        }
    }
}
