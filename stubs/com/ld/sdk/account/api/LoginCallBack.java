// Stand-in for the LD channel SDK (sign-in and billing; not served by any registry).
package com.ld.sdk.account.api;

public interface LoginCallBack {
    void loginSuccess(String uid, String timestamp, String sign);
    void loginFail(String msg);
    void loginLogout();
    void accountCancellation();
    void exitGame();
}
