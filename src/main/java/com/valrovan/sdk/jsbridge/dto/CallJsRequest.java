package com.valrovan.sdk.jsbridge.dto;

/**
 * Native → page message. LnJsWebView serialises it with Gson and hands it to the page's
 * {@code shareCallBack(...)}, so the field names are the JSON keys the page reads:
 * {@code {"status":0,"funcName":"<callback name>","params":["..."]}}.
 */
public class CallJsRequest {

    /** Result status chosen by the native handler (CallJsHandler.postCallback). */
    private int status;
    /** Name of the page-side callback (the callbackFunc of the CallNativeRequest that started it). */
    private String funcName;
    /** Positional results; a varargs call with no values gives an empty array. */
    private String[] params;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public void setParams(String[] params) {
        this.params = params;
    }
}
