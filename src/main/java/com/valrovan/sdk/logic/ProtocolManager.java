/*
 * Decides whether a user agreement dialog must be shown before continuing, and which page it
 * loads. The app's is_user_protocol meta-data turns the feature on. saveRemoteVersion stores the
 * server's protocol version, URL and an update flag in the protocol preferences. showProtocol
 * reads them back and either calls onAgree directly or shows a ProtocolDialog that forwards its
 * close and agree events.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.view.ProtocolDialog;

public class ProtocolManager {

    private static ProtocolManager sInstance;
    private ProtocolDialog mDialog;
    private static final String PROTOCOL_VERSION = "protocol_version";
    private static final String PROTOCOL_URL = "protocol_url";
    private static final String UPDATE_PROTOCOL = "update_protocol";
    /**
     * Stored-version placeholder meaning no version has been saved yet.
     */
    private static final String DEFAULT = "default";
    private static final String DEFAULT_URL = "file:///android_asset/protocol.html";

    public static synchronized ProtocolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProtocolManager();
        }
        return sInstance;
    }

    public void showProtocol(Activity activity, String appid, String ad, OnCloseListener onCloseListener) {
        boolean isShowProtocol = false;//是否打开自定义用户协议弹框

        //取配置文件<meta-data>, 是否打开自定义用户协议弹框
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Any failure reading the meta-data leaves the feature off.
            isShowProtocol = appInfo.metaData.getBoolean("is_user_protocol", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With the feature off, the caller proceeds at once as if the user agreed.
        if (!isShowProtocol) {
            onCloseListener.onAgree();
            return;
        }

        //已有协议版本且协议无更新时不显示弹窗
        if (!getIsUpdate(activity) && !DEFAULT.equals(getOldVersion(activity))) {
            //直接走后续流程(登录)
            onCloseListener.onAgree();
        } else {
            // Reached when the update flag is set or no version has ever been saved.
            String url;
            //协议有更新时使用网络地址
            if (getIsUpdate(activity)) {
                //url是网络
                url = getProtocolUrl(activity) + "?appid=" + appid + "&ad=" + ad;
                // The remote URL gets appid and ad as query parameters, and an update turns
                // auto-login off in the shared SDK context.
                FusionSdkContext.isNotAutoLogin = true;
            } else {
                // With no saved version, the bundled asset page is shown instead.
                url = DEFAULT_URL;
            }

            // Button labels are looked up by resource name through ResourcesUtil, then read as
            // strings from the resources.
            mDialog = new ProtocolDialog(activity,
                    url,
                    ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnsdk_agree_protocol")),
                    ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnsdk_no_protocol")),
                    new ProtocolDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            onCloseListener.onClose();
                        }

                        @Override
                        public void onAgree() {
                            onCloseListener.onAgree();
                        }
                    });
            mDialog.show();
        }
    }

    public void saveRemoteVersion(Context context, String version, String url) {
        // The update flag is computed against the previously stored version before it is
        // overwritten. For example, stored 2 and remote 3 give true, stored 3 and remote 3 give
        // false, and a first save over the default gives false.
        PreferencesHelper helper = new PreferencesHelper(context, "protocol");
        //保存本次协议是否有更新的标记
        helper.setBoolean(UPDATE_PROTOCOL, !version.equals(getOldVersion(context)) && !DEFAULT.equals(getOldVersion(context)));
        helper.setString(PROTOCOL_VERSION, version);
        helper.setString(PROTOCOL_URL, url);
    }

    public String getOldVersion(Context context) {
        // Returns the placeholder when nothing has been saved.
        return new PreferencesHelper(context, "protocol").getString(PROTOCOL_VERSION, DEFAULT);
    }

    public String getProtocolUrl(Context context) {
        return new PreferencesHelper(context, "protocol").getString(PROTOCOL_URL, DEFAULT_URL);
    }

    /**
     * The flag stays as last saved, so each showProtocol call shows the remote dialog until a
     * later save clears it.
     */
    public boolean getIsUpdate(Context context) {
        return new PreferencesHelper(context, "protocol").getBoolean(UPDATE_PROTOCOL, false);
    }

    public interface OnCloseListener {

        /**
         * 点击手动关闭按钮
         */
        void onClose();

        /**
         * 点击同意用户协议
         */
        void onAgree();

    }
}
