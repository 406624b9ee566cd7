package com.valrovan.sdk.tracecheck.bean;

import android.content.Context;

/**
 * LNTraceCheckSDK 的配置，通过 {@link Builder} 创建。
 */
public class Config {

    private final Context context;
    private final boolean debug;
    private final boolean collectionEnabled;
    private final boolean oversea;

    private Config(Builder builder) {
        this.context = builder.context;
        this.debug = builder.debug;
        this.collectionEnabled = builder.collectionEnabled;
        this.oversea = builder.oversea;
    }

    /**
     * The application context of the context given to {@link Builder#with(Context)} (or that
     * context itself when it has none), so the SDK never keeps an Activity alive through its
     * config.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Whether the SDK's debug logging is on.
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Whether trace infos are collected and the float ball is shown.
     */
    public boolean isCollectionEnabled() {
        return collectionEnabled;
    }

    /**
     * Whether the game is an overseas build; the result screen then shows the AF tab in place of
     * the domestic statistics SDK tab.
     */
    public boolean isOversea() {
        return oversea;
    }

    public static class Builder {
        private Context context;
        private boolean debug = false;
        private boolean collectionEnabled = false;
        private boolean oversea = false;

        public Builder with(Context context) {
            if (context != null && context.getApplicationContext() != null) {
                this.context = context.getApplicationContext();
            } else {
                this.context = context;
            }
            return this;
        }

        public Builder isOversea(boolean oversea) {
            this.oversea = oversea;
            return this;
        }

        public Builder isCollectionEnabled(boolean collectionEnabled) {
            this.collectionEnabled = collectionEnabled;
            return this;
        }

        public Builder logDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
