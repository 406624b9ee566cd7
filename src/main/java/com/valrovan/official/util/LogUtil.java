package com.valrovan.official.util;

/**
 * Log helpers: the fusion layer's LogUtil, with its Info, Network and Data channels (e.g.
 * LogUtil.Info.i(tag, msg)).
 */
public class LogUtil extends com.valrovan.sdk.util.LogUtil {
}
