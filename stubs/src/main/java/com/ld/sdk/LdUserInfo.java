// Stand-in for the LD channel SDK's com.ld.sdk.LdUserInfo (a sign-in service that can't be had here):
// the signed-in LD user as LdSdkManger.getUserInfo gives it.
package com.ld.sdk;

public class LdUserInfo {
    public String birthday;
    public boolean isAdult;
}
