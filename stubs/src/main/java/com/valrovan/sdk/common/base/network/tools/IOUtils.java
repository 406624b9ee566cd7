// Stand-in for the relocated NoHttp-style HTTP library that applog (com.valrovan.sdk.common.applog) is
// written against; no registry serves it. A small working replacement: the members applog calls, handing
// the requests on to the relocated OkHttp through OkHttpNetworkExecutor.
package com.valrovan.sdk.common.base.network.tools;

import java.nio.charset.Charset;

/** Byte helpers. */
public class IOUtils {

    private IOUtils() {
    }

    /** The bytes decoded in charset; UTF-8 when charset is empty or unknown. */
    public static String toString(byte[] data, String charset) {
        Charset cs = Charset.forName("UTF-8");
        try {
            if (charset != null && !charset.isEmpty()) {
                cs = Charset.forName(charset);
            }
        } catch (Exception e) {
            // unknown charset: keep UTF-8
        }
        return new String(data, cs);
    }
}
