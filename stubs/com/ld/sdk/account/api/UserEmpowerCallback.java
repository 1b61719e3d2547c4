// Stand-in for the LD channel SDK (sign-in and billing; not served by any registry).
package com.ld.sdk.account.api;

public interface UserEmpowerCallback {
    void callback(boolean isEmpower);
}
