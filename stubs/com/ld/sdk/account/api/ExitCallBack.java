// Stand-in for the LD channel SDK (sign-in and billing; not served by any registry).
package com.ld.sdk.account.api;

public interface ExitCallBack {
    void onFinish(int code, String msg);
}
