package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.common.core.utils.PackageUtils;
import com.valrovan.sdk.tracecheck.LNTraceCheckSDK;
import com.valrovan.sdk.tracecheck.bean.Config;
import com.valrovan.sdk.tracecheck.utils.LogUtils;

/**
 * 追踪检测SDK的初始化管理类,主要是初始化 LNTraceCheckSDK
 */
public class TraceCheckManager {

    /**
     * Name of the meta-data entry read from the application's manifest.
     */
    private static final String KEY_VALROVAN_FUSION_USE_TRACE_CHECK_TOOL = "LN_FUSION_USE_TRACE_CHECK_TOOL";

    /**
     * 初始化追踪检测 SDK。
     *
     * 此方法从应用级 {@code AndroidManifest.xml} 中读取 {@code true/false} 配置项，以决定是否启用追踪检测工具。
     * 如果应用级 {@code AndroidManifest.xml} 中的 {@code <meta-data>} 配置不存在或未明确配置为 {@code true}，
     * 则追踪检测工具将 <b>默认处于禁用状态</b> 。
     */
    public static void init(Context context) {
        // Collection follows the manifest flag. Debug logging is always on and the SDK is always
        // configured with isOversea false.
        Config config = new Config.Builder()
                .with(context)
                .isOversea(false)
                .isCollectionEnabled(isTraceCheckToolEnabled(context))
                .logDebug(true)
                .build();
        LNTraceCheckSDK.init(config);
    }

    /**
     * 检查 {@code AndroidManifest.xml} 中是否启用了追踪检测工具。
     *
     * 从应用级 {@code AndroidManifest.xml} 中读取配置项 {@code KEY_VALROVAN_FUSION_USE_TRACE_CHECK_TOOL} 的值，
     * 用于决定是否启用追踪检测工具。如果不满足上述条件，则工具将 <b>默认处于禁用状态</b>。
     *
     * @param context 上下文对象，用于读取应用级 {@code AndroidManifest.xml} 的配置。
     * @return {@code true} 表示启用追踪检测工具；{@code false} 表示禁用追踪检测工具。
     */
    private static boolean isTraceCheckToolEnabled(Context context) {
        String isEnableTraceTool = PackageUtils.getMetaData(context, KEY_VALROVAN_FUSION_USE_TRACE_CHECK_TOOL);
        // A missing entry counts as disabled.
        if (isEnableTraceTool == null) {
            LogUtils.w("TraceCheckManager Meta-data for Trace Check Tool is not configured, defaulting to false.");
            return false;
        }
        // The comparison ignores case, so "TRUE" and "True" enable the tool. Any other value,
        // including "1" or "yes", disables it.
        boolean result = "true".equalsIgnoreCase(String.valueOf(isEnableTraceTool));
        LogUtils.i("TraceCheckManager Trace Check Tool is " + (result ? "enabled" : "disabled"));
        return result;
    }

}
