// Stand-in for the LD channel SDK (sign-in and billing; not served by any registry). Consent says yes at once,
// and init too when it is given an app secret; the login, charge and exit views keep their callback for the
// player's answer, and nothing is paid unless the player answers so there. enterGame keeps the role it is given.
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.UserEmpowerCallback;

public class LdSdkManger {
    private static LdSdkManger instance;

    public String appSecret;
    public LdGameInfo gameInfo;
    public LdPayInfo payInfo;
    public LoginCallBack loginCallBack;
    public PayCallback payCallback;
    public ExitCallBack exitCallBack;

    public static LdSdkManger getInstance() {
        if (instance == null) {
            instance = new LdSdkManger();
        }
        return instance;
    }

    public void checkUserEmpower(Activity activity, String tip, UserEmpowerCallback callback) {
        callback.callback(true);
    }

    public void init(Activity activity, String appSecret, InitCallBack callback) {
        this.appSecret = appSecret;
        if (appSecret == null || appSecret.isEmpty()) {
            callback.onFail("no app secret");
        } else {
            callback.onSuccess();
        }
    }

    public void showLoginView(Activity activity, LoginCallBack callback) {
        loginCallBack = callback;
    }

    public void enterGame(Activity activity, LdGameInfo info, EntryCallback callback) {
        gameInfo = info;
    }

    public void showChargeView(Activity activity, LdPayInfo info, PayCallback callback) {
        payInfo = info;
        payCallback = callback;
    }

    public void showExitView(Activity activity, ExitCallBack callback) {
        exitCallBack = callback;
    }
}
