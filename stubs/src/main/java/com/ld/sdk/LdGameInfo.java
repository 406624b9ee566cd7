// Stand-in for the LD channel SDK's com.ld.sdk.LdGameInfo (a sign-in service that can't be had here): the
// role that LdSdkManger.enterGame is told of.
package com.ld.sdk;

public class LdGameInfo {
    public String uid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleType;
    public String level;
    public String money;
    public String partyName;
}
