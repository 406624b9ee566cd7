package com.valrovan.official.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers: the fusion layer's DateUtil plus timeMillis2Date.
 */
public class DateUtil extends com.valrovan.sdk.util.DateUtil {

    /** Pattern of {@link #timeMillis2Date(long)}. */
    public static final String PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Milliseconds since the epoch as local date and time "yyyy-MM-dd HH:mm", e.g.
     * "2024-05-01 08:30".
     */
    public static String timeMillis2Date(long timeMillis) {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(timeMillis));
    }
}
