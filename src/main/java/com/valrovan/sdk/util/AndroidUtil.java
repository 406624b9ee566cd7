package com.valrovan.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valrovan.sdk.common.core.base.config.ConfigWrapper;
import com.valrovan.sdk.deviceinfo.LNDeviceInfoSDK;
import com.valrovan.sdk.deviceinfo.utils.NetWorkUtils;
import com.valrovan.sdk.deviceinfo.utils.PhoneUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备、应用与时间相关的静态工具方法。返回 String 的方法取不到值时返回 ""，不返回 null（getSourceDir 除外）。
 */
public class AndroidUtil {
    private static final String TAG = "AndroidUtil";

    /** 保存设备 uuid 等信息的 SharedPreferences 文件名 */
    private static final String PREFS_DEVICE = "deviceId";
    private static final String KEY_UUID = "uuid";

    private static final Object UUID_LOCK = new Object();
    private static final Object MD5_LOCK = new Object();
    private static final AtomicBoolean sMd5Started = new AtomicBoolean(false);
    private static volatile String sSourceMd5;

    private AndroidUtil() {
    }

    // ---------------------------- 配置 ----------------------------

    /**
     * 包内配置的域名：ConfigWrapper 中的 "ln_domain_" + name（来自 channel.properties / ln_version.properties），未配置时返回 ""。
     */
    public static String getDomain(String name) {
        String domain = ConfigWrapper.getInstance().get("ln_domain_" + name, "");
        return domain == null ? "" : domain.trim();
    }

    // ---------------------------- 设备标识 ----------------------------

