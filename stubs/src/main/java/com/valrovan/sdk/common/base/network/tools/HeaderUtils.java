// Stand-in for the relocated NoHttp-style HTTP library that applog (com.valrovan.sdk.common.applog) is
// written against; no registry serves it. A small working replacement: the members applog calls, handing
// the requests on to the relocated OkHttp through OkHttpNetworkExecutor.
package com.valrovan.sdk.common.base.network.tools;

/** Reads parameters out of header values. */
public class HeaderUtils {

    private HeaderUtils() {
    }

    /**
     * The value of key in a header such as "text/html; charset=utf-8" (key matched in any letter case,
     * quotes removed), or defaultValue when the header has no such parameter.
     */
    public static String parseHeadValue(String content, String key, String defaultValue) {
        if (content == null || key == null) {
            return defaultValue;
        }
        for (String part : content.split(";")) {
            String item = part.trim();
            int eq = item.indexOf('=');
            if (eq > 0 && item.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String value = item.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return defaultValue;
    }
}
