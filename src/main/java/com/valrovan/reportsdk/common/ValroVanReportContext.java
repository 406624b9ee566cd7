package com.valrovan.reportsdk.common;

import org.json.JSONObject;

/**
 * 统计sdk的进程内状态：上报用的用户与角色信息、最近一次上报的签名内容、重试状态。
 */
public class ValroVanReportContext {
    /** 最近一次发出的上报的 getKvSignContent，"" 表示没有 */
    public static String request_md5 = "";
    /** 乐牛登录上报是否处于定时重试中 */
    public static boolean isLnLoginRetrying = false;
    public static String game_zone_id = "";
    public static String fu_uid = "";
    public static String ln_uid = "";
    public static String ouid = "";
    /** 进入游戏时的角色信息，在线上报每次发送它 */
    public static JSONObject roleInfoJSONObj;
    /** 补发开关，来自 /conf/init/get */
    public static int retry_report_switch = 0;
    /** 上报签名密钥 */
    public static String sign_key = "";
    public static String seriesId = "";
}
