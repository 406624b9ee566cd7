package com.valrovan.official.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 helpers. encodeLines is the fusion layer's (com.valrovan.sdk.util.Base64Coder, which
 * cannot be extended: private constructor); decodeString is added here.
 */
public final class Base64Coder {

    private Base64Coder() {
    }

    /** MIME-style Base64 with a line break every 76 characters; "" for null. */
    public static String encodeLines(byte[] data) {
        return com.valrovan.sdk.util.Base64Coder.encodeLines(data);
    }

    /**
     * Decodes Base64 text (line breaks allowed) into a UTF-8 string; null for null.
     *
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static String decodeString(String s) {
        if (s == null) {
            return null;
        }
        byte[] bytes = Base64.decode(s, Base64.DEFAULT);
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }
}
