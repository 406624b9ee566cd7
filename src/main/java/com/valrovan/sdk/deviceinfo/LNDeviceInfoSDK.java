package com.valrovan.sdk.deviceinfo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valrovan.sdk.deviceinfo.utils.AppUtils;
import com.valrovan.sdk.deviceinfo.utils.LogUtils;
import com.valrovan.sdk.deviceinfo.utils.PhoneUtils;

import java.util.UUID;

/**
 * Device information facade over {@link PhoneUtils}, {@link AppUtils} and {@link LogUtils}.
 * Needs a Context first: {@link #onApplicationCreate(Application)} or {@link #onActivityCreate(Activity)}.
 */
public class LNDeviceInfoSDK {

    private static final String PREFS_NAME = "ln_sdk_deviceinfo";
    private static final String KEY_UNIQUE_ID = "device_unique_id";

    private static final Object LOCK = new Object();
    /** The unique id once read or made. */
    private static String sUniqueId;
    /** Emulator verdict, worked out once (the device does not change while the process lives). */
    private static Boolean sEmulator;

    /** Answer of {@link #oaid(OAIDGetterListener)}. */
    public interface OAIDGetterListener {
        void onOAIDResult(String oaid);
    }

    private LNDeviceInfoSDK() {
    }

    /** Turns the deviceinfo log (tag "ln-sdk-deviceinfo") on or off; errors are always logged. */
    public static void setLogOn(boolean on) {
        LogUtils.init(on);
    }

    public static void onApplicationCreate(Application application) {
        init(application);
    }

    public static void onActivityCreate(Activity activity) {
        init(activity);
    }

    private static void init(Context context) {
        if (context == null) {
            LogUtils.e("context is null.");
            return;
        }
        Context app = context.getApplicationContext();
        AppUtils.init(app != null ? app : context);
        LogUtils.i("deviceinfo initialized");
    }

    /**
     * A random UUID made on first call and kept in SharedPreferences, so it stays the same for this
     * install. Before any Context is given it is kept in memory only and stored once a Context comes.
     */
    public static String deviceUniqueId() {
        synchronized (LOCK) {
            Context context = AppUtils.getApp();
            SharedPreferences prefs = context == null ? null
                    : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                String stored = prefs.getString(KEY_UNIQUE_ID, null);
                if (!TextUtils.isEmpty(stored)) {
                    sUniqueId = stored;
                    return stored;
                }
            }
            if (sUniqueId == null) {
                sUniqueId = UUID.randomUUID().toString();
                LogUtils.i("made device unique id " + sUniqueId);
            }
            if (prefs != null) {
                prefs.edit().putString(KEY_UNIQUE_ID, sUniqueId).commit();
            } else {
                LogUtils.w("deviceUniqueId: no Context yet, id not stored");
            }
            return sUniqueId;
        }
    }

    /** Manufacturer, brand and model. */
    public static String deviceName() {
        return PhoneUtils.getDeviceName();
    }

    /** True when at least two of: no dialer, no camera app, no Bluetooth name. False without a Context. */
    public static boolean isEmulator() {
        Boolean cached = sEmulator;
        if (cached != null) {
            return cached;
        }
        Context context = AppUtils.getApp();
        if (context == null) {
            LogUtils.w("isEmulator: no Context yet");
            return false;
        }
        boolean emulator;
        try {
            emulator = PhoneUtils.isEmulator(context);
        } catch (Exception e) {
            LogUtils.e("isEmulator failed: " + e);
            return false;
        }
        sEmulator = emulator;
        return emulator;
    }

    /**
     * The active network: "wifi", "5g", "4g", "3g", "2g", "wap" (mobile through a proxy) or "unknown"
     * (none, not connected, another kind, no Context, or ACCESS_NETWORK_STATE not held).
     */
    public static String networkType() {
        Context context = AppUtils.getApp();
        if (context == null) {
            return "unknown";
        }
        NetworkInfo info;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtils.w("networkType: " + e);
            return "unknown";
        }
        if (info == null || !info.isConnected()) {
            return "unknown";
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (type != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
            return "wap";
        }
        return mobileGeneration(info.getSubtype());
    }

    public static String mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "unknown";
        }
    }

    /**
     * The OAID. No OAID provider (vendor identifier service) exists on this host, so it is always "".
     */
    public static String oaid() {
        return "";
    }

    /**
     * Answers the listener with {@link #oaid()} on the main thread, posted (never inside this call), so
     * callers that create a Handler in the callback find a Looper. A null listener is ignored.
     */
    public static void oaid(final OAIDGetterListener listener) {
        if (listener == null) {
            return;
        }
        final String value = oaid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("oaid result: \"" + value + "\"");
                listener.onOAIDResult(value);
            }
        });
    }
}
