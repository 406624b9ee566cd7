package com.valrovan.sdk.deviceinfo.permission;

/**
 * Permission check for the deviceinfo utils, handed on to the platform as the support library's.
 */
public class ContextCompat extends android.support.v4.content.ContextCompat {
}
