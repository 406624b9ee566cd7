// Stand-in for the relocated NoHttp-style HTTP library that applog (com.valrovan.sdk.common.applog) is
// written against; no registry serves it. A small working replacement: the members applog calls, handing
// the requests on to the relocated OkHttp through OkHttpNetworkExecutor.
package com.valrovan.sdk.common.base.network;

import android.content.Context;

/** Timeouts (ms), the executor and the number of retries after a transport failure. */
public class InitializationConfig {
    private final Context mContext;
    private final int mConnectTimeout;
    private final int mReadTimeout;
    private final NetworkExecutor mNetworkExecutor;
    private final int mRetry;

    private InitializationConfig(Builder builder) {
        mContext = builder.mContext;
        mConnectTimeout = builder.mConnectTimeout;
        mReadTimeout = builder.mReadTimeout;
        mNetworkExecutor = builder.mNetworkExecutor;
        mRetry = builder.mRetry;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return mContext;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public NetworkExecutor getNetworkExecutor() {
        return mNetworkExecutor;
    }

    public int getRetry() {
        return mRetry;
    }

    public static final class Builder {
        private final Context mContext;
        private int mConnectTimeout = 10000;
        private int mReadTimeout = 10000;
        private NetworkExecutor mNetworkExecutor;
        private int mRetry;

        private Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder connectionTimeout(int timeout) {
            mConnectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            mReadTimeout = timeout;
            return this;
        }

        public Builder networkExecutor(NetworkExecutor executor) {
            mNetworkExecutor = executor;
            return this;
        }

        public Builder retry(int retry) {
            mRetry = retry;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
