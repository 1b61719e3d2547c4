// Replacement for the channel-aggregation SDK (not served by any registry): its pay call, handed on to this
// build's channel plugin.
package com.bzsuper.sdk.plugin;

import com.bzsuper.sdk.PayParams;
import com.u8.sdk.LeidianSDK;

public class BzPay {
    private static final BzPay instance = new BzPay();

    public static BzPay getInstance() {
        return instance;
    }

    public void pay(PayParams params) {
        LeidianSDK.getInstance().pay(params);
    }
}