    /**
     * IMEI，需要 READ_PHONE_STATE 权限；无权限或系统不允许（Android 10+）时返回 ""。
     */
    public static String getIMEI(Context context) {
        try {
            return nonNull(PhoneUtils.getImei(context));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * IMSI，需要 READ_PHONE_STATE 权限；取不到时返回 ""。
     */
    public static String getIMSI(Context context) {
        try {
            return nonNull(PhoneUtils.getImsi(context));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Wi-Fi MAC 地址；无 ACCESS_WIFI_STATE 权限或系统隐藏时为 "02:00:00:00:00:00"，读取失败为 ""。
     */
    public static String getMacAddress(Context context) {
        try {
            return nonNull(NetWorkUtils.getMacAddress(context));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Settings.Secure.ANDROID_ID，已知的无效值或取不到时返回 ""。
     */
    public static String getAndroid_ID(Context context) {
        try {
            return nonNull(PhoneUtils.getAndroidID(context));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 硬件序列号。Android 8.0 起需要 READ_PHONE_STATE 权限，Android 10 起普通应用无法获取，此时返回 ""。
     */
    @SuppressWarnings("deprecation")
    public static String getSerial(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            try {
                return nonNull(Build.getSerial());
            } catch (Exception e) {
                return "";
            }
        }
        return nonNull(Build.SERIAL);
    }

    /**
     * 设备唯一标识：首次调用时生成随机 UUID，保存在 SharedPreferences "deviceId" 的 "uuid" 键中，之后一直返回同一个值（卸载或清除数据后重新生成）。
     */
    public static String getUniqueID(Context context) {
        synchronized (UUID_LOCK) {
            PreferencesHelper helper = new PreferencesHelper(context, PREFS_DEVICE);
            String uuid = helper.getString(KEY_UUID, "");
            if (StringUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                helper.getPreference().edit().putString(KEY_UUID, uuid).commit();
            }
            return uuid;
        }
    }

    /**
     * 海外环境使用的设备标识：由 ANDROID_ID 生成的基于名称的 UUID，同一设备同一签名下重装不变；
     * 取不到 ANDROID_ID 时退回 getUniqueID。
     */
    public static String getOverSeaUniqueID(Context context) {
        String androidId = getAndroid_ID(context);
        if (StringUtils.isEmpty(androidId)) {
            return getUniqueID(context);
        }
        try {
            return UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
        } catch (Exception e) {
            return getUniqueID(context);
        }
    }

    /**
     * 云机 mock.info 中的 oaid，非云机或未配置时返回 ""。
     */
    public static String getCloudOaid(Context context) {
        return nonNull(MockInfoUtils.readMockInfo().getOaid()).trim();
    }

    /**
     * 云机 mock.info 中的 humeChannel，非云机或未配置时返回 ""。
     */
    public static String getCloudHumeChannel() {
        return nonNull(MockInfoUtils.readMockInfo().getHumeChannel()).trim();
    }

    // ---------------------------- 设备信息 ----------------------------

    /**
     * 设备型号，如 "Pixel 7"
     */
    public static String getDeviceName(Context context) {
        return nonNull(Build.MODEL);
    }

    /**
     * 产品名 Build.PRODUCT
     */
    public static String getDeviceProduct(Context context) {
        return nonNull(Build.PRODUCT);
    }

    /**
     * 系统 API 级别，如 "34"
     */
    public static String getAndroidApiLevel(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 系统版本号，如 "14"
     */
    public static String getAndroidVersion(Context context) {
        return nonNull(Build.VERSION.RELEASE);
    }

    /**
     * Whether two addresses are on the same site: same scheme and host, case aside. A null address,
     * or one with no host, is on no site.
     */
    public static boolean sameSite(String url, String other) {
        if (url == null || other == null) {
            return false;
        }
        Uri a = Uri.parse(url);
        Uri b = Uri.parse(other);
        return a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme());
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenPixWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenPixHeight(Context context) {
        return ScreenUtil.getScreenHeight(context);
    }

    /**
     * 状态栏高度（像素），取不到时返回 0
     */
    public static int getStatusBarHeight(Context context) {
        try {
            int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                return context.getResources().getDimensionPixelSize(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 是否插有可用的 SIM 卡（不需要权限）
     */
    public static boolean isHaveSim(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否为模拟器，判断见 PhoneUtils.isEmulator
     */
    public static boolean isEmulator(Context context) {
        try {
            return PhoneUtils.isEmulator(context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 是否已 root：常见路径下存在 su 文件，见 DeviceInfoUtil.isRooted
     */
    public static boolean isDeviceRooted() {
        try {
            return DeviceInfoUtil.isRooted();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否正在充电（含已充满），读粘性广播 ACTION_BATTERY_CHANGED；取不到时返回 false。
     */
    public static boolean isCharge(Context context) {
        try {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) {
                return false;
            }
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 当前网络类型："wifi"、"2g"、"3g"、"4g"、"5g"、"mobile"（其它蜂窝网络）、"ethernet"、"none"（无连接）或 "unknown"。
     * 需要 ACCESS_NETWORK_STATE 权限，没有时返回 "unknown"。
     */
    @SuppressWarnings("deprecation")
    public static String getNetWorkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "unknown";
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                case ConnectivityManager.TYPE_MOBILE:
                    return LNDeviceInfoSDK.mobileGeneration(info.getSubtype());
                default:
                    return "unknown";
            }
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * HTTP Accept-Language 形式的当前语言，如 "zh-CN"；没有地区时只有语言，如 "en"。
     */
    public static String getHttpAcceptLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (StringUtils.isEmpty(country)) {
            return language;
        }
        return language + "-" + country;
    }

    /**
     * 每次请求的唯一 id：32 位不含 "-" 的随机 UUID
     */
    public static String generateRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------- 安装包 ----------------------------

    /**
     * 当前安装包（base apk）的路径 ApplicationInfo.sourceDir，取不到时返回 null。
     */
    public static String getSourceDir(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return info == null ? null : info.sourceDir;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 安装包文件名，如 "base.apk"，取不到时返回 ""。
     */
    public static String getApkName(Context context) {
        String sourceDir = getSourceDir(context);
        if (StringUtils.isEmpty(sourceDir)) {
            return "";
        }
        return new File(sourceDir).getName();
    }

    /**
     * 安装包的 md5（小写），算出后缓存在进程内。
     *
     * @param sync true：未缓存时在当前线程计算（大包较慢，勿在主线程调用）并返回结果；
     *             false：未缓存时在后台线程开始计算并立即返回 ""。
     * @return md5，尚未算出或计算失败时为 ""
     */
    public static String getSourceMd5(Context context, boolean sync) {
        String md5 = sSourceMd5;
        if (md5 != null) {
            return md5;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!sync) {
            if (sMd5Started.compareAndSet(false, true)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        computeSourceMd5(appContext);
                    }
                }, "ln-source-md5").start();
            }
            return "";
        }
        String result = computeSourceMd5(appContext);
        return result == null ? "" : result;
    }

    private static String computeSourceMd5(Context context) {
        synchronized (MD5_LOCK) {
            if (sSourceMd5 != null) {
                return sSourceMd5;
            }
            String sourceDir = getSourceDir(context);
            if (StringUtils.isEmpty(sourceDir) || !new File(sourceDir).isFile()) {
                Log.w(TAG, "source apk not found: " + sourceDir);
                sMd5Started.set(false);
                return null;
            }
            String md5 = Md5Util.getMd5(new File(sourceDir));
            if (md5 == null) {
                // 计算失败时不缓存，下次调用重试
                sMd5Started.set(false);
                return null;
            }
            sSourceMd5 = md5.toLowerCase(Locale.US);
            return sSourceMd5;
        }
    }

    // ---------------------------- 时间 ----------------------------

    /**
     * 当前时区 id，如 "Asia/Shanghai"
     */
    public static String getZoneId() {
        return nonNull(TimeZone.getDefault().getID());
    }

    /**
     * 当前时间的秒级时间戳
     */
    public static long getSecondTimestampTwo() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 按 pattern（如 "yyyy-MM-dd"）把本地时区的日期字符串转为毫秒时间戳，解析失败返回 -1。
     */
    public static long changeDataToMs(String date, String pattern) {
        if (StringUtils.isBlank(date) || StringUtils.isEmpty(pattern)) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            return format.parse(date.trim()).getTime();
        } catch (ParseException | IllegalArgumentException e) {
            Log.w(TAG, "changeDataToMs parse failed: " + date + " / " + pattern);
            return -1;
        }
    }

    /**
     * 把一天中的时刻 "HH:mm:ss" 或 "HH:mm" 转为距当天 0 点的毫秒数，如 "08:30" 为 30600000；解析失败返回 -1。
     */
    public static long changeTimeToMs(String time) {
        if (StringUtils.isBlank(time)) {
            return -1;
        }
        String value = time.trim();
        int colons = value.length() - value.replace(":", "").length();
        String pattern = colons >= 2 ? "HH:mm:ss" : "HH:mm";
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            // 按 UTC 解析，得到的就是相对 0 点的偏移，不受本地时区影响
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(value).getTime();
        } catch (ParseException | IllegalArgumentException e) {
            Log.w(TAG, "changeTimeToMs parse failed: " + time);
            return -1;
        }
    }

    /**
     * 按 pattern 把毫秒时间戳格式化为本地时区的时间字符串；pattern 不合法时返回 ""。
     */
    public static String changeMsToTime(long ms, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
        } catch (Exception e) {
            Log.w(TAG, "changeMsToTime bad pattern: " + pattern);
            return "";
        }
    }

    // ---------------------------- 本地通知 ----------------------------

    /**
     * 在 startDate 到 endDate（含）之间的每一天 pushTime 时刻发一条本地通知，由 AndroidNotificator 收到闹钟广播后展示。
     * 已经过去的时刻不再设置；同一时刻重复设置会覆盖之前的闹钟。
     *
     * @param startDate 开始日期 0 点的毫秒时间戳（changeDataToMs 的结果）
     * @param endDate   结束日期 0 点的毫秒时间戳
     * @param pushTime  一天中的推送时刻，距 0 点的毫秒数（changeTimeToMs 的结果）
     */
    public static void setNotification(Context context, String title, String content, long startDate, long endDate, long pushTime) {
        if (startDate < 0 || endDate < 0 || pushTime < 0 || endDate < startDate) {
            Log.w(TAG, "setNotification invalid time: " + startDate + "/" + endDate + "/" + pushTime);
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        int hour = (int) (pushTime / 3600000L);
        int minute = (int) (pushTime % 3600000L / 60000L);
        int second = (int) (pushTime % 60000L / 1000L);

        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(startDate);
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(endDate);
        setTimeOfDay(last, hour, minute, second);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        long now = System.currentTimeMillis();
        int count = 0;
        for (setTimeOfDay(day, hour, minute, second); !day.after(last); day.add(Calendar.DAY_OF_MONTH, 1)) {
            long triggerAt = day.getTimeInMillis();
            if (triggerAt <= now) {
                continue;
            }
            Intent intent = new Intent(appContext, AndroidNotificator.class);
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            // 以分钟数作为 requestCode，使每天的闹钟各自独立
            int requestCode = (int) (triggerAt / 60000L);
            try {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, requestCode, intent, flags);
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
                count++;
            } catch (Exception e) {
                // 例如超过系统允许的闹钟数量
                Log.w(TAG, "setNotification failed: " + e);
                break;
            }
        }
        Log.i(TAG, "setNotification scheduled " + count + " alarm(s)");
    }

    private static void setTimeOfDay(Calendar calendar, int hour, int minute, int second) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    // ---------------------------- 进程 ----------------------------

    /**
     * 重新启动应用：打开启动页并结束当前进程。
     */
    public static void restartSelf(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * 退出应用：关闭当前任务中的所有界面并结束进程。
     */
    public static void exitApp(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    // ---------------------------- 图片 ----------------------------

    /**
     * 等比缩小图片，使宽高都不超过 reqWidth x reqHeight；已经足够小时原样返回。
     */
    public static Bitmap decodeSampledBitmapFromBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        if (bitmap == null || reqWidth <= 0 || reqHeight <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= reqWidth && height <= reqHeight) {
            return bitmap;
        }
        float scale = Math.min((float) reqWidth / width, (float) reqHeight / height);
        int dstWidth = Math.max(1, Math.round(width * scale));
        int dstHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
    }

    // ---------------------------- 内部 ----------------------------

    private static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
