package com.valrovan.sdk.notifications.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 for the data handed to notification web pages (WebViewPopupDialog puts the scene JSON
 * on the page URL as {@code data=<urlencoded base64>} and answers getData with the same value).
 */
public class Base64CoderUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Base64CoderUtil() {
    }

    /**
     * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks) of the string's UTF-8
     * bytes, so a page can read it back with {@code atob} and a UTF-8 decode. Null gives null.
     */
    public static String encodeString(String s) {
        if (s == null) {
            return null;
        }
        return Base64.encodeToString(s.getBytes(UTF_8), Base64.NO_WRAP);
    }
}
