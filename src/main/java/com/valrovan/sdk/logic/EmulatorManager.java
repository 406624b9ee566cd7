/*
 * Sends a JSON snapshot of device information, built by DeviceInfoUtil, to the server through the
 * emulator-check request. The call returns at once. The response and any error are only written to
 * the debug log and are never passed back to the caller.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.util.Log;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.CheckEmulatorResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.DeviceInfoUtil;

/**
 * 模拟器检测业务逻辑类
 */
public class EmulatorManager {

    private final static String TAG = "EmulatorManager";

    private static EmulatorManager INSTANCE;

    public synchronized static EmulatorManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EmulatorManager();
        }
        return INSTANCE;
    }

    private EmulatorManager() {
    }

    /**
     * 上报设备信息
     *
     * @param context context
     */
    public void reportDeviceInfo(Context context) {
        // Collected on the calling thread before the task starts, so any cost of gathering device
        // data falls on the caller.
        String deviceInfo = DeviceInfoUtil.getAllInfoToJsonStr(context);
        IResponse<CheckEmulatorResponse> iResponse = new IResponse<CheckEmulatorResponse>() {
            @Override
            public void onStart() {
                Log.d(TAG, "reportDeviceInfo.onStart");
            }

            @Override
            public void onComplete(final CheckEmulatorResponse checkEmulatorResponse) {
                Log.d(TAG, "reportDeviceInfo.onComplete");
            }

            @Override
            public void onError(ValroVanFusionException e) {
                Log.d(TAG, "reportDeviceInfo.onError");
            }
        };
        OkHttpAsyncTask<CheckEmulatorResponse> okHttpAsyncTask
                = new OkHttpAsyncTask<>(iResponse, CheckEmulatorResponse.class, context, false);
        // 设置不可以被中断
        okHttpAsyncTask.setCancelAble(false);
        // 开始执行任务
        okHttpAsyncTask.execute(NetMsgHandler.createCheckEmulatorRequest(context, deviceInfo));
    }

}
