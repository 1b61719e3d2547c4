// Stand-in for the LD channel SDK (sign-in and billing; not served by any registry).
package com.ld.sdk.account.api;

public interface EntryCallback {
    void callback(int code, String msg);
}
