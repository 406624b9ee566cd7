/*
 * Sends popup browse and click events to the assist platform through AssistSdkManager. Each event
 * is a JSON string of user ids, the current role and server, and the event time in seconds.
 * setRoleBean supplies the role, which both reports read from this shared singleton.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.vo.GameRoleBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 辅助平台上报
 * @note: 弹窗浏览、弹窗点击
 */
public class PopupReportManager {
    private static final String TAG = "PopupReportManager";
    private static PopupReportManager INSTANCE;
    /**
     * Stays null until setRoleBean is called; reports then carry empty role_id and server_id.
     */
    private GameRoleBean mGameRoleBean;

    private PopupReportManager() {

    }

    public synchronized static PopupReportManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PopupReportManager();
        }
        return INSTANCE;
    }

    public void setRoleBean(GameRoleBean gameRoleBean) {
        this.mGameRoleBean = gameRoleBean;
    }

    /**
     * Builds the payload field by field; if a put throws, the fields already added are kept and
     * the report is still sent.
     */
    public void reportBrowsePopup(Activity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fu_uid", FusionSdkContext.fuUid);
            jsonObject.put("ln_uid", FusionSdkContext.curUserId);
            String roleId = "";
            String serverId = "";
            if (mGameRoleBean != null) {
                roleId = mGameRoleBean.getRoleid();
                serverId = mGameRoleBean.getServer_id();
            }
            jsonObject.put("role_id", roleId);
            jsonObject.put("server_id", serverId);
            // Seconds since the epoch via integer division; for example 12345 ms becomes 12.
            jsonObject.put("event_time", System.currentTimeMillis() / 1000L);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reporting errors are caught separately, so a failure here never reaches the caller.
            AssistSdkManager.getInstance(activity).reportMethod(activity, "browsePopup", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as reportBrowsePopup, sent under the clickPopup method name.
     */
    public void reportClickPopup(Activity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fu_uid", FusionSdkContext.fuUid);
            jsonObject.put("ln_uid", FusionSdkContext.curUserId);
            String roleId = "";
            String serverId = "";
            if (mGameRoleBean != null) {
                roleId = mGameRoleBean.getRoleid();
                serverId = mGameRoleBean.getServer_id();
            }
            jsonObject.put("role_id", roleId);
            jsonObject.put("server_id", serverId);
            jsonObject.put("event_time", System.currentTimeMillis() / 1000L);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AssistSdkManager.getInstance(activity).reportMethod(activity, "clickPopup", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
