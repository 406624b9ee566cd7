package com.valrovan.official.common;

/**
 * Constants of the official platform: the prompt texts shown to the player or handed to the game.
 */
public class Constant {

    private Constant() {
    }

    /**
     * Prompt texts. {@link #init()} fills them in Chinese, or in English when
     * ValroVanContext.language starts with "en"; ApiAgent calls it on every init, and it also runs
     * once when the class loads, so no field is ever null.
     */
    public static class Message {
        // login / init
        public static String LOGIN_DISABLE_TITLE;
        public static String LOGIN_DISABLE_MESSAGE;
        public static String BULLETIN;
        public static String INIT_NULL;
        public static String LOGIN_INIT_FAIL;
        // pay
        public static String PAY_DISABLE_TITLE;
        public static String PAY_DISABLE_MESSAGE;
        public static String PAY_AMOUNT_NEGATIVE;
        public static String PAY_AMOUNT_INVALID;
        // account checks
        public static String USER_ACCOUNT_FORMAT;
        public static String USER_ACCOUNT_OVERLONG;
        public static String USER_PSW_FORMAT;
        public static String USER_PSW_INVALID;
        public static String USER_CHECK_OK;
        public static String USER_AUTHCODE_INVALID;
        public static String USER_EMAIL_NULL;
        public static String USER_EMAIL_INVALID;
        // network (OkHttpAsyncTask)
        public static String HTTP_UNKNOW_ERROR;
        public static String HTTP_JSON_ERROR;
        public static String HTTP_CANCEL;
        public static String HTTP_CONNECT_ERROR;

        static {
            init();
        }

        public static void init() {
            String lang = ValroVanContext.language;
            boolean en = lang != null && lang.toLowerCase().startsWith("en");

            LOGIN_DISABLE_TITLE = en ? "Login closed" : "登录暂停";
            LOGIN_DISABLE_MESSAGE = en ? "Login is closed for now" : "登录功能暂时关闭";
            BULLETIN = en ? "Notice" : "公告";
            INIT_NULL = en ? "The SDK is not initialized" : "SDK未初始化";
            LOGIN_INIT_FAIL = en ? "Initialization failed, cannot log in" : "初始化失败，无法登录";

            PAY_DISABLE_TITLE = en ? "Payment closed" : "充值暂停";
            PAY_DISABLE_MESSAGE = en ? "Payment is closed for now" : "充值功能暂时关闭";
            PAY_AMOUNT_NEGATIVE = en ? "The amount must be greater than 0" : "金额必须大于0";
            PAY_AMOUNT_INVALID = en ? "Invalid amount" : "金额格式不正确";

            USER_ACCOUNT_FORMAT = en ? "Account: 6-20 letters or digits" : "账号须为6-20位字母或数字";
            USER_ACCOUNT_OVERLONG = en ? "The account is too long" : "账号过长";
            USER_PSW_FORMAT = en ? "Password: 6-32 characters" : "密码须为6-32位";
            USER_PSW_INVALID = en ? "The password must not contain Chinese characters" : "密码不能包含中文";
            USER_CHECK_OK = en ? "OK" : "验证通过";
            USER_AUTHCODE_INVALID = en ? "The code must have 6 digits" : "验证码须为6位";
            USER_EMAIL_NULL = en ? "Please enter an email address" : "请输入邮箱";
            USER_EMAIL_INVALID = en ? "Invalid email address" : "邮箱格式不正确";

            HTTP_UNKNOW_ERROR = en ? "Unknown network error" : "未知网络错误";
            HTTP_JSON_ERROR = en ? "Data parsing error" : "数据解析错误";
            HTTP_CANCEL = en ? "Request cancelled" : "请求已取消";
            HTTP_CONNECT_ERROR = en ? "Network connection failed" : "网络连接失败";
        }
    }
}
