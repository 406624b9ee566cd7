/*
 * Holds one bridge call parsed from the page's JSON: funcName becomes method, callbackName becomes
 * callbackId, and params stays a JSONObject. fromJson swallows parse errors, and toJson writes the
 * keys method, params and callbackId rather than the ones fromJson reads.
 */
package com.valrovan.sdk.notifications.webview.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class JsMessage {

    /**
     * Starts as an empty string so getMethod is never null, even when parsing fails; params and
     * callbackId stay null in that case.
     */
    private String method = "";//方法名
    private JSONObject params;//本地方法参数
    private String callbackId;//执行完本地方法后需要回调执行前端的方法id

    public String getMethod() {
        return method;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public static JsMessage fromJson(String jsonString) {
        JsMessage jsMessage = new JsMessage();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsMessage.callbackId = jsonObject.optString("callbackName");
            jsMessage.method = jsonObject.optString("funcName");
            // optJSONObject gives null when params is missing or is not an object.
            jsMessage.params = jsonObject.optJSONObject("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsMessage;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", method);
            // Under org.json, putting a null value removes the key, so a null params or callbackId
            // is left out of the output.
            jsonObject.put("params", params);
            jsonObject.put("callbackId", callbackId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public String toString() {
        return "JsMessage{" +
                "method='" + method + '\'' +
                ", params=" + params +
                ", callbackId='" + callbackId + '\'' +
                '}';
    }
}
