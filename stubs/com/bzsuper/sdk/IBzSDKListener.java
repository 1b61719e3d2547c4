// Replacement for the channel-aggregation SDK (not served by any registry): what the game hears back from it.
package com.bzsuper.sdk;

import com.bzsuper.sdk.verify.UToken;

public interface IBzSDKListener {
    void onResult(int code, String msg);
    void onInitResult(InitResult result);
    void onLoginResult(String loginResult);
    void onAuthResult(UToken token);
    void onPayResult(PayResult result);
    void onLogout();
    void onSwitchAccount();
    void onSwitchAccount(String oldName);
}
