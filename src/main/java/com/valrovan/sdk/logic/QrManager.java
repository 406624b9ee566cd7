/*
 * Wraps two QR login requests, verifying a scanned code and fetching a PC login code, as
 * asynchronous tasks that forward results to the caller's listener. Both build the request with
 * NetMsgHandler, disable cancelling, and pass on only completion and error; onStart is not
 * forwarded.
 */
package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.GetPcLoginCodeResponse;
import com.valrovan.sdk.dto.VerifyQrCodeResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

import org.json.JSONObject;

/**
 * @Desc: 二维码管理者
 */
public class QrManager {
    private static QrManager sInstance;

    private QrManager() {
    }

    /**
     * Creates the shared instance lazily under the class lock.
     */
    public static synchronized QrManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QrManager();
        }
        return sInstance;
    }

    /**
     * 二维码登录验证
     */
    public void verifyQrCode(final Context context, String token, String gameExt, JSONObject sdkExt, final IResponse<VerifyQrCodeResponse> responseListener) {
        // A null listener is allowed; the result or error is then dropped.
        OkHttpAsyncTask<VerifyQrCodeResponse> task = new OkHttpAsyncTask<>(new IResponse<VerifyQrCodeResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(VerifyQrCodeResponse responseDTO) {
                if (responseListener != null) {
                    responseListener.onComplete(responseDTO);
                }
            }

            @Override
            public void onError(ValroVanFusionException error) {
                if (responseListener != null) {
                    responseListener.onError(error);
                }
            }
        }, VerifyQrCodeResponse.class, context, false);
        task.setCancelAble(false);
        // The token, game extension string and SDK extension JSON all go into the request built by
        // NetMsgHandler.
        task.execute(NetMsgHandler.createQrCodeVerifyRequest(token, gameExt, sdkExt));
    }

    /**
     * 获取pc登录二维码
     */
    public void getPcLoginCode(final Context context, String gameExt, final IResponse<GetPcLoginCodeResponse> responseListener) {
        // Same forwarding as verifyQrCode, but the task is created with InterfaceType.PC.
        OkHttpAsyncTask<GetPcLoginCodeResponse> task = new OkHttpAsyncTask<>(new IResponse<GetPcLoginCodeResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(GetPcLoginCodeResponse responseDTO) {
                if (responseListener != null) {
                    responseListener.onComplete(responseDTO);
                }
            }

            @Override
            public void onError(ValroVanFusionException error) {
                if (responseListener != null) {
                    responseListener.onError(error);
                }
            }
        }, GetPcLoginCodeResponse.class, context, false, OkHttpAsyncTask.InterfaceType.PC);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createPcLoginCodeRequest(gameExt));
    }

}
