package com.valrovan.sdk.util;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.exception.HttpAccessException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES对称加密,解决128位，使用CBC模式，使用自定义密码，没有填充的加密处理
 *
 */
public class MCrypt {

    private static IvParameterSpec ivspec;//随机生成16位字符串
    private static SecretKeySpec keyspec; // 暂定16字节

    private static Cipher cipher;


    //key
    private static final String secretKey = "YOUR_AES_KEY_16B";

    private static final String HEX = "0123456789ABCDEF";

    public static synchronized String encrypt(String text) throws HttpAccessException {
        try {
            if (text == null || text.length() == 0) {
                throw new HttpAccessException(-301, Constant.Message.MCRYPT_NULL_ERROR);
            }

            String iv = StringUtils.getCharAndNumr(16);//构造一个16位的随机字符串。

            ivspec = new IvParameterSpec(iv.getBytes());//CBC模式，需要一个向量iv，可增加加密算法的强度

            keyspec = new SecretKeySpec(secretKey.getBytes(), "AES");

            cipher = Cipher.getInstance("AES/CBC/NoPadding");//CBC模式，NoPadding填充，明文由padString补空格
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

            byte[] encrypted = cipher.doFinal(padString(text).getBytes());//加密处理，

            return iv + bytesToHex(encrypted);

        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpAccessException(-301, Constant.Message.MCRYPT_ENCRYPT_ERROR ,e);
        }
    }

    public static synchronized String decrypt(String code) throws HttpAccessException {
        String iv = "";
        if (code == null || code.length() == 0) {
            throw new HttpAccessException(-301, Constant.Message.MCRYPT_NULL_ERROR);
        }
        try {
            // 获取前16位字符串做为向量
            iv = code.substring(0, 16);

            code = code.substring(16);

            ivspec = new IvParameterSpec(iv.getBytes());

            keyspec = new SecretKeySpec(secretKey.getBytes(), "AES");

            cipher = Cipher.getInstance("AES/CBC/NoPadding");//使用CBC模式，需要一个向量iv，可增加加密算法的强度
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

            byte[] decrypted = cipher.doFinal(hexToBytes(code));

            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpAccessException(-301, Constant.Message.MCRYPT_DECRYPT_ERROR ,iv + code , e);
        }
    }

    private static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }

        int len = data.length;
        String str = "";
        for (int i = 0; i < len; i++) {
            if ((data[i] & 0xFF) < 16) {
                str = str + "0" + Integer.toHexString(data[i] & 0xFF);
            } else {
                str = str + Integer.toHexString(data[i] & 0xFF);
            }
        }
        return str;
    }

    private static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        } else if (str.length() < 2) {
            return null;
        } else {
            int len = str.length() / 2;
            byte[] buffer = new byte[len];
            for (int i = 0; i < len; i++) {
                buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
            }
            return buffer;
        }
    }

    private static String padString(String source) {
        int paddingChar = 16 - source.getBytes().length%16;
        for (int i = 0; i < paddingChar; i++) {
            source += " ";
        }
        return source;
    }

}
