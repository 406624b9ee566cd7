// Stand-in for the relocated NoHttp-style HTTP library that applog (com.valrovan.sdk.common.applog) is
// written against; no registry serves it. A small working replacement: the members applog calls, handing
// the requests on to the relocated OkHttp through OkHttpNetworkExecutor.
package com.valrovan.sdk.common.base.network;

import com.valrovan.sdk.common.base.network.rest.Request;

/** Carries one request over the wire. */
public interface NetworkExecutor {
    /**
     * Sends the request (its url, method, headers and parameters) and returns the reply's body; the reply's
     * status and headers go into responseHeaders. Transport failures are thrown.
     */
    byte[] execute(Request<?> request, InitializationConfig config, Headers responseHeaders) throws Exception;
}
