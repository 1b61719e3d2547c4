// Replacement for the channel-aggregation SDK (not served by any registry): the SDK settings.
package com.bzsuper.sdk;

import java.util.Properties;

public class SDKParams {
    private final Properties values;

    public SDKParams(Properties values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.getProperty(key);
    }
}
