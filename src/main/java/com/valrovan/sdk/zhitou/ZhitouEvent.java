/*
 * Integer event-type codes, 1 through 20 with no value repeated, that ZhitouManager hands to
 * ReportEventManager.reportEventLog to label each logged step of the account, purchase and
 * server-lookup flows.
 */
package com.valrovan.sdk.zhitou;

public class ZhitouEvent {
    public static final int EVENT_ACTIVATE = 1;
    public static final int EVENT_REGISTER = 2;
    public static final int EVENT_LOGIN = 3;
    /**
     * Besides being logged, this code is also sent as the event_type form field of the
     * purchase-success request to the server.
     */
    public static final int EVENT_PURCHASE_SUCCESS = 4;
    public static final int EVENT_PURCHASE = 5;

    public static final int EVENT_ZHITOU_SUCCESS = 6;
    public static final int EVENT_ZHITOU_FAILURE_PURCHASE_SUCCESS = 7;


    public static final int EVENT_CHECK_ORDER_SUCCESS = 8;
    public static final int EVENT_CHECK_ORDER_FAILURE = 9;
    public static final int EVENT_WEB_SUCCESS = 10;

    // 直投结果
    public static final int EVENT_ZHITOU_SUBTRACT_PURCHASE_SUCCESS = 11;
    public static final int EVENT_ZHITOU_ADD_PURCHASE_SUCCESS = 12;

    public static final int EVENT_ZHITOU_RETRY_PURCHASE_SUCCESS = 13;

    public static final int EVENT_ZHITOU_JSON_ERROR = 14;
    public static final int EVENT_ZHITOU_NO = 15;
    public static final int EVENT_ZHITOU_CODE_NO = 16;

    // 重试  请求不成功
    public static final int EVENT_ZHITOU_RETRY = 17;
    // 网络请求
    public static final int EVENT_ZHITOU_REQUEST = 18;

    /**
     * Logged when a purchase success arrives for an order id that purchaseSuccess has already
     * seen, instead of querying the server again.
     */
    public static final int EVENT_REPEAT = 19;

    public static final int EVENT_REPORT_SUCCESS = 20;
}
