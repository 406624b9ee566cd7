/*
 * Group numbers used as the queue's what value, one per call type.
 */
package com.valrovan.sdk.common.applog.network;

public class NetworkGroupRequest {

    public static final int GROUP_ACTIVATE_REQUEST = 0X01; // 激活组
    public static final int GROUP_REPORT_REQUEST = 0X02; // 上报

}
