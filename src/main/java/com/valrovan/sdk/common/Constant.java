package com.valrovan.sdk.common;

import java.util.List;

/**
 * 融合SDK常量：版本、接口地址列表、提示信息
 */
public class Constant {

    public static boolean DEBUG = false;

    public static String SDK_VERSION = "3.0.0";

    public static class Api {

        /**
         * 按sdk域名配置(ln_host)取接口地址列表，未配置或不存在时用默认列表
         */
        public static List<HostList.Host> getHosts() {
            List<HostList.Host> hosts = HostList.HOSTS.get(FusionSdkContext.host == null ? "cn" : FusionSdkContext.host);
            return hosts != null ? hosts : HostList.getDefault();
        }

        public static List<AdvHostList.Host> getAdvHosts() {
            return AdvHostList.getDefault();
        }

        public static List<HostList.Host> getProtocolHosts() {
            return HostList.getProtocolHost();
        }
    }

    /**
     * 提示信息，init()按语言(ln_lang)取中文或英文
     */
    public static class Message {
        public static String HTTP_UNKNOW_ERROR;
        public static String HTTP_JSON_ERROR;
        public static String HTTP_CANCEL;
        public static String HTTP_CONNECT_ERROR;
        public static String HTTP_SERVER_ERROR;
        public static String HTTP_STATUS_ERROR;
        public static String HTTP_ERROR;
        public static String HTTP_TIPS_TITLE;
        public static String HTTP_TIPS_MESSAGE;
        public static String HTTP_TIPS_RETRY;
        public static String HTTP_TIPS_CANCEL;
        public static String INIT_NO_APPSECRET;
        public static String INIT_NO_APPSECRET_TIPS;
        public static String INIT_NO_APPID;
        public static String INIT_NO_APPID_TIPS;
        public static String INIT_NO_AD;
        public static String INIT_NO_AD_TIPS;
        public static String INIT_NO_ADVERSION;
        public static String INIT_NO_ADVERSION_TIPS;
        public static String NOT_INIT;
        public static String NO_PAYMENT;
        public static String PAY_REQUEST_FAIL;
        public static String ORDER_FAIL;
        public static String GLOBAL_NOTICE;
        public static String DEFAULT_APPNAME;
        public static String UPDATE_CHECK_FAIL;
        public static String UPDATE_VERIFY_FAIL;
        public static String UPDATE_PATCHING;
        public static String UPDATE_PATCH_FAIL;
        public static String MCRYPT_NULL_ERROR;
        public static String MCRYPT_ENCRYPT_ERROR;
        public static String MCRYPT_DECRYPT_ERROR;

        static {
            init();
        }

        public static void init() {
            boolean en = FusionSdkContext.language != null && FusionSdkContext.language.toLowerCase().startsWith("en");
            HTTP_UNKNOW_ERROR = en ? "Unknown network error" : "未知网络错误";
            HTTP_JSON_ERROR = en ? "Data parsing error" : "数据解析错误";
            HTTP_CANCEL = en ? "Request cancelled" : "请求已取消";
            HTTP_CONNECT_ERROR = en ? "Network connection failed" : "网络连接失败";
            HTTP_SERVER_ERROR = en ? "Server error" : "服务器异常";
            HTTP_STATUS_ERROR = en ? "Server status error: " : "服务器状态异常：";
            HTTP_ERROR = en ? "Request error" : "请求错误";
            HTTP_TIPS_TITLE = en ? "Network error" : "网络异常";
            HTTP_TIPS_MESSAGE = en ? "The network is unavailable, retry?" : "网络不给力，是否重试？";
            HTTP_TIPS_RETRY = en ? "Retry" : "重试";
            HTTP_TIPS_CANCEL = en ? "Cancel" : "取消";
            INIT_NO_APPSECRET = en ? "appkey is empty" : "appkey为空";
            INIT_NO_APPSECRET_TIPS = en ? "Please set ln_fusion_appkey" : "请配置ln_fusion_appkey";
            INIT_NO_APPID = en ? "appid is empty" : "appid为空";
            INIT_NO_APPID_TIPS = en ? "Please set ln_fusion_appid" : "请配置ln_fusion_appid";
            INIT_NO_AD = en ? "version is empty" : "版本号为空";
            INIT_NO_AD_TIPS = en ? "Please set ln_fusion_ver" : "请配置ln_fusion_ver";
            INIT_NO_ADVERSION = en ? "ad version is empty" : "广告版本号为空";
            INIT_NO_ADVERSION_TIPS = en ? "Please set ln_fusion_ad_ver" : "请配置ln_fusion_ad_ver";
            NOT_INIT = en ? "SDK is not initialized" : "SDK未初始化";
            NO_PAYMENT = en ? "No payment available" : "暂无可用支付方式";
            PAY_REQUEST_FAIL = en ? "Payment request failed" : "支付请求失败";
            ORDER_FAIL = en ? "Failed to create order" : "下单失败";
            GLOBAL_NOTICE = en ? "Notice" : "公告";
            DEFAULT_APPNAME = en ? "Game" : "游戏";
            UPDATE_CHECK_FAIL = en ? "Update check failed" : "检查更新失败";
            UPDATE_VERIFY_FAIL = en ? "Update package verification failed" : "更新包校验失败";
            UPDATE_PATCHING = en ? "Installing update..." : "正在合成更新包...";
            UPDATE_PATCH_FAIL = en ? "Update patch failed" : "更新包合成失败";
            MCRYPT_NULL_ERROR = en ? "Nothing to encrypt" : "加密内容为空";
            MCRYPT_ENCRYPT_ERROR = en ? "Encryption failed" : "加密失败";
            MCRYPT_DECRYPT_ERROR = en ? "Decryption failed" : "解密失败";
        }
    }
}
