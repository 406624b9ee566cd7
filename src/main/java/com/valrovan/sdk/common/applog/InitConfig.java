/*
 * Holds the settings that LNAppLogSDK.init needs to start reporting: the server url, two timeouts,
 * app and game ids, campaign, package version, a device uuid and a debug flag. A Builder collects
 * the values through chained setters. build() then copies them into a new InitConfig, which
 * exposes them only through getters, so later builder calls do not change a config that was
 * already built. Nothing is validated, and any setter left uncalled leaves its field as 0, null or
 * false.
 */
package com.valrovan.sdk.common.applog;

import android.content.Context;

public final class InitConfig {

    private Context context;
    private int connectTimeout;
    private String url;
    private int readTimeout;
    private int appId;
    private int gameId;
    private String campaign;
    private int packageVersion;
    private String uuid;
    private boolean debug;

    /**
     * Copies every builder field at construction time, so later changes to the builder never reach
     * this instance.
     */
    private InitConfig(Builder builder) {
        this.context = builder.context;
        this.connectTimeout = builder.connectTimeout;
        this.url = builder.url;
        this.readTimeout = builder.readTimeout;
        this.appId = builder.appId;
        this.gameId = builder.gameId;
        this.campaign = builder.campaign;
        this.packageVersion = builder.packageVersion;
        this.uuid = builder.uuid;
        this.debug = builder.debug;
    }

    public Context getContext() {
        return context;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getUrl() {
        return url;
    }

    public int getAppId() {
        return appId;
    }

    public int getGameId() {
        return gameId;
    }

    public String getCampaign() {
        return campaign;
    }

    public int getPackageVersion() {
        return packageVersion;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Shortcut for new Builder(context). The context must not be null, because the builder calls
     * getApplicationContext on it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final Context context;
        private int connectTimeout;
        private String url;
        private int readTimeout;
        private int appId;
        private int gameId;
        private String campaign;
        private int packageVersion;
        private String uuid;
        private boolean debug;

        public Builder(Context context) {
            // Keeps the application context rather than the one passed in, so a builder made from
            // an Activity does not hold on to that Activity. A null context throws
            // NullPointerException here.
            this.context = context.getApplicationContext();
        }

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder appId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder gameId(int gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder campaign(String campaign) {
            this.campaign = campaign;
            return this;
        }

        public Builder packageVersion(int packageVersion) {
            this.packageVersion = packageVersion;
            return this;
        }

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Can be called more than once; each call returns a separate snapshot of the builder's
         * current values.
         */
        public InitConfig build() {
            return new InitConfig(this);
        }
    }

}
