// Replacement for the channel-aggregation SDK (not served by any registry): its user calls, handed on to this
// build's channel plugin.
package com.bzsuper.sdk.plugin;

import com.bzsuper.sdk.UserExtraData;
import com.u8.sdk.LeidianSDK;

import java.lang.reflect.Method;

public class BzUser {
    private static final BzUser instance = new BzUser();

    public static BzUser getInstance() {
        return instance;
    }

    /** The plugin supports a call when it has a public method of that name. */
    public boolean isSupport(String method) {
        for (Method m : LeidianSDK.class.getMethods()) {
            if (m.getName().equals(method)) {
                return true;
            }
        }
        return false;
    }

    public void login() {
        LeidianSDK.getInstance().login();
    }

    public void logout() {
        LeidianSDK.getInstance().logout();
    }

    public void exit() {
        LeidianSDK.getInstance().exit();
    }

    public void submitExtraData(UserExtraData data) {
        LeidianSDK.getInstance().submitGameData(data);
    }
}
