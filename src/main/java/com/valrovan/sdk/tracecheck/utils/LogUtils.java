package com.valrovan.sdk.tracecheck.utils;

/**
 * 追踪检测工具内部 Log 日志，同 deviceinfo 的 LogUtils
 */
public class LogUtils extends com.valrovan.sdk.deviceinfo.utils.LogUtils {
}
