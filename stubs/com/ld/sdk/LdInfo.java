// Stand-in for the LD channel SDK (sign-in and billing; not served by any registry): the game's LD settings.
package com.ld.sdk;

public class LdInfo {
    public String gameId;
    public String channel;
    public String sunChannel;
    public String appSecret;
}
