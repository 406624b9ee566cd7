/*
 * Returns true only for hours 8 through 21, since 7 and 22 both fail the strict comparisons.
 */
package com.valrovan.sdk.util;

import java.util.Calendar;

public class DateUtil {

    public static boolean isEffectiveDate(Calendar nowTime) {

        if (7 <  nowTime.get(Calendar.HOUR_OF_DAY) && 22 > nowTime.get(Calendar.HOUR_OF_DAY)) {
            return true;
        } else {
            return false;
        }
    }

}
