/*
 * Time helpers: the current Unix time in seconds as a number or a string, formatting of
 * millisecond and second timestamps, a same-day check, and the current date and time as strings at
 * several levels of detail. SimpleDateFormat uses the device's default zone everywhere except
 * isSameDay, which fixes "GMT+8". The now* methods format through android.text.format.Time built
 * with the zone id "GMT+8". Every formatter is created per call, so threads share no formatting
 * state.
 */
package com.valrovan.sdk.common.core.utils;

import android.text.TextUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 时间类
 */
public class TimeUtil {

    /**
     * 获取当前默认时区的短名称（非夏令时）
     */
    public static String getCurrentTimeZone() {
        // false asks for the standard-time name even while daylight saving is in effect. A null
        // name becomes "", so callers never get null.
        String nameWithOffset = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        if (nameWithOffset == null) {
            nameWithOffset = "";
        }
        return nameWithOffset;
    }

    /**
     * 取当前时间unix时间戳
     */
    public static long unixTime() {
        long current = 19970701;
        try {
            // Dividing milliseconds by 1000 drops the fraction, so 1,700,000,000,999 ms gives
            // 1,700,000,000 s. The initial value is returned only if this line throws.
            current = System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("TimeUtil unixTime, " + e.getMessage());
        }
        return current;
    }

    /**
     * 返回当前时间年月日
     */
    public static String nowDay() {
        String day;
        // Time knows no zone named "GMT+8" and falls back to GMT, so this is the UTC date.
        // isSameDay does not use it.
        Time time = new Time("GMT+8");
        time.setToNow();
        day = time.format("%Y-%m-%d");
        return day;
    }


    /**
     * 格式化时间
     */
    public static String formatTime(long time) {
        return formatTime(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 格式化时间
     */
    public static String formatTime(long time, String pattern) {
        // time is in milliseconds since the epoch and is rendered in the default zone and locale.
        // An invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(time);
    }

    public static String dateChange(int now) {
        String ss = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat farmat = new SimpleDateFormat(ss);
        // now is in seconds, and the product is computed as a long, so 1,700,000,000 s becomes
        // 1,700,000,000,000 ms without int overflow.
        Long nowlo = new Long(now);
        Long la = nowlo * 1000;
        String sj = farmat.format(la);
        return sj;

    }

    /*
     * 判断是否是当天*/
    public static boolean isSameDay(int time) {
        boolean issame = false;
        // Zero is treated as no timestamp and is never the same day.
        if (time == 0) {
            return issame;

        } else {
            SimpleDateFormat farmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The given time and the current time are both formatted in this zone, so "same day"
            // means the same calendar date in GMT+8, whatever zone the device uses.
            farmat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // time is in seconds, and casting to long before multiplying avoids int overflow,
            // because 1,700,000,000 × 1000 exceeds Integer.MAX_VALUE.
            String tt = farmat.format((long) time * 1000);
            String back[] = tt.split(" ");
            if (!TextUtils.isEmpty(tt)) {
                // Only the yyyy-MM-dd part before the space is compared.
                if (farmat.format(System.currentTimeMillis()).split(" ")[0].equals(back[0])) {
                    issame = true;
                }
            }
        }
        return issame;
    }

    /**
     * 取当前时间unix时间戳
     */
    public static String unixTimeString() {
        // Gives the same value as unixTime, as decimal text. The initial string is returned only
        // if the call throws.
        String current = "19970701";
        try {
            current = String.valueOf(System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("TimeUtil unixTime, " + e.getMessage());
        }
        return current;
    }

    /**
     * 返回当前时间，以"yyyy-mm-dd-hh-mm-ss"格式
     */
    public static String now() {
        String date;
        // Uses the same Time zone id as nowDay. Unlike nowYYDDMM, every field is joined with
        // hyphens.
        Time time = new Time("GMT+8");
        time.setToNow();
        date = time.format("%Y-%m-%d-%H-%M-%S");
        return date;
    }


    /**
     * 返回当前年月日时分秒
     */
    public static String nowYYDDMM() {
        String date;
        Time time = new Time("GMT+8");
        time.setToNow();
        date = time.format("%Y-%m-%d %H:%M:%S");
        return date;
    }

    /**
     * 返回当前时间，以"yyyy-mm-dd-hh-mm"格式
     */
    public static String nowMinute() {
        String date;
        Time time = new Time("GMT+8");
        time.setToNow();
        date = time.format("%Y-%m-%d-%H-%M");
        return date;
    }

    /**
     * 返回当前时间，以"yyyy-mm-dd-hh"格式
     */
    public static String nowHour() {
        String date;
        Time time = new Time("GMT+8");
        time.setToNow();
        date = time.format("%Y-%m-%d-%H");
        return date;
    }


}
