// Stand-in for the LD channel SDK's com.ld.sdk.LdPayInfo (a billing service that can't be had here): the
// order handed to LdSdkManger.showChargeView.
package com.ld.sdk;

public class LdPayInfo {
    public String orderId;
    public String amount;
    public String productId;
    public String productDesc;
    public String productName;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
}
