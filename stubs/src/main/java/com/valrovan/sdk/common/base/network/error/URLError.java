// Stand-in for the relocated NoHttp-style HTTP library that applog (com.valrovan.sdk.common.applog) is
// written against; no registry serves it. A small working replacement: the members applog calls, handing
// the requests on to the relocated OkHttp through OkHttpNetworkExecutor.
package com.valrovan.sdk.common.base.network.error;

/** The url is not valid. */
public class URLError extends Exception {
    public URLError(Throwable cause) {
        super(cause);
    }
}
