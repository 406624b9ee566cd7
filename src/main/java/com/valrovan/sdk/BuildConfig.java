package com.valrovan.sdk;

/** The SDK's build flags, which LogUtil reads by name (Android's build generates this class for a library). */
public final class BuildConfig {
    public static final boolean NETWORK_DEBUG = true;
    public static final boolean INFO_DEBUG = true;
    public static final boolean DATA_DEBUG = false;
}
