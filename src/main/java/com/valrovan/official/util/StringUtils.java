package com.valrovan.official.util;

/**
 * String helpers. isEmpty and isBlank are the fusion layer's (com.valrovan.sdk.util.StringUtils,
 * which cannot be extended: private constructor); charImplode is added here.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** null or length 0. */
    public static boolean isEmpty(CharSequence str) {
        return com.valrovan.sdk.util.StringUtils.isEmpty(str);
    }

    /** null, length 0 or whitespace only. */
    public static boolean isBlank(CharSequence str) {
        return com.valrovan.sdk.util.StringUtils.isBlank(str);
    }

    /**
     * Joins the numbers in decimal with "," between them: {1, 2} gives "1,2", an empty array "",
     * null gives "". It deliberately does NOT turn the numbers into characters (the project decodes
     * none of the strings its code keeps as number arrays), so values built with it are these
     * number lists.
     */
    public static String charImplode(int[] codes) {
        if (codes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(codes[i]);
        }
        return sb.toString();
    }
}
