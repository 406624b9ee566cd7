/*
 * Reads the device's Wi-Fi MAC address. It first checks ACCESS_WIFI_STATE, then picks one read
 * strategy by SDK level: WifiInfo below M, the sysfs wlan0 address file on M, and the wlan0
 * NetworkInterface hardware address from N on. Each strategy falls back to the same default string
 * when its source fails, though the WifiInfo path can also return null and the interface path an
 * empty string.
 */
package com.valrovan.sdk.deviceinfo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.valrovan.sdk.deviceinfo.permission.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * desc   : 有关网络的相关工具类
 */
public class NetWorkUtils {

    /**
     * 获取Device的Mac地址
     */
    public static String getMacAddress(Context context) {
        // 先进行权限检测
        if (ContextCompat.checkSelfPermission(
                context, android.Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            //若无权限则直接返回默认值
            return "02:00:00:00:00:00";
        }
        // Starting value only; the three branches below cover every SDK level, so one of them
        // always replaces it.
        String macAddress = "02:00:00:00:00:00";
        // 兼容Android M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 通过 WifiInfo 获取 Wi-Fi 地址
            macAddress = getMacDefault(context);
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // 通过Wlan0.address获取 Wi-Fi 地址
            macAddress = getMacAddresss();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 通过 NetworkInterface 获取 Wi-Fi 地址
            macAddress = getMacFromHardware();
        }
        return macAddress;
    }

    /**
     * Android 6.0之前的版本
     * 通过 WifiInfo 获取 Mac 地址
     *
     * @param context CONTEXT
     * @return String
     */
    private static String getMacDefault(Context context) {
        // Fetches WifiManager through the application context; a missing service yields the
        // default address.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "02:00:00:00:00:00";
        }
        WifiInfo info = null;
        // Any exception from getConnectionInfo is swallowed and leaves info null, and a null info
        // makes the method return null.
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception ignored) {
        }
        if (info == null) {
            return null;
        }
        String macAddress = info.getMacAddress();
        // Upper-cases with the English locale so hex letters come out as A-F whatever the device
        // locale, e.g. "a1:b2" becomes "A1:B2". Null or empty values pass through unchanged.
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        }
        return macAddress;
    }

    /**
     * Android 6.0及以后、7.0之前
     * 读取文件"/sys/class/net/wlan0/address"来获取 Mac 地址
     *
     * @return Mac 地址，读取失败时返回默认值
     */
    private static String getMacAddresss() {
        String macAddress = "";
        // Try-with-resources closes the reader. Only the first line is read, so an empty file
        // gives null from readLine. A missing or unreadable file turns into the default address.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            macAddress = bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            macAddress = "02:00:00:00:00:00";
        }
        return macAddress;
    }

    /**
     * Android 7.0 及其以上版本
     * 通过 NetworkInterface 获取 Mac 地址
     *
     * @return String
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only an interface named wlan0, matched case-insensitively, is considered, and
                // the first match returns from the method whatever it finds.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 interface without a hardware address returns an empty string, not the
                // default.
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Formats each byte as two uppercase hex digits plus a colon. Negative bytes
                    // print unsigned, so bytes 0x0A, 0xFF give "0A:FF:" before the last colon is
                    // removed.
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    // Drops the trailing colon. The length check covers a zero-length address
                    // array, which leaves nothing to delete.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            // Any exception while enumerating interfaces is printed and falls through to the
            // default, which is also returned when no wlan0 interface exists.
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

}
