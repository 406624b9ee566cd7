// Stand-in for the relocated NoHttp-style HTTP library that applog (com.valrovan.sdk.common.applog) is
// written against; no registry serves it. A small working replacement: the members applog calls, handing
// the requests on to the relocated OkHttp through OkHttpNetworkExecutor.
package com.valrovan.sdk.common.base.network.error;

/** Connecting or reading timed out. */
public class TimeoutError extends Exception {
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
