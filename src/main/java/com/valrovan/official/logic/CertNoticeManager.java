/*
 * Decides which certification notice to show after login and remembers the notice version last
 * seen. saveRemoteVersion compares an incoming version with the one kept in the "cert" preferences
 * and stores an update flag. showCertNotice later reads that flag to open CertNoticeDialogActivity
 * with either cert_update or real_name_cert from the login reply, relaying the dialog's close and
 * agree callbacks.
 */
package com.valrovan.official.logic;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.activity.CertNoticeDialogActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.util.ResourcesUtil;

/**
 * 防沉迷协议
 *
 */
public class CertNoticeManager {
    private static final String UPDATE_CERT = "update_cert";
    private static final String CERT_NOTICE_VERSION = "cert_notice_version";
    /**
     * Returned by getOldVersion when nothing is stored, letting saveRemoteVersion tell that no
     * earlier version exists.
     */
    private static final String DEFAULT = "default";
    private static CertNoticeManager sInstance;

    /**
     * Lazily built, synchronized singleton; the object holds no state of its own, everything lives
     * in preferences.
     */
    public static synchronized CertNoticeManager getInstance() {
        if (sInstance == null) {
            sInstance = new CertNoticeManager();
        }

        return sInstance;
    }


    /**
     * Requires ValroVanContext.loginResponse and its data to be set. Shows cert_update when a version
     * change was recorded, otherwise real_name_cert. Both branches forward onClose and onAgree
     * unchanged.
     */
    public void showCertNotice(Activity activity, final OnCloseListener onCloseListener) {
        final String certUrl = ValroVanContext.loginResponse.data.getReal_name_cert();
        String title = ResourcesUtil.get().getResources()
                .getString(ResourcesUtil.get().getString("lnsdk_agree_protocol"));
        // This flag is whatever the latest saveRemoteVersion call wrote; false when none was ever
        // saved.
        if (getIsUpdate(activity)) {
            CertNoticeDialogActivity
                    .showCertNoticeDialog(activity, ValroVanContext.loginResponse.data.getCert_update(),
                            title, "", new CertNoticeDialogActivity.OnCloseListener() {
                                @Override
                                public void onClose() {
                                    onCloseListener.onClose();
                                }

                                @Override
                                public void onAgree() {
                                    onCloseListener.onAgree();
                                }
                            });
        } else {
            CertNoticeDialogActivity
                    .showCertNoticeDialog(activity, certUrl, title, "", new CertNoticeDialogActivity.OnCloseListener() {
                        @Override
                        public void onClose() {
                            onCloseListener.onClose();
                        }

                        @Override
                        public void onAgree() {
                            onCloseListener.onAgree();
                        }
                    });
        }

    }

    public void saveRemoteVersion(Context context, String version){
        PreferencesHelper prefHelper = new PreferencesHelper(context, "cert");
        // Overwritten on every call and true only when an earlier version exists and differs: with
        // nothing stored, "3" gives false; then "4" gives true; then "4" again gives false. The
        // old version is read before setString, otherwise the comparison would see the new value;
        // version must be non-null.
        prefHelper.setBoolean(UPDATE_CERT, (!version.equals(getOldVersion(context)) && !DEFAULT.equals(getOldVersion(context)) ));
        prefHelper.setString(CERT_NOTICE_VERSION, version);
    }

    public String getOldVersion (Context context){
        PreferencesHelper prefHelper = new PreferencesHelper(context, "cert");
        return prefHelper.getString(CERT_NOTICE_VERSION, DEFAULT);
    }

    public boolean getIsUpdate (Context context){
        PreferencesHelper prefHelper = new PreferencesHelper(context, "cert");
        return prefHelper.getBoolean(UPDATE_CERT, false);
    }

    public interface OnCloseListener{
        void onClose();
        void onAgree();
    }

}
