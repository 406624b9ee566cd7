package com.valrovan.sdk.util;

import android.util.Log;

import com.valrovan.sdk.common.Constant;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;

/**
 * Log 工具类
 *
 */
public class LogUtil {

    static Class<?> buildConfig;

    static {
        try {
            buildConfig = Class.forName("com.valrovan.sdk.BuildConfig");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void i(String TAG, String message) {
        if (Constant.DEBUG) {
            Log.i(TAG, message);
        }
    }

    @Deprecated
    public static void d(String TAG, String message) {
        if (Constant.DEBUG) {
            Log.d(TAG, message);
        }
    }

    @Deprecated
    public static void v(String TAG, String message) {
        if (Constant.DEBUG) {
            Log.v(TAG, message);
        }
    }

    @Deprecated
    public static void e(String TAG, String message) {
        if (Constant.DEBUG) {
            Log.e(TAG, message);
        }
    }

    @Deprecated
    public static void w(String TAG, String message) {
        if (Constant.DEBUG) {
            Log.w(TAG, message);
        }
    }

    @Deprecated
    public static void iKeyValue(String TAG, String key, String value) {
        if (Constant.DEBUG) {
            Log.i(TAG, key + " = " + value);
        }
    }

    private static class Abstract {
        private static final String TAG_PREFIX = "lnsdk-";

        private static String prefixTag(String tag) {
            return TAG_PREFIX  + tag;
        }

        /**
         * @param DEBUG 是否开启日志
         */
        public static void i(boolean DEBUG, String TAG, String message) {
            if (DEBUG) {
                Log.i(prefixTag(TAG), String.valueOf(message));
            }
        }

        public static void w(boolean DEBUG, String TAG, String message) {
            if (DEBUG) {
                Log.w(prefixTag(TAG), String.valueOf(message));
            }
        }

        public static void e(boolean DEBUG, String TAG, String message) {
            if (DEBUG) {
                Log.e(prefixTag(TAG), String.valueOf(message));
            }
        }

        public static void iKeyValue(boolean DEBUG, String TAG, String key, String message) {
            if (DEBUG) {
                Log.i(prefixTag(TAG), key + "=" + message);
            }
        }

        public static void iMap(boolean DEBUG, String TAG, String textTitle, Map<String, String> data) {
            if (DEBUG) {
                JSONObject loggerJson = new JSONObject();
                try {
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        loggerJson.put(entry.getKey(), entry.getValue());
                    }

                    String content = StringUtils.isEmpty(textTitle) ?  "" : textTitle + "=";

                    Log.i(prefixTag(TAG), content + loggerJson.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class Network extends Abstract {
        public static boolean DEBUG; // 是否输出网络日志
        static {
            try {
                DEBUG = (boolean) buildConfig.getField("NETWORK_DEBUG").get(null);
            } catch (Exception e) {
                DEBUG = true;
            }
        }

        public static void i(String TAG, String message) {
            Abstract.i(DEBUG, TAG, message);
        }

        public static void w(String TAG, String message) {
            Abstract.w(DEBUG, TAG, message);
        }

        public static void e(String TAG, String message) {
            Abstract.e(DEBUG, TAG, message);
        }

        public static void iKeyValue(String TAG, String key, String message) {
            Abstract.iKeyValue(DEBUG, TAG, key, message);
        }

        public static void iMap(String TAG, String textTitle, Map<String, String> data) {
            Abstract.iMap(DEBUG, TAG, textTitle,data);
        }
    }

    public static class Info extends Abstract {
        public static boolean DEBUG; // 是否输出提示日志
        static {
            try {
                Field field = buildConfig.getField("INFO_DEBUG");
                DEBUG = (boolean) field.get(null);
            } catch (Exception e) {
                DEBUG = true;
            }
        }

        public static void i(String TAG, String message) {
            Abstract.i(DEBUG, TAG, message);
        }

        public static void w(String TAG, String message) {
            Abstract.w(DEBUG, TAG, message);
        }

        public static void e(String TAG, String message) {
            Abstract.e(DEBUG, TAG, message);
        }

        public static void iKeyValue(String TAG, String key, String message) {
            Abstract.iKeyValue(DEBUG, TAG, key, message);
        }

        public static void iMap(String TAG, String textTitle, Map<String, String> data) {
            Abstract.iMap(DEBUG, TAG, textTitle,data);
        }
    }

    public static class Data extends Abstract {
        public static boolean DEBUG; // 是否输出数据日志
        static {
            try {
                Field field = buildConfig.getField("DATA_DEBUG");
                DEBUG = (boolean) field.get(null);
            } catch (Exception e) {
                DEBUG = false;
            }
        }

        public static void i(String TAG, String message) {
            Abstract.i(DEBUG, TAG, message);
        }

        public static void w(String TAG, String message) {
            Abstract.w(DEBUG, TAG, message);
        }

        public static void e(String TAG, String message) {
            Abstract.e(DEBUG, TAG, message);
        }

        public static void iKeyValue(String TAG, String key, String message) {
            Abstract.iKeyValue(DEBUG, TAG, key, message);
        }

        public static void iMap(String TAG, String textTitle, Map<String, String> data) {
            Abstract.iMap(DEBUG, TAG, textTitle,data);
        }
    }
}
