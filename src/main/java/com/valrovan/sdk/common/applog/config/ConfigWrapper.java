/*
 * Process-wide key-value store for reporter settings and for the current user and role. Entries
 * are keyed by the int constants below, and every value is held as a String. A lazily created
 * singleton guards all reads and writes with its own monitor. The put overloads store booleans as
 * "1"/"0", ints as decimal text, and null as an empty string, and the typed getters turn missing
 * or empty entries back into defaults.
 */
package com.valrovan.sdk.common.applog.config;

import android.text.TextUtils;
import android.util.SparseArray;

import com.valrovan.sdk.common.core.utils.MiscUtil;
import com.valrovan.sdk.common.core.utils.Numeric;

public class ConfigWrapper {

    public static final int ALI_PAY_OFF = 41;
    public static final int WECHAT_PAY_OFF = 42;
    // 用户中心URL
    public static final int USER_CENTER_URL = 43;
    public static final int PLATFORM_CURRENCY_PAY_OFF = 44;

    // 服务器端的HostURL
    public static final int HOST_URL = 1;
    // 是否是第一次启动游戏
    public static final int IS_FIRST_STARTUP = 2;
    // 应用id
    public static final int APP_ID = 3;
    // 游戏id
    public static final int GAME_ID = 4;
    // 营销 campaign
    public static final int CAMPAIGN = 5;
    // 包版本
    public static final int PACKAGE_VERSION = 6;
    // 伪设备号
    public static final int UUID = 7;
    // ln uid
    public static final int LN_UID = 8;
    // 渠道uid
    public static final int FU_UID = 9;
    // 角色id
    public static final int ROLE_ID = 10;
    // 角色名称
    public static final int ROLE_NAME = 11;
    // 服务器id
    public static final int SERVER_ID = 12;
    // 服务器名称
    public static final int SERVER_NAME = 13;

    // 是否开启事件上报
    public static final int OPEN_EVENT_REPORT = 16;
    // access_secret
    public static final int ACCESS_SECRET = 17;
    // 是否开启微信登录
    public static final int OPEN_WECHAT_LOGIN = 18;
    // 微信登录 appid
    public static final int WECHAT_LOGIN_APP_ID = 20;
    // 微信支付 appid
    public static final int WECHAT_PAYMENT_APP_ID = 21;
    // QQ登录 appid
    public static final int QQ_LOGIN_APP_ID = 22;
    // 客服描述
    public static final int CUSTOMER_SERVICE_DESC = 30;
    // 客服QQ
    public static final int CUSTOMER_SERVICE_QQ = 31;
    // 是否开启随机事件上报控制器
    public static final int OPEN_RANDOM_REPORT_CONTROLLER = 32;
    // 是否需要上报
    public static final int NEED_REPORT = 33;

    //是否打印数据
    public static final int ENABLE_LOGGING = 240;

    /**
     * Field initializers, including mMap, run before this body, so the first-startup flag can
     * already be stored here. As a result, a fresh instance reports getIsFirst() as true.
     */
    private ConfigWrapper() {
        super();
        this.setIsFirst(true);
    }

    /**
     * The holder class is loaded only on the first getInstance call, and class initialization
     * creates INSTANCE once, even across threads.
     */
    private static class ConfigWrapperHolder {
        private static final ConfigWrapper INSTANCE = new ConfigWrapper();
    }

    public static ConfigWrapper getInstance() {
        return ConfigWrapperHolder.INSTANCE;
    }

    /**
     * SparseArray gives no thread safety of its own, so every access below synchronizes on this
     * instance.
     */
    private final SparseArray<String> mMap = new SparseArray<>();

    public void put(int name, boolean val) {
        synchronized (this) {
            mMap.put(name, val ? "1" : "0");
        }
    }

    public void put(int name, int val) {
        synchronized (this) {
            mMap.put(name, "" + val);
        }
    }

    /**
     * Null and empty input both store "". For a key written through this overload, get never
     * returns null; it returns null only for keys never written.
     */
    public void put(int name, String val) {
        synchronized (this) {
            if (TextUtils.isEmpty(val)) {
                mMap.put(name, "");
            } else {
                mMap.put(name, val);
            }
        }
    }

    public String get(int name) {
        synchronized (this) {
            // Returns null for a key that was never put.
            return mMap.get(name);
        }
    }

    public String getUuid() {
        String uuid = get(UUID);
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        return "";
    }

    public int getPackageVersion() {
        // Passes 0 to Numeric.convertToNumber as the fallback value; getAppId and getGameId do the
        // same.
        return Numeric.convertToNumber(get(PACKAGE_VERSION), 0);
    }

    public String getCampaign() {
        String value = get(CAMPAIGN);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }

    public int getAppId() {
        return Numeric.convertToNumber(get(APP_ID), 0);
    }

    public int getGameId() {
        return Numeric.convertToNumber(get(GAME_ID), 0);
    }

    /**
     * The user ids fall back to "0" when unset or empty, unlike the role and server getters below,
     * which fall back to "".
     */
    public String getLnUid() {
        String value = get(LN_UID);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "0";
    }

    public String getFuUid() {
        String value = get(FU_UID);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "0";
    }

    public String getRoleId() {
        String value = get(ROLE_ID);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }

    public String getRoleName() {
        String value = get(ROLE_NAME);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }

    public String getServerId() {
        String value = get(SERVER_ID);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }

    public String getServerName() {
        String value = get(SERVER_NAME);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }

    public void setIsFirst(boolean isFirst) {
        this.put(IS_FIRST_STARTUP, isFirst);
    }

    public boolean getIsFirst() {
        // Reads back the "1"/"0" written by setIsFirst. A missing entry, or text that fails
        // MiscUtil.isNumeric, gives false, and any nonzero number gives true.
        String value = get(IS_FIRST_STARTUP);
        if (!TextUtils.isEmpty(value) && MiscUtil.isNumeric(value)) {
            return Integer.parseInt(value) != 0;
        }
        return false;
    }

    public String getHostUrl() {
        // Unlike the other getters, this returns the raw entry. It is null until LNAppLogSDK.init
        // puts HOST_URL, and "" when the configured url was null or empty.
        return get(HOST_URL);
    }

    public boolean isOpenEventReport() {
        // Uses the same "1"/"0" parsing as getIsFirst, so an unset flag reads as false.
        String value = get(OPEN_EVENT_REPORT);
        if (!TextUtils.isEmpty(value) && MiscUtil.isNumeric(value)) {
            return Integer.parseInt(value) != 0;
        }
        return false;
    }

}
