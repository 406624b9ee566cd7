/*
 * Computes lowercase hex MD5 digests of strings, byte arrays and files, and checks a file against
 * an expected digest. The three hash methods share one static MessageDigest and take a single lock
 * around it, acquired interruptibly. Each returns null instead of throwing when anything fails,
 * including an interrupt or a missing MD5 provider. digest() resets the shared instance after each
 * successful hash, and the file path also resets it on failure so that leftover bytes do not reach
 * the next caller. bufferToHex turns the 16 raw digest bytes into 32 hex characters.
 */
package com.valrovan.sdk.common.core.utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * md5摘要工具
 */
public class Md5Util {

    /**
     * Shared by all callers, so it may only be updated or digested while reentrantLock is held,
     * because MessageDigest keeps state between update and digest. It stays null if no MD5
     * provider exists, and then every hash method returns null through its catch block.
     */
    private static MessageDigest md5 = null;

    static {
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String getMd5(String text) {
        if (text == null) {
            return null;
        }
        String reString = null;
        try {
            reentrantLock.lockInterruptibly();
            // Hashes the UTF-8 bytes, so the result does not depend on the platform default
            // charset.
            md5.update(text.getBytes("UTF-8"));
            reString = bufferToHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The lock is not held if lockInterruptibly threw on an interrupt, and unlocking
                // then would throw IllegalMonitorStateException.
                if (reentrantLock.isHeldByCurrentThread()) {
                    reentrantLock.unlock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reString;
    }

    public static String getMd5(byte[] text) {
        if (text == null) {
            return null;
        }
        String reString = null;
        try {
            reentrantLock.lockInterruptibly();
            md5.update(text);
            reString = bufferToHex(md5.digest());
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
        return reString;
    }

    /**
     * Declared after the static block but still initialized during class loading, before any
     * method can run. The lock is non-fair, so waiting threads are not served in arrival order.
     */
    private static ReentrantLock reentrantLock = new ReentrantLock(false);

    public static String getMd5(File fileName) {
        String reString;
        RandomAccessFile rFile = null;
        try {
            reentrantLock.lockInterruptibly();
            rFile = new RandomAccessFile(fileName, "r");
            // A 10 MiB read buffer (1024 × 10240 = 10,485,760 bytes) is allocated on every call,
            // and the file reaches the digest in chunks of at most this size.
            byte[] buffer = new byte[1024 * 10240];

            int len;
            while ((len = rFile.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            reString = bufferToHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
            // Discards the bytes already fed from a partly read file. The lock check keeps a
            // thread that never acquired the lock from resetting another thread's digest while it
            // is in progress.
            if (reentrantLock.isHeldByCurrentThread() && md5 != null) {
                md5.reset();
            }
            return null;
        } finally {
            try {
                if (rFile != null) {
                    rFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (reentrantLock.isHeldByCurrentThread()) {
                    reentrantLock.unlock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return reString;
    }

    /**
     * The comparison ignores case, so an uppercase expected digest still matches. A null expected
     * value gives false, and so does a null from getMd5 when the file could not be read.
     */
    public static boolean checkMd5(File file, String md5) {
        if (md5 == null) {
            return false;
        }
        return md5.equalsIgnoreCase(getMd5(file));
    }

    /**
     * 内部调用
     */
    private static String bufferToHex(byte bytes[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {

            // Masking with 0xFF maps a negative byte into 0–255, so -1 becomes 255 and then "ff".
            // Values below 16 give one digit and get a leading zero, so 0x0A gives "a" and then
            // "0a", and every byte yields exactly two characters.
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return sb.toString().toLowerCase();
    }
}
