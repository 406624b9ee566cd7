/*
 * Static entry point of the app log reporter. init copies an InitConfig into the shared
 * ConfigWrapper and then prepares SPUtil storage and the HTTP layer. activate and logEvent hand
 * their work to ModuleManager, and destroy stops the HTTP layer. The user and role setters write
 * straight into ConfigWrapper, where later reports can read them.
 */
package com.valrovan.sdk.common.applog;

import android.content.Context;

import com.valrovan.sdk.common.applog.config.ConfigWrapper;
import com.valrovan.sdk.common.applog.manager.ModuleManager;
import com.valrovan.sdk.common.applog.network.http.HttpManager;
import com.valrovan.sdk.common.core.utils.LogUtil;
import com.valrovan.sdk.common.core.utils.SPUtil;

public class LNAppLogSDK {

    public static void init(InitConfig config) {
        // The debug flag is applied first so that logging in the later init steps already follows
        // the config. ConfigWrapper is filled before HttpManager.init receives the same config.
        LogUtil.setDebug(config.isDebug());
        ConfigWrapper.getInstance().put(ConfigWrapper.HOST_URL, config.getUrl());
        ConfigWrapper.getInstance().put(ConfigWrapper.APP_ID, config.getAppId());
        ConfigWrapper.getInstance().put(ConfigWrapper.GAME_ID, config.getGameId());
        ConfigWrapper.getInstance().put(ConfigWrapper.CAMPAIGN, config.getCampaign());
        ConfigWrapper.getInstance().put(ConfigWrapper.PACKAGE_VERSION, config.getPackageVersion());
        ConfigWrapper.getInstance().put(ConfigWrapper.UUID, config.getUuid());
        SPUtil.init(config.getContext());
        HttpManager.getInstance().init(config);
    }

    public static void activate(Context context) {
        ModuleManager.getInstance().activate(context);
    }

    /**
     * Keys 8 and 9 are ConfigWrapper.LN_UID and FU_UID. A null argument keeps the stored value,
     * while an empty string reaches ConfigWrapper.put and is stored as "", which clears it.
     */
    public static void updateUserInfo(String lnUid, String fuUid) {
        if (lnUid != null) {
            ConfigWrapper.getInstance().put(8, lnUid);
        }
        if (fuUid != null) {
            ConfigWrapper.getInstance().put(9, fuUid);
        }
    }

    /**
     * Keys 10 to 13 are ROLE_ID, ROLE_NAME, SERVER_ID and SERVER_NAME. Each null argument is
     * skipped, so a partial update keeps the earlier values.
     */
    public static void updateRoleInfo(String roleId, String roleName, String serverId, String serverName) {
        if (roleId != null) {
            ConfigWrapper.getInstance().put(10, roleId);
        }
        if (roleName != null) {
            ConfigWrapper.getInstance().put(11, roleName);
        }
        if (serverId != null) {
            ConfigWrapper.getInstance().put(12, serverId);
        }
        if (serverName != null) {
            ConfigWrapper.getInstance().put(13, serverName);
        }
    }

    /**
     * The enum is passed to ModuleManager as its string code; for example, GAME_CLIENT becomes
     * "1".
     */
    public static void logEvent(Context context, ReporterType type, String event, String data) {
        ModuleManager.getInstance().logEvent(context, type.getValue(), event, data);
    }

    public static void destroy() {
        HttpManager.getInstance().stop();
    }

    public enum ReporterType {
        GAME_CLIENT("1"),
        SDK_CLIENT("3");

        private final String value;

        ReporterType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
