/*
 * Gathers device identity and environment signals: Android ID, IMEI and IMSI, Build brand, model
 * and product strings, a network type label, and an emulator guess. IMEI and IMSI are read only
 * when READ_PHONE_STATE is granted; a missing permission or a failing telephony call gives null.
 * The emulator check combines three probes (no dialer, no camera app, no usable Bluetooth name)
 * and reports an emulator when at least two of them hold.
 */
package com.valrovan.sdk.deviceinfo.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valrovan.sdk.deviceinfo.LNDeviceInfoSDK;
import com.valrovan.sdk.deviceinfo.permission.ContextCompat;

/**
 * 有关手机型号、手机制造商等相关参数的工具类
 */
public class PhoneUtils {

    // ---------------------------- 权限控制类 ----------------------------

    /**
     * 获取Android_id，已知的无效值返回 null
     *
     * @param context CONTEXT
     * @return ANDROID_ID
     */
    public static String getAndroidID(Context context) {
        String androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The single hard-coded ID compared here is mapped to null, as the Javadoc describes. Any
        // other value, including null, is returned as is.
        if ("9774d56d682e549c".equals(androidId)) {
            return null;
        }
        return androidId;
    }

    /**
     * 得到IMEI号（International Mobile Equipment Identification的简称——国际移动设备识别码）
     *
     * @param context CONTEXT
     * @return IMEI号
     */
    public static String getImei(Context context) {
        // Checks the permission before touching TelephonyManager; without it a warning is logged
        // and null returned.
        if (!checkReadPhoneStatePermission(context)) {
            LogUtils.w("没有读取手机状态权限");
            return null;
        }
        String imei;
        try {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            // A null TelephonyManager yields null. Any exception from getDeviceId is printed and
            // also yields null.
            imei = telephonyManager != null ? telephonyManager.getDeviceId() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return imei;
    }

    /**
     * 得到IMSI号（International Mobile Subscriber Identity mobile subscriber Identification 的简称——国际移动用户识别码）
     *
     * @param context CONTEXT
     * @return IMSI号
     */
    public static String getImsi(Context context) {
        if (!checkReadPhoneStatePermission(context)) {
            LogUtils.w("没有读取手机状态权限");
            return null;
        }
        String imsi = null;
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager != null) {
            try {
                // Exceptions from getSubscriberId are dropped, leaving imsi at its initial null.
                imsi = telephonyManager.getSubscriberId();
            }
            catch (Exception ignored) {
            }
        }
        return imsi;
    }

    /**
     * True only when checkSelfPermission reports PERMISSION_GRANTED for READ_PHONE_STATE.
     */
    private static boolean checkReadPhoneStatePermission(Context context) {
        boolean hasPermission = true;
        int r = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (r != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
        }
        return hasPermission;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // ---------------------------- 不涉及权限信息获取类 ----------------------------

    /**
     * 获取手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取产品名称
     */
    public static String getDeviceProduct() {
        return Build.PRODUCT;
    }

    /**
     * 判断设备是否为模拟器
     *
     * @param context CONTEXT
     * @return true=模拟器
     */
    public static boolean isEmulator(Context context) {
        // These logging lines run each probe on their own; the counted results below come from
        // separate calls to the same probes.
        LogUtils.i("isNotCall-" + isNotCall(context));
        LogUtils.i("isNotCamera-" + isNotCamera(context));
        LogUtils.i("isNotBlueTooth-" + isNotBlueTooth());
        // Counts how many probes report missing hardware. For example, no dialer and no Bluetooth
        // but a working camera gives 2 and returns true, while a single hit returns false.
        int count = 0;
        if (isNotCall(context)) count++;
        if (isNotCamera(context)) count++;
        if (isNotBlueTooth()) count++;
        // 条件不足2不认为属于模拟器
        return count >= 2;
    }

    // 是否不能拨号
    public static Boolean isNotCall(Context context) {
        // Builds a DIAL intent for a tel: URI and asks the PackageManager whether any activity can
        // handle it; no handler means true.
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:" + "123456"));
        intent.setAction(Intent.ACTION_DIAL);
        boolean isNotCall = intent.resolveActivity(context.getPackageManager()) == null;
        return isNotCall;
    }

    // 是否不能启动蓝牙（根据是否能获取名称判断）
    public static Boolean isNotBlueTooth() {
        // A null adapter or an empty adapter name gives true; an exception is printed and gives
        // false.
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                return TextUtils.isEmpty(bluetoothAdapter.getName());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 是否不能启动摄像机
    public static Boolean isNotCamera(Context context) {
        // True when no installed activity resolves the image-capture intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        boolean isNotCamera = intent.resolveActivity(context.getPackageManager()) == null;
        return isNotCamera;
    }

    /**
     * Get the name of a mobile device
     *
     * @return manufacturer, brand and model
     */
    public static String getDeviceName() {
        // Joins manufacturer, brand and model with single spaces, e.g. "m", "b" and "x" give "m b
        // x".
        return Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Get the network type of a mobile device
     *
     * @param context CONTEXT
     * @return the network type name
     */
    public static String getNetworkType(Context context) {
        // 1、获取整个网络连接的管理者
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //2、获取活动的网络信息
        NetworkInfo wifiNetworkInfo = manager.getActiveNetworkInfo();
        // Only a connected active network is classified; no active network, or a disconnected one,
        // gives "unknown".
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            String type = wifiNetworkInfo.getTypeName();
            // Type names compare case-insensitively. WIFI maps to "wifi", and any type other than
            // WIFI or MOBILE falls through to "unknown".
            if (type.equalsIgnoreCase("WIFI")) {
                return "wifi";
            }
            else if (type.equalsIgnoreCase("MOBILE")) {
                // For mobile, a non-empty default proxy host gives "wap". Otherwise the subtype
                // integer is passed to LNDeviceInfoSDK.mobileGeneration and its result is
                // returned.
                return TextUtils.isEmpty(Proxy.getDefaultHost()) ? LNDeviceInfoSDK.mobileGeneration(wifiNetworkInfo.getSubtype()) : "wap";
            }
        }
        return "unknown";
    }

}
