/*
 * Maps a room user's right value to a user subclass: 1 gives a listener, 2 an attender and 3 a
 * chair.
 */
package com.drabefen.manager.model.user;

import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

public class UserFactory {

    private final static String TAG = "UserFactory";

    public BaseUser createUser(RoomUserInfo roomUserInfo){
        switch (roomUserInfo.userRight){
            case 2:
                return new AttenderUser(roomUserInfo);
            case 3:
                return new ChairUser(roomUserInfo);
            case 1:
                return new ListenerUser(roomUserInfo);
            // Any other value, such as 0 or 4, is logged as an error and still yields a listener
            // user, so the method never returns null.
            default:
                Logger.error(TAG, "create User return null, userRight = " + roomUserInfo.userRight);
                return new ListenerUser(roomUserInfo);
        }
    }
}
