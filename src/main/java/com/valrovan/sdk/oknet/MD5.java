/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as a 32-character uppercase hex
 * string. If the MD5 algorithm is unavailable it returns an empty string instead.
 */
package com.valrovan.sdk.oknet;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static String toMD5(String str) {
        StringBuffer stringBuffer= new StringBuffer();
        try {
            MessageDigest md5= MessageDigest.getInstance("MD5");
            try {
                md5.update(str.getBytes("UTF-8"));//选择UTF-8编码方式
            } catch (UnsupportedEncodingException e) {
                // If encoding fails nothing is fed in, and the result is the digest of empty
                // input.
                e.printStackTrace();
            }
            byte[] array = md5.digest();
            for (int i = 0; i < array.length; i++) {
                // Maps the signed byte to 0 to 255, so -1 becomes 255, written "ff".
                int temp = array[i] < 0 ? array[i] + 256:array[i];
                // Pads single-digit values so each byte gives two characters: 10 becomes "0a".
                if (temp<16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(temp));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString().toUpperCase();
    }
}
