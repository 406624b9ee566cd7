// Stand-in for the relocated NoHttp-style HTTP library that applog (com.valrovan.sdk.common.applog) is
// written against; no registry serves it. A small working replacement: the members applog calls, handing
// the requests on to the relocated OkHttp through OkHttpNetworkExecutor.
package com.valrovan.sdk.common.base.network.rest;

import com.valrovan.sdk.common.base.network.Headers;
import com.valrovan.sdk.common.base.network.RequestMethod;
import com.valrovan.sdk.common.base.network.tools.MultiValueMap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: url, method, headers and parameters (sent as a form). The queue calls onPreExecute on its
 * worker thread right before sending, then parseResponse with the reply.
 */
public abstract class Request<T> {
    private final String mUrl;
    private final RequestMethod mRequestMethod;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final MultiValueMap<String, Object> mParams = new MultiValueMap<>();
    private volatile Object mCancelSign;
    private volatile boolean mCanceled;

    public Request(String url, RequestMethod requestMethod) {
        mUrl = url;
        mRequestMethod = requestMethod;
    }

    /** Sets a parameter, replacing any earlier value of the key. */
    public void set(String key, String value) {
        mParams.set(key, value);
    }

    public void setHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public void setCancelSign(Object sign) {
        mCancelSign = sign;
    }

    public MultiValueMap<String, Object> getParamKeyValues() {
        return mParams;
    }

    public void onPreExecute() {
    }

    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;

    public String url() {
        return mUrl;
    }

    public RequestMethod getRequestMethod() {
        return mRequestMethod;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    Object getCancelSign() {
        return mCancelSign;
    }

    void cancel() {
        mCanceled = true;
    }

    boolean isCanceled() {
        return mCanceled;
    }
}
