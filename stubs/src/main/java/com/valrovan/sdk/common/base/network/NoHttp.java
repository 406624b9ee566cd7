// Stand-in for the relocated NoHttp-style HTTP library that applog (com.valrovan.sdk.common.applog) is
// written against; no registry serves it. A small working replacement: the members applog calls, handing
// the requests on to the relocated OkHttp through OkHttpNetworkExecutor.
package com.valrovan.sdk.common.base.network;

import com.valrovan.sdk.common.base.network.rest.RequestQueue;

/** The process-wide configuration and request queue. */
public class NoHttp {
    private static volatile InitializationConfig sConfig;
    private static RequestQueue sRequestQueue;

    private NoHttp() {
    }

    public static void initialize(InitializationConfig config) {
        sConfig = config;
    }

    /** The configuration given to initialize, or null before it; read when each request runs. */
    public static InitializationConfig getInitializeConfig() {
        return sConfig;
    }

    public static synchronized RequestQueue getRequestQueueInstance() {
        if (sRequestQueue == null) {
            sRequestQueue = new RequestQueue(3);
        }
        return sRequestQueue;
    }
}
