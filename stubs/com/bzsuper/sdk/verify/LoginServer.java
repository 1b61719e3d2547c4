// Plain stand-in for the channel-aggregation SDK's login server (a server, not rebuilt here): it turns the
// channel's login result into the game's token without asking anyone.
package com.bzsuper.sdk.verify;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginServer {
    /** The channel's login JSON (uid, timestamp, token) gives a user named uid.channelId. */
    public static UToken verify(String loginResult, String channelId) {
        try {
            JSONObject login = new JSONObject(loginResult);
            String uid = login.getString("uid");
            return new UToken(uid.hashCode() & Integer.MAX_VALUE, uid, uid + "." + channelId, uid,
                    login.getString("token"), login.optString("timestamp"));
        } catch (JSONException e) {
            return new UToken();
        }
    }
}
