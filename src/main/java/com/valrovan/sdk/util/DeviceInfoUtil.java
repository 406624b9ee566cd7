/*
 * Reads device, system, locale, network and hardware-capability facts, mostly from Build, system
 * services and the package manager, and returns each through a small static getter.
 * getAllInfoToJsonStr is the main entry: it calls most of the getters in turn and gathers the
 * results into one JSON object string. Identifiers and screen size are delegated to AndroidUtil
 * and OaidGetterHelper. Several capability checks work by asking whether any installed activity
 * can handle a given intent, rather than by querying hardware. No state is kept between calls.
 */
package com.valrovan.sdk.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valrovan.sdk.oaid.OaidGetterHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUtil {
    private static final String TAG = "DeviceInfoUtil";

    /**
     * Keys follow the getters one for one, except ram, rom, is_charging and battery_level, which
     * are written as fixed values rather than read from the device; any JSONException discards the
     * whole object and yields an empty string.
     */
    public static String getAllInfoToJsonStr(Context context){
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("oaid", getOaid(context));
            deviceInfo.put("imei", AndroidUtil.getIMEI(context));
            deviceInfo.put("screen", getScreen(context));

            deviceInfo.put("brand", getBrand());
            deviceInfo.put("product", getProduct());
            deviceInfo.put("device", getDevice());

            deviceInfo.put("board", getBoard());
            deviceInfo.put("model", getModel());
            deviceInfo.put("manufacturer", getManufacturer());

            deviceInfo.put("fingerprint", getFingerprint());

            deviceInfo.put("sdk_int", getSdkVersion());
            deviceInfo.put("release", getSdkVersionName());

            deviceInfo.put("language", getLanguage());
            //支持的语言列表
            JSONArray supportLangesArr = new JSONArray();
            // Each language code becomes one array element, so a device set to English and French
            // gives ["en","fr"].
            for (String place : getLanguageList()) {
                supportLangesArr.put(place);
            }
            deviceInfo.put("support_langs", supportLangesArr);

            deviceInfo.put("ram", "");
            deviceInfo.put("rom", "");

            deviceInfo.put("is_root", isRooted());
            //支持的cpu abi列表
            JSONArray supportAbisArr = new JSONArray();
            // Kept in the order the system reports, which from Lollipop on is the preferred ABI
            // first.
            for (String place : getCpuABIs()) {
                supportAbisArr.put(place);
            }
            deviceInfo.put("support_abis", supportAbisArr);

            deviceInfo.put("network_operator", getWorkOperator(context));
            deviceInfo.put("network_type", getNetworkType(context));
            deviceInfo.put("is_camera", isHaveCamera(context));
            deviceInfo.put("is_bluetooth", isHaveBlueTooth());
            deviceInfo.put("is_callphone", isHaveCall(context));
            deviceInfo.put("is_charging", false);
            deviceInfo.put("battery_level", 0);

            deviceInfo.put("last_launch_phone", getLastLaunchTime(context));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return deviceInfo.toString();
    }

    public static String getOaid(Context context){
        return OaidGetterHelper.getOaid(context);
    }

    public static String getAndroidId(Context context){
        return AndroidUtil.getAndroid_ID(context);
    }


    public static String getUniqueID(Context context){
        return AndroidUtil.getUniqueID(context);
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }


    /**
     * Width and height joined by an asterisk, for example 1080 and 2340 give "1080*2340".
     */
    public static String getScreen(Context context) {
        return AndroidUtil.getScreenPixWidth(context) + "*" + AndroidUtil.getScreenPixHeight(context);
    }


    public static String getBrand() {
        return Build.BRAND;
    }


    public static String getModel() {
        return Build.MODEL;
    }


    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }


    public static String getDevice() {
        return Build.DEVICE;
    }


    public static String getSerial() {
        return Build.SERIAL;
    }


    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }


    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }


    public static String getSdkVersionName() {
        return Build.VERSION.RELEASE;
    }


    /**
     * 返回手机CPU指令集，比如：armeabi,
     * armeabi-v7a, mips, x86, x86_64, arm64-v8a, mips64
     * 有可能多种
     *
     * @return list集合
     */
    public static List<String> getCpuABIs() {
        List<String> abiList = new ArrayList<>();
        try {
            // SUPPORTED_ABIS exists only from Lollipop; earlier versions expose the primary and
            // secondary ABI as two separate fields, so the list then always has two entries.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String[] abis = Build.SUPPORTED_ABIS;
                Collections.addAll(abiList, abis);
            } else {
                String[] abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
                Collections.addAll(abiList, abis);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return abiList;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }


    public static List<String> getLanguageList() {
        List<String> langeList = new ArrayList<>();
        // From N the system keeps an ordered list of user locales; only language codes are kept,
        // so "en-US" and "en-GB" both add "en" and the list can hold duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList languageList = Resources.getSystem().getConfiguration().getLocales();
            for (int i = 0; i < languageList.size(); ++i) {
                Locale locale = languageList.get(i);
                langeList.add(locale.getLanguage());
            }
        } else {
            // Before N only the single default locale is available, giving a one-element list.
            langeList.add(Locale.getDefault().getLanguage());
        }

        return langeList;
    }


    public static String getRAMSize(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mMemoryInfo);
        long totalRam = mMemoryInfo.totalMem;
        long availRam = mMemoryInfo.availMem;

        // Result has the form "total / available", each part formatted by AndroidUtil with the
        // "MB" unit argument.
        return AndroidUtil.changeMsToTime(totalRam, "MB") + " / " + AndroidUtil.changeMsToTime(availRam, "MB");

    }


    public static String getBoard() {
        return Build.BOARD;
    }


    public static boolean isRooted() {
        String binPath = "/system/bin/su";
        String xBinPath = "/system/xbin/su";
        String sBinPath = "/sbin/su";
        String bBinPath = "/bin/su";

        String[] paths = new String[]{binPath, xBinPath, sBinPath, bBinPath};
        // Checks four fixed su locations and stops at the first that exists; a su binary elsewhere
        // is not detected.
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }


    /**
     * 运营商，移动，联通，电信
     *
     * @param context
     * @return 运营商名称
     */
    public static String getWorkOperator(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = mTelephonyManager.getNetworkOperatorName();//运营商
        String iso = mTelephonyManager.getNetworkCountryIso();//国家代码

        return operator;
    }

    /**
     * 获取当前的网络状态 ：WIFI,MOBILE
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        // The result is one of "mobile", "wifi" or "unknown".
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (nc != null) {
                // Cellular is tested before Wi-Fi, so a network reporting both transports is
                // called "mobile".
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return "mobile";
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return "wifi";
                }
            }
        }
        // When Q or later returned capabilities with neither transport, such as Ethernet, nc is
        // non-null and this legacy check is skipped, giving "unknown".
        if (nc == null) {
                // Reached before Q, or when no capabilities are available for the active network.
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo
                        .isConnected()) {
                    if (activeNetworkInfo.getType() == (ConnectivityManager.TYPE_WIFI)) {
                        return "wifi";
                    } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return "mobile";
                    }
                }

        }
        return "unknown";
    }


    /**
     * 系统上次启动时间
     *
     * @param context
     * @return
     */
    public static String getLastLaunchTime(Context context) {
        // Boot time is now minus the time elapsed since boot; for example, if it is 10:00:00 and
        // elapsedRealtime is 3,600,000 ms, the result is 09:00:00 that day, formatted in the
        // default time zone.
        long launchTimeStamp = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String launchTime = sdf.format(new Date(launchTimeStamp));
        return launchTime;
    }


    /**
     * 光线感应 是否可用
     *
     * @param context
     * @return true or false
     */
    public static Boolean isHaveLightSensorManager(Context context) {
        SensorManager sensor = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // True when the system has a default light sensor; null means none is present.
        return sensor.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    /**
     * 是否可以拨打电话
     *
     * @param context
     * @return
     */
    public static Boolean isHaveCall(Context context) {
        boolean result = true;
        Intent intent = new Intent();
        // The number only gives the intent a tel: URI to resolve against; nothing is dialled, and
        // the result is true whenever some activity can handle the dial action.
        intent.setData(Uri.parse("tel:" + "123456"));
        intent.setAction(Intent.ACTION_DIAL);
        result = intent.resolveActivity(context.getPackageManager()) != null;

        return result;
    }

    /**
     * 是否有蓝牙
     *
     * @return true or false
     */
    public static Boolean isHaveBlueTooth() {
        // Gives false when there is no default adapter. Otherwise it is true only if the adapter
        // reports a non-empty name, and any exception gives false.
        boolean hasBle = true;

        try {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            if (ba == null) {
                return false;
            }
            hasBle = TextUtils.isEmpty(ba.getName()) ? false : true;
        } catch (Exception e) {
            e.printStackTrace();
            hasBle = false;
        }

        return hasBle;
    }


    /**
     * 是否有照相机
     *
     * @return true or false
     */
    public static Boolean isHaveCamera(Context context) {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Reports whether any installed app can take a picture, which is how the presence of a
        // camera is judged here.
        return intentCamera.resolveActivity(context.getPackageManager()) != null;
    }


}
