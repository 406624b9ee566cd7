/*
 * Outcome of one request: success flag, response headers, parsed data, a code, a message and a
 * request id. Apart from the cache flag, which DefaultResponseListener sets later, every field is
 * fixed in the constructor.
 */
package com.valrovan.sdk.common.applog.network.http;

import com.valrovan.sdk.common.base.network.Headers;

public class Result<T> {

    private boolean isSucceed; // 接口返回结果判断是否成功
    private boolean isFromCache;

    private Headers mHeaders;
    private T mData;
    private int mCode; // 业务码或http状态码，请求失败时为-1
    private String mMessage; // respond mMessage error

    /**
     * Comes from the response body, from the Ln-Request-Id header, or from the what number as text
     * for transport failures, depending on where the Result was built.
     */
    private String mRequestId;

    public Result(boolean isSucceed, Headers headers, T data, int code, String message, String ln_request_id) {
        this.isSucceed = isSucceed;
        mHeaders = headers;
        mData = data;
        mCode = code;
        mMessage = message;
        mRequestId = ln_request_id;
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    public void setFromCache(boolean fromCache) {
        isFromCache = fromCache;
    }

    public boolean isFromCache() {
        return isFromCache;
    }

    public Headers headers() {
        return mHeaders;
    }

    public T getData() {
        return mData;
    }

    public int code() {
        return mCode;
    }

    /**
     * Also holds the message on success, such as the server's msg or its default.
     */
    public String error() {
        return mMessage;
    }

    public String getRequestId() {
        return mRequestId;
    }

    @Override
    public String toString() {
        return "Result{" +
                "isSucceed=" + isSucceed +
                ", isFromCache=" + isFromCache +
                ", mHeaders=" + mHeaders +
                ", mData=" + mData +
                ", mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                ", mRequestId='" + mRequestId + '\'' +
                '}';
    }
}
