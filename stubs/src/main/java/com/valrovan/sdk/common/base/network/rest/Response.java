// Stand-in for the relocated NoHttp-style HTTP library that applog (com.valrovan.sdk.common.applog) is
// written against; no registry serves it. A small working replacement: the members applog calls, handing
// the requests on to the relocated OkHttp through OkHttpNetworkExecutor.
package com.valrovan.sdk.common.base.network.rest;

import com.valrovan.sdk.common.base.network.Headers;

/** The outcome of a request: the parsed result, or the exception that stopped it. */
public class Response<T> {
    private final T mResult;
    private final Headers mHeaders;
    private final Exception mException;

    Response(T result, Headers headers, Exception exception) {
        mResult = result;
        mHeaders = headers;
        mException = exception;
    }

    public T get() {
        return mResult;
    }

    /** Always false: replies are not cached. */
    public boolean isFromCache() {
        return false;
    }

    public Exception getException() {
        return mException;
    }

    public Headers getHeaders() {
        return mHeaders;
    }
}
