/*
 * Small string helpers: an all-digits check, an 11-digit mobile number check, masking the middle
 * of a mobile number, and an MD5 hex digest that keeps no shared state.
 */
package com.valrovan.sdk.common.core.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 杂乱杂乱
 *
 */
public class MiscUtil {

    /**
     * Matches a 1 followed by exactly ten digits, 11 characters in all, such as "13800138000".
     * matches() requires the whole string to fit.
     */
    private final static String PHONE_NUMBER_REGEX = "1\\d{10}";

    public static boolean isNumeric(String str) {
        // The * quantifier also accepts the empty string, so isNumeric("") is true. A sign or a
        // decimal point makes it false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 判断手机号合法性，目前并没有用在正则验证手机号码格式，主要验证手机号是否为11位数字组成！
     */
    public static boolean isMobileNumber(String mobileNum) {
        Pattern p = Pattern.compile(PHONE_NUMBER_REGEX);
        Matcher m = p.matcher(mobileNum);
        return m.matches();
    }

    public static String mobileEncrypt(String mobile){
        if(mobile.length() != 11){
            return mobile;
        }
        // Keeps the first three and last four digits, so "13812345678" becomes "138****5678". An
        // 11-character string that is not all digits does not match and comes back unchanged.
        return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    public static String getMD5(String text){
        //加密后的字符串
        String encodeStr = "";
        try {
            // Creates a new MessageDigest on every call, so unlike Md5Util no lock is needed. The
            // output is the same 32-character lowercase hex, or "" on failure.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes("UTF-8"));
            byte[] byteArray = messageDigest.digest();

            StringBuilder md5StrBuff = new StringBuilder();
            for (int i = 0; i < byteArray.length; i++) {
                int newInt = 0xFF & byteArray[i];

                if (Integer.toHexString(newInt).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(newInt));
                } else {
                    md5StrBuff.append(Integer.toHexString(newInt));
                }
            }
            encodeStr = md5StrBuff.toString();
            return encodeStr;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

}
