/*
 * Computes lower-case hex MD5 digests of strings (as UTF-8), byte arrays and files, and compares a
 * file against an expected digest. Every method shares one static MessageDigest, so each takes the
 * same ReentrantLock before updating it. Each releases the lock in finally, but only if the
 * current thread holds it. Failures are printed and turned into a null result instead of being
 * thrown.
 */
package com.valrovan.reportsdk.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

public class Md5Util {

    /**
     * Stays null if the platform lacks MD5; calls then fail inside the try and return null.
     */
    private static MessageDigest md5;
    private static ReentrantLock reentrantLock = new ReentrantLock(false);

    static {
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String getMd5(String plainText) {
        String md5Str = null;
        if (plainText == null) {
            return null;
        }
        try {
            // lockInterruptibly throws if the thread is interrupted while waiting. The lock is
            // then not held, so finally skips unlock and the method returns null.
            reentrantLock.lockInterruptibly();
            md5.update(plainText.getBytes("UTF-8"));
            // digest() also resets the shared instance, so the next caller starts from an empty
            // state.
            byte[] b = md5.digest();
            md5Str = bufferToHex(b);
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
        return md5Str;
    }

    public static String getMd5(byte[] plainText) {
        String md5Str = null;
        if (plainText == null) {
            return null;
        }
        try {
            reentrantLock.lockInterruptibly();
            md5.update(plainText);
            byte[] b = md5.digest();
            md5Str = bufferToHex(b);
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
        return md5Str;
    }

    public static String getMd5(File file) {
        RandomAccessFile f = null;
        try {
            reentrantLock.lockInterruptibly();
            f = new RandomAccessFile(file, "r");
            // The file is fed in chunks of up to 10 MB, so large files are hashed without loading
            // them whole.
            byte[] buffer = new byte[1024 * 1024 * 10];

            int length;

            while ((length = f.read(buffer)) != -1) {
                md5.update(buffer, 0, length);
            }
            f.close();

            byte[] b = md5.digest();
            return bufferToHex(b);
        } catch (Exception e) {
            // A read failure leaves partial data in the shared digest. Resetting it while still
            // holding the lock keeps that data out of the next caller's hash.
            if (md5 != null && reentrantLock.isHeldByCurrentThread()) {
                md5.reset();
            }
            e.printStackTrace();
        } finally {
            try {
                if (f != null) {
                    f.close();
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
        return null;
    }

    public static boolean checkMd5(File file, String md5) {
        if (md5 == null) return false;
        // Comparison ignores case, and a null digest from a failed read compares as not equal,
        // giving false.
        return md5.equalsIgnoreCase(getMd5(file));
    }

    private static String bufferToHex(byte[] bytes) {
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is masked to 0..255 and padded to two hex digits: 0x0A becomes "0a" and -1
            // becomes "ff", so a 16-byte digest yields 32 characters.
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                stringbuffer.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            } else {
                stringbuffer.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return stringbuffer.toString().toLowerCase();
    }
}
