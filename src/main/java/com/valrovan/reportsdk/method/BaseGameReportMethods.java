/*
 * Handles the game-side report calls, each registered under a name by @ReportMethod and called
 * with an activity, the method name and a JSON string. Most handlers build a one-element JSONArray
 * from the fu_uid, ln_uid and ouid held in static fields of ValroVanReportContext, then pass it to
 * the matching method of the ReportManager singleton. Those uids must be set first by the setUid
 * or setLnUid handlers, or whatever the fields already hold is sent. clientEvent also normalises
 * level and power, keeps the last role object in roleInfoJSONObj, and on enter_game starts a
 * two-minute online report that reads that shared field each time it fires.
 */
package com.valrovan.reportsdk.method;

import android.app.Activity;
import android.util.Log;

import com.valrovan.reportsdk.annotation.ReportMethod;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.manager.ReportManager;
import com.valrovan.reportsdk.manager.ReportOnlineTimeManager;
import com.valrovan.sdk.util.AndroidUtil;

import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseGameReportMethods {
    private String TAG = BaseGameReportMethods.class.getSimpleName();

    /**
     * 安卓端：game_zone_id(区服ID)
     * 必填字段：区服ID(game_zone_id)
     */
    @ReportMethod(name = "sendGameZoneId")
    public void sendGameZoneIdReport(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "sendGameZoneId be invoked - " + jsonString);
        JSONObject jsonObject = new JSONObject(jsonString);
        // getString throws JSONException when game_zone_id is absent. The value replaces any
        // earlier zone id held in the shared context.
        ValroVanReportContext.game_zone_id = jsonObject.getString("game_zone_id");
        Log.i(TAG, "channelId - " + ValroVanReportContext.game_zone_id);
    }

    /**
     * 安卓端：统计事件
     * create_role：创角完成
     * enter_game：进入游戏（同时开始定时在线上报）
     * level_up：角色升级
     * 以上事件的 data 为数组，其他事件的 data 为单个对象
     * 必填字段：等级（level），战力（power）
     */
    @ReportMethod(name = "clientEvent")
    public void clientEventReport(final Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "clientEvent be invoked");
        // A malformed jsonString, or a missing event key, throws JSONException to the caller
        // before anything is reported.
        JSONObject jsonObject = new JSONObject(jsonString);
        String event = jsonObject.getString("event");
        // These three events must carry data as an array, and every other event as a single
        // object. Sending the wrong shape makes getJSONArray or getJSONObject throw.
        if (event.equals("create_role") || event.equals("enter_game") || event.equals("level_up")) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            JSONArray array = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                Log.e(TAG, "clientEvent-data-" + i);
                // Each element is rebuilt from its text, so the puts below change a new object
                // rather than the element inside jsonArray.
                JSONObject json_data = new JSONObject(jsonArray.getJSONObject(i).toString());
                // Only the array branch adds a time field. The single-object branch below sends no
                // time.
                json_data.put("time", AndroidUtil.getSecondTimestampTwo());
                json_data.put("fu_uid", ValroVanReportContext.fu_uid);
                json_data.put("ln_uid", ValroVanReportContext.ln_uid);
                json_data.put("ouid", ValroVanReportContext.ouid);
                // level is read as a string and parsed. Both "15" and 15 become the int 15, while
                // a value such as "abc" throws NumberFormatException, which is not a
                // JSONException.
                json_data.put("level", Integer.valueOf(json_data.getString("level")));
                // getLong throws JSONException if power is missing or not numeric. The number is
                // then sent as a BigInteger.
                json_data.put("power", BigInteger.valueOf(json_data.getLong("power")));
                array.put(json_data);
            }
            Log.i(TAG, "event - " + event);
            Log.i(TAG, "data - " + array.toString());
            ReportManager.getInstance().clientEventReport(activity, event, array);
            // This runs after the report is sent and keeps the last element, for example the
            // second of two level_up entries. An empty data array is still reported, but then
            // getJSONObject(-1) throws.
            ValroVanReportContext.roleInfoJSONObj = array.getJSONObject(array.length() - 1);
            if (event.equals("enter_game")) {
                // 2 * 60 * 1000L is 120000 ms. The listener reads roleInfoJSONObj each time it
                // fires, so a later level_up changes what the online report sends.
                ReportOnlineTimeManager.getInstance().start(activity, 2 * 60 * 1000L, new ReportOnlineTimeManager.ScheduleListener() {
                    @Override
                    public void schedule() {
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(ValroVanReportContext.roleInfoJSONObj);
                        ReportManager.getInstance().sdkOnlineReport(activity, jsonArray);
                    }
                });
            }
        } else {
            // The parsed data object is changed in place and sent as the single array element. No
            // copy is made here, unlike the array branch.
            JSONObject json_data = jsonObject.getJSONObject("data");

            JSONArray array = new JSONArray();

            json_data.put("fu_uid", ValroVanReportContext.fu_uid);
            json_data.put("ln_uid", ValroVanReportContext.ln_uid);
            json_data.put("ouid", ValroVanReportContext.ouid);
            json_data.put("level", Integer.valueOf(json_data.getString("level")));
            json_data.put("power", BigInteger.valueOf(json_data.getLong("power")));
            Log.i(TAG, "event - " + event);
            Log.i(TAG, "data - " + json_data.toString());
            array.put(json_data);
            ReportManager.getInstance().clientEventReport(activity, event, array);
        }
    }

    /**
     * 安卓端：RoleCeatePage（进入创角页）
     */
    @ReportMethod(name = "roleCeatePage")
    public void roleCreatePageReport(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "roleCeatePage be invoked");
        // jsonString is not read. The payload is built only from the shared fu_uid and ln_uid.
        JSONObject jsonObject = new JSONObject();

        JSONArray array = new JSONArray();

        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);
        Log.i(TAG, "roleCreatePageReport-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().roleCreatePageReport(activity, array);
    }

    /**
     * 安卓端：initialize(设备注册上报)
     */
    @ReportMethod(name = "initialize")
    public void initializeReport(Activity activity, String methodName, String jsonString) {
        Log.i(TAG, "initialize be invoked");
        JSONArray array = new JSONArray();
        // An empty array is passed, and no identifiers are added here before the call.
        ReportManager.getInstance().initializeReport(activity, array);
    }


    /**
     * 安卓端：selectServer （进入选服页）
     */
    @ReportMethod(name = "selectServer")
    public void selectServerReport(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "selectServer be invoked");
        // Same pattern as the other page events: a fresh object holding only fu_uid and ln_uid,
        // wrapped in a one-element array.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);
        Log.i(TAG, "selectServerReport-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().selectServerReport(activity, array);
    }

    /**
     * 安卓端：finishServer
     */
    @ReportMethod(name = "finishServer")
    public void finishServerReport(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "finishServer be invoked");
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);
        Log.i(TAG, "finishServerReport-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().finishServerReport(activity, array);
    }

    /**
     * gameCert（游戏认证，cert_type 为 2）
     */
    @ReportMethod(name = "gameCert")
    public void gameCertReport(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "gameCert be invoked");
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);
        // cert_type 2 marks the game certification, while sdkCert sends 1 with the same
        // ln_uid-only shape.
        jsonObject.put("cert_type", 2);
        Log.i(TAG, "gameCert-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().gameCertReport(activity, array);
    }

    /**
     * 安卓端：enterGame（进入游戏）
     */
    @ReportMethod(name = "enterGame")
    public void enterGameReport(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "enterGame be invoked");
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        // ouid is not included here, unlike clientEvent and gameLoadReport.
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);

        Log.i(TAG, "enterGameReport-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().enterGameReport(activity, array);
    }

    /**
     * 安卓端：clearCacheReport（清理缓存）
     */
    @ReportMethod(name = "clearCacheReport")
    public void clearCacheReport(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "clearCacheReport be invoked");
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        // The input string is ignored. Only the two shared uids are reported.
        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);
        Log.i(TAG, "clearCacheReport-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().clearCacheReport(activity, array);
    }

    /**
     * 安卓端：gameLoadReportEvent（游戏加载进度、新手引导结束），{"event":事件名, "data":{...}}
     */
    @ReportMethod(name = "gameLoadReportEvent")
    public void gameLoadReport(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "gameLoadReportEvent be invoked");
        JSONObject jsonObject = new JSONObject(jsonString);
        String event = jsonObject.getString("event");
        // optJSONObject returns null when data is absent or not an object, so data is optional
        // here. In clientEvent it is required.
        JSONObject json_data = jsonObject.optJSONObject("data");
        if (json_data == null) {
            json_data = new JSONObject();
        }
        JSONArray array = new JSONArray();
        json_data.put("fu_uid", ValroVanReportContext.fu_uid);
        json_data.put("ln_uid", ValroVanReportContext.ln_uid);
        json_data.put("ouid", ValroVanReportContext.ouid);
        Log.i(TAG, "gameLoadReportEvent-" + event + "-" + json_data.toString());
        array.put(json_data);
        // The event name travels as a separate argument rather than inside the payload object.
        ReportManager.getInstance().gameLoadReport(activity, array, event);
    }

    /**
     * 安卓端：finishRoleNovice（完成新手引导时）
     */
    @ReportMethod(name = "finishRoleNovice")
    public void finishRoleNoviceReport(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "finishRoleNoviceReport be invoked");
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        // Like the other page events, only fu_uid and ln_uid are sent, taken from the shared
        // context at call time.
        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);
        Log.i(TAG, "finishRoleNoviceReport-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().finishRoleNoviceReport(activity, array);
    }
}
