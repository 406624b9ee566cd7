/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string if the
 * runtime has no MD5 provider.
 */
package com.valrovan.sdk.notifications.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String s) {
        byte[] hash;
        try {
            // Hashes the string's bytes in the platform default charset.
            hash = MessageDigest.getInstance("MD5").digest(s.getBytes());
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            int i = (b & 0xFF);
            // Pads values below 16, so byte 0x0A becomes "0a" and every byte keeps two characters.
            if (i < 0x10) hex.append('0');
            hex.append(Integer.toHexString(i));
        }
        return hex.toString();
    }
}
