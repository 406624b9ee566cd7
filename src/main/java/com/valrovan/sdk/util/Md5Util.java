package com.valrovan.sdk.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * MD5工具类
 *
 */
public class Md5Util {

    private static ReentrantLock reentrantLock = new ReentrantLock(false);

    private static MessageDigest md5 = null;

    static {
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String getMd5(String string) {
        if (string == null) {
            return null;
        }

        String hashStr = null;
        try {
            reentrantLock.lockInterruptibly();

            md5.update(string.getBytes("UTF-8"));
            hashStr = Md5Util.bufferToHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            try {

                if (reentrantLock.isHeldByCurrentThread()) {
                    reentrantLock.unlock();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return hashStr;
    }

    public static String getMd5(byte[] data) {
        if (data == null) {
            return null;
        }
        String hashStr = null;
        try {
            reentrantLock.lockInterruptibly();

            md5.update(data);
            hashStr = bufferToHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            try {

                if (reentrantLock.isHeldByCurrentThread()) {
                    reentrantLock.unlock();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return hashStr;
    }

    public static String getMd5(File file) {

        String hashStr = null;
        try {
            reentrantLock.lockInterruptibly();

            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
            int sliceLen = 10 * 1024 * 1024;
            byte[] slice = new byte[sliceLen];
            int len;
            try {
                while ((len = randomAccessFile.read(slice)) != -1) {
                    md5.update(slice, 0, len);
                }
            } catch (Exception e) {
                md5.reset();
                throw e;
            } finally {
                randomAccessFile.close();
            }

            hashStr = bufferToHex(md5.digest());

            return hashStr;

        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            try {

                if (reentrantLock.isHeldByCurrentThread()) {
                    reentrantLock.unlock();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    public static boolean checkMd5(File file, String md5Desc) {
        if (md5Desc == null) {
            return false;
        }

        String md5 = getMd5(file);
        boolean result = md5Desc.equalsIgnoreCase(md5);

        return result;
    }

    private static String bufferToHex(byte bytes[]) {
        StringBuffer md5Buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                md5Buffer.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            } else {
                md5Buffer.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return md5Buffer.toString().toLowerCase();
    }
}
