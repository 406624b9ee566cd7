// Stand-in for the LD channel SDK's com.ld.sdk.LdInfo (a sign-in and billing service that can't be had
// here): the app's LD settings handed to LdSdkManger.init.
package com.ld.sdk;

public class LdInfo {
    public String gameId;
    public String channel;
    public String sunChannel;
    public String appSecret;
}
