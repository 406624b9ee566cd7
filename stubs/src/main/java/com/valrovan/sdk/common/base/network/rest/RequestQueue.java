// Stand-in for the relocated NoHttp-style HTTP library that applog (com.valrovan.sdk.common.applog) is
// written against; no registry serves it. A small working replacement: the members applog calls, handing
// the requests on to the relocated OkHttp through OkHttpNetworkExecutor.
package com.valrovan.sdk.common.base.network.rest;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valrovan.sdk.common.base.network.Headers;
import com.valrovan.sdk.common.base.network.InitializationConfig;
import com.valrovan.sdk.common.base.network.NoHttp;
import com.valrovan.sdk.common.base.network.error.NetworkError;
import com.valrovan.sdk.common.base.network.error.TimeoutError;
import com.valrovan.sdk.common.base.network.error.URLError;
import com.valrovan.sdk.common.base.network.error.UnKnownHostError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a few worker threads and reports to the listeners on the main thread. A transport
 * failure is retried as often as the configuration says; a cancelled request reports only onFinish.
 * After stop, new requests are dropped.
 */
public class RequestQueue {
    private static final String TAG = "RequestQueue";

    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Request<?>> mRequests = new CopyOnWriteArrayList<>();
    private volatile boolean mStopped;

    public RequestQueue(int threadPoolSize) {
        mExecutor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (mStopped) {
            Log.w(TAG, "queue stopped, request dropped: " + request.url());
            return;
        }
        mRequests.add(request);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execute(what, request, listener);
            }
        });
    }

    private <T> void execute(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        Headers headers = new Headers();
        T result = null;
        Exception error = null;
        InitializationConfig config = NoHttp.getInitializeConfig();
        try {
            if (config == null || config.getNetworkExecutor() == null) {
                throw new IllegalStateException("NoHttp.initialize has not been called");
            }
            request.onPreExecute();
            byte[] body = null;
            for (int attempt = 0; body == null; attempt++) {
                headers = new Headers();
                try {
                    body = config.getNetworkExecutor().execute(request, config, headers);
                } catch (Exception e) {
                    if (attempt >= config.getRetry() || request.isCanceled()) {
                        throw transportError(e);
                    }
                    Log.w(TAG, "retry " + (attempt + 1) + " of " + request.url() + ": " + e);
                }
            }
            result = request.parseResponse(headers, body);
        } catch (Exception e) {
            error = e;
        }
        mRequests.remove(request);
        final Response<T> response = new Response<>(result, headers, error);
        final boolean succeed = error == null;
        post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    if (succeed) {
                        listener.onSucceed(what, response);
                    } else {
                        listener.onFailed(what, response);
                    }
                }
                listener.onFinish(what);
            }
        });
    }

    private static Exception transportError(Exception e) {
        if (e instanceof UnknownHostException) {
            return new UnKnownHostError(e);
        }
        if (e instanceof SocketTimeoutException) {
            return new TimeoutError(e);
        }
        if (e instanceof MalformedURLException || e instanceof IllegalArgumentException) {
            return new URLError(e);
        }
        if (e instanceof IOException) {
            return new NetworkError(e);
        }
        return e;
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public void cancelBySign(Object sign) {
        for (Request<?> request : mRequests) {
            Object own = request.getCancelSign();
            if (own != null && own.equals(sign)) {
                request.cancel();
            }
        }
    }

    public void cancelAll() {
        for (Request<?> request : mRequests) {
            request.cancel();
        }
    }

    public void stop() {
        mStopped = true;
        cancelAll();
        mExecutor.shutdown();
    }
}
