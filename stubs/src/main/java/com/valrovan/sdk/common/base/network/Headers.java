// Stand-in for the relocated NoHttp-style HTTP library that applog (com.valrovan.sdk.common.applog) is
// written against; no registry serves it. A small working replacement: the members applog calls, handing
// the requests on to the relocated OkHttp through OkHttpNetworkExecutor.
package com.valrovan.sdk.common.base.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The status code and headers of a reply, header names as the server sent them. */
public class Headers {
    private final Map<String, List<String>> mHeaders = new LinkedHashMap<>();
    private int mResponseCode;

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public void add(String name, String value) {
        List<String> values = mHeaders.get(name);
        if (values == null) {
            values = new ArrayList<>();
            mHeaders.put(name, values);
        }
        values.add(value);
    }

    /** The Content-Type header (any letter case), or "" when absent. */
    public String getContentType() {
        for (Map.Entry<String, List<String>> entry : mHeaders.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return "";
    }

    /** One entry per header name; several values of a name are joined by ", ". */
    public Map<String, String> toRequestHeaders() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : mHeaders.entrySet()) {
            StringBuilder sb = new StringBuilder();
            for (String value : entry.getValue()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(value);
            }
            map.put(entry.getKey(), sb.toString());
        }
        return map;
    }

    @Override
    public String toString() {
        return mResponseCode + " " + mHeaders;
    }
}
