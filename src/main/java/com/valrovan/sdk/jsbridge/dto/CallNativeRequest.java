/*
 * Holds one request to call a native API: the function name, its string arguments and the name of
 * the callback function. It is a plain mutable bean with no checks, so any field may be null.
 */
package com.valrovan.sdk.jsbridge.dto;

/**
 * native API 请求参数结构
 */
public class CallNativeRequest {

    private String funcName;
    private String[] params;
    private String callbackFunc;

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String[] getParams() {
        return params;
    }

    public void setParams(String[] params) {
        this.params = params;
    }

    public String getCallbackFunc() {
        return callbackFunc;
    }

    public void setCallbackFunc(String callbackFunc) {
        this.callbackFunc = callbackFunc;
    }
}
