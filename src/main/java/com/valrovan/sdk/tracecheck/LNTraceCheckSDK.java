/*
 * Static entry point for collecting trace entries. init stores the config, sets up logging, a
 * fixed thread pool and a TraceInfoDAO. addTraceInfo then shows each entry as a Toast on the most
 * recently seen Activity and stores it through the DAO, both from a pool thread. showFloatBallView
 * adds a floating ball that opens LNTraceCheckResultActivity. destroy releases the ball, DAO and
 * pool and clears all state, so init must be called first and can be called again afterwards.
 */
package com.valrovan.sdk.tracecheck;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.valrovan.sdk.tracecheck.bean.Config;
import com.valrovan.sdk.tracecheck.bean.TraceInfo;
import com.valrovan.sdk.tracecheck.bean.TraceType;
import com.valrovan.sdk.tracecheck.dao.TraceInfoDAO;
import com.valrovan.sdk.tracecheck.manager.FloatBallManager;
import com.valrovan.sdk.tracecheck.ui.activity.LNTraceCheckResultActivity;
import com.valrovan.sdk.tracecheck.utils.LogUtils;
import com.valrovan.sdk.tracecheck.utils.ResourceUtil;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LNTraceCheckSDK {
    /**
     * Several threads run addTraceInfo tasks at once, so Toasts and inserts may not follow the
     * order of the calls.
     */
    private static final int THREAD_POOL_SIZE = 5;

    private static volatile Config mConfig;

    private static volatile TraceInfoDAO mTraceInfoDAO;

    private static volatile ExecutorService mExecutorService;

    private static volatile FloatBallManager mFloatBallManager;

    /**
     * The last Activity passed to addTraceInfo. It hosts the Toasts and is used to detect onCreate
     * calls that come with a different Activity.
     */
    private static volatile Activity mCurrentActivity;

    private static volatile boolean isInitialized = false;

    private LNTraceCheckSDK() {
    }

    /**
     * A repeated call, a null config or a null context is logged and returns without touching any
     * state. The flag is set only after all three checks pass.
     */
    public static void init(Config config) {
        if (isInitialized) {
            LogUtils.w("LNTraceCheckSDK has already been initialized. Ignoring repeated init call.");
            return;
        }

        if (config == null) {
            LogUtils.e("LNTraceCheckSDK Config cannot be null");
            return;
        }

        if (config.getContext() == null) {
            LogUtils.e("LNTraceCheckSDK Context cannot be null");
            return;
        }

        // destroy() resets this flag, so init() can run again after destroy().
        isInitialized = true;

        mConfig = config;

        LogUtils.init(config.isDebug());

        initializeExecutorService();

        ensureTraceInfoDAO(config.getContext());
    }

    /**
     * The ball is built only once. Later calls, even with another Activity, keep the first manager
     * until destroy() clears it.
     */
    public static void showFloatBallView(Activity activity) {
        if (mConfig == null) {
            LogUtils.e("LNTraceCheckSDK has not been initialized,config is null");
            return;
        }

        if (!mConfig.isCollectionEnabled()) {
            LogUtils.i("未开启跟踪日志收集,不展示悬浮球");
            return;
        }

        initializeFloatBallManager(activity, mConfig.isOversea());
    }

    /**
     * Returns quietly when collection is off. A null context falls back to the config's context,
     * and only an Activity context updates mCurrentActivity.
     */
    public static void addTraceInfo(Context context, TraceType type, String method, String msg) {
        if (mConfig == null) {
            LogUtils.e("LNTraceCheckSDK has not been initialized,config is null");
            return;
        }

        if (!mConfig.isCollectionEnabled()) {
            return;
        }

        if (context == null) {
            context = mConfig.getContext();
        }

        if (context instanceof Activity) {
            Activity act = (Activity) context;

            // 缓存当前 activity 引用
            if (mCurrentActivity != null && mCurrentActivity != act) {
                // When a second, different Activity arrives with method "onCreate", the message
                // gets a note naming both Activity classes. For example, the note could name
                // MainActivity first and then SplashActivity.
                if ("onCreate".equals(method)) {
                    msg = String.format(Locale.getDefault(), "%s;\n研发 多次调用 onCreate 传入的 activity 不一致【第一次传入activity = %s , 第二次传入activity = %s】", msg,mCurrentActivity.getClass().getName(), act.getClass().getName());
                }
            }

            mCurrentActivity = act;
        }

        // An effectively final copy, so the lambda can capture msg after it may have been
        // rewritten above.
        String finalMsg = msg;
        mExecutorService.execute(() -> {

            // The volatile field is read when the task runs, so the Toast may appear on a newer
            // Activity than the caller's. If it is null, runOnUiThread drops the Toast, but the
            // entry is still stored.
            final Activity activity = mCurrentActivity;
            runOnUiThread(activity, () -> {
                // 展示 Toast
                switch (type) {
                    case GAME_LOG:
                        Toast.makeText(activity, ResourceUtil.getStringByName(activity,"ln_trackcheck_string_sdk_method") + "【" + method + "】" + finalMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case SDK_LOG:
                        Toast.makeText(activity, ResourceUtil.getStringByName(activity,"ln_trackcheck_string_sdk_interface") + "【" + method + "】" + finalMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case AF_LOG:
                        Toast.makeText(activity, ResourceUtil.getStringByName(activity,"ln_trackcheck_string_trace_event_for_af") + "【" + method + "】" + finalMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case STAT_SDK_LOG:
                        Toast.makeText(activity, ResourceUtil.getStringByName(activity,"ln_trackcheck_string_trace_event_for_stat_sdk") + "【" + method + "】" + finalMsg, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(activity, ResourceUtil.getStringByName(activity,"ln_trackcheck_string_trace_event_for_unknown_type") + "【" + method + "】" + finalMsg, Toast.LENGTH_SHORT).show();
                        break;
                }
            });

            // The timestamp is taken when the pool thread runs the task, not when addTraceInfo was
            // called.
            TraceInfo traceInfo = new TraceInfo(type.getType(), method, finalMsg, System.currentTimeMillis());
            // The field is read once, so a destroy() between the null check and the insert cannot
            // leave this task holding a null.
            TraceInfoDAO dao = mTraceInfoDAO;
            if (dao != null) {
                dao.insertTraceInfo(traceInfo);
            }
        });
    }

    /**
     * Each resource is released and its field nulled, so a later init() builds fresh ones.
     */
    public static void destroy() {
        // 销毁悬浮球
        if (mFloatBallManager != null) {
            mFloatBallManager.destroy();
            mFloatBallManager = null;
        }
        // 关闭数据库连接
        if (mTraceInfoDAO != null) {
            mTraceInfoDAO.close();
            mTraceInfoDAO = null;
        }
        // 关闭线程池
        if (mExecutorService != null) {
            // shutdown() lets queued tasks still run, but once the DAO field has been nulled they
            // skip the insert.
            mExecutorService.shutdown();
            mExecutorService = null;
        }
        mCurrentActivity = null;
        mConfig = null;
        isInitialized = false;
    }

    /**
     * Double-checked creation under the class lock. isOverseas is fixed by the first call that
     * builds the ball.
     */
    private static void initializeFloatBallManager(Activity activity, boolean isOverseas) {
        if (mFloatBallManager == null) {
            synchronized (LNTraceCheckSDK.class) {
                if (mFloatBallManager == null) {
                    mFloatBallManager = new FloatBallManager(activity, () -> LNTraceCheckResultActivity.start(activity, isOverseas));
                    mFloatBallManager.show();
                }
            }
        }
    }

    /**
     * Double-checked under the class lock, so the pool is created once per init.
     */
    private static void initializeExecutorService() {
        if (mExecutorService == null) {
            synchronized (LNTraceCheckSDK.class) {
                if (mExecutorService == null) {
                    mExecutorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
                }
            }
        }
    }

    private static void ensureTraceInfoDAO(Context context) {
        if (mTraceInfoDAO == null) {
            synchronized (LNTraceCheckSDK.class) {
                if (mTraceInfoDAO == null) {
                    mTraceInfoDAO = new TraceInfoDAO(context);
                }
            }
        }
    }

    /**
     * Toast must run on the UI thread, while addTraceInfo shows it from a pool thread, so it is
     * posted to the Activity. A null Activity drops the runnable.
     */
    private static void runOnUiThread(Activity mCurrentActivity, Runnable r) {
        if (mCurrentActivity != null) {
            mCurrentActivity.runOnUiThread(r);
        }
    }

}
