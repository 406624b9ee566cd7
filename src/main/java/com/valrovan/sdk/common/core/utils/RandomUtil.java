package com.valrovan.sdk.common.core.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 随机字符串工具
 */
public class RandomUtil {

    private static final String NUM_SMALL_LETTER = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new SecureRandom();

    /**
     * 生成由数字和小写字母组成的随机字符串
     *
     * @param length 长度，小于 1 时返回 ""
     */
    public static String getNumSmallLetter(int length) {
        if (length < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(NUM_SMALL_LETTER.charAt(RANDOM.nextInt(NUM_SMALL_LETTER.length())));
        }
        return sb.toString();
    }
}
