/*
 * Process-wide entry point to the NoHttp request queue. init configures NoHttp with the given
 * timeouts, an OkHttp executor and three retries. request adds an AbstractRequest to the queue,
 * wrapped in a DefaultResponseListener that delivers its Result to the callback. The queue is
 * fetched once, when the singleton is constructed.
 */
package com.valrovan.sdk.common.applog.network.http;

import android.content.Context;

import com.valrovan.sdk.common.applog.InitConfig;
import com.valrovan.sdk.common.base.network.InitializationConfig;
import com.valrovan.sdk.common.base.network.NoHttp;
import com.valrovan.sdk.common.base.network.rest.RequestQueue;
import com.valrovan.sdk.common.okhttp.OkHttpNetworkExecutor;

public class HttpManager {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile HttpManager INSTANCE;
    private final RequestQueue requestQueue = NoHttp.getRequestQueueInstance();

    public static HttpManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HttpManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpManager();
                }
            }
        }
        return INSTANCE;
    }

    public void init(InitConfig config) {
        NoHttp.initialize(InitializationConfig.newBuilder(config.getContext())
                .connectionTimeout(config.getConnectTimeout())
                .readTimeout(config.getReadTimeout())
                .networkExecutor(new OkHttpNetworkExecutor()) // 使用OkHttp作为Http通道。
                .retry(3)
                .build());
    }


    public <T> void request(Context context, AbstractRequest<T> request, HttpCallback<T> httpCallback) {
        // Uses 0 as the what value, which matches neither group number in NetworkGroupRequest.
        request(0, context, request, httpCallback);
    }

    public <T> void request(int what, Context context, AbstractRequest<T> request, HttpCallback<T> httpCallback) {
        // what travels to the listener, which reuses it in failure results and in cancelBySign.
        requestQueue.add(what, request, new DefaultResponseListener<>(context, httpCallback));
    }

    /**
     * cancel the single request.
     * @param sign sign
     */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    /**
     * cancel the all requests.
     */
    public void cancelAll() {
        requestQueue.cancelAll();
    }

    /**
     * Stop the request queue.
     */
    public void stop() {
        requestQueue.stop();
    }
}
