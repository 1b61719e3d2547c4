// Replacement for the channel-aggregation SDK (not served by any registry): a result type of the listener.
package com.bzsuper.sdk;

public class PayResult {
}
