// Stand-in for the LD channel SDK (sign-in and billing; not served by any registry).
package com.ld.sdk.account.api;

public interface PayCallback {
    void paySuccess(String uid, String billno, String timestamp);
    void payFail(String msg);
    void payCancel();
}
