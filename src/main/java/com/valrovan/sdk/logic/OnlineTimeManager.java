/*
 * Sends a player's accumulated online seconds to the server as a single upload request carrying
 * the fixed type 4, and declares the TimeoutListener through which OnlineTimeTask hands elapsed
 * seconds to its caller. Uploads are skipped entirely when SDK init has not succeeded.
 */
package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

/**
 * 类描述：在线时长管理
 */
public class OnlineTimeManager {

    private static OnlineTimeManager sInstance;

    /**
     * Type value sent with every online-time upload request.
     */
    private static final int CONST_TYPE = 4;

    private OnlineTimeManager(){
    }

    /**
     * Creates the single instance on first use; unlike the other managers this getter is not
     * synchronized.
     */
    public static OnlineTimeManager getInstance() {
        if (sInstance == null) {
            sInstance = new OnlineTimeManager();
        }
        return sInstance;
    }

    /**
     * 上传在线时长
     *
     * @param context
     * @param responseListener
     * @param roleid
     * @param serverId
     * @param channel
     * @param seconds
     */
    public void upload(Context context, final IResponse<UploadOnlineResponse> responseListener, String roleid, String serverId, String channel, long seconds) {
        // Without a successful init the call returns at once and responseListener is never called,
        // not even onError.
        if (FusionSdkContext.isInitSucc()) {
            // onStart is not forwarded; only completion and errors reach responseListener.
            OkHttpAsyncTask versionTask = new OkHttpAsyncTask<UploadOnlineResponse>(new IResponse<UploadOnlineResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(UploadOnlineResponse t) {
                    if (responseListener != null)
                        responseListener.onComplete(t);
                }

                @Override
                public void onError(ValroVanFusionException e) {
                    if (responseListener != null)
                        responseListener.onError(e);
                }
            }, UploadOnlineResponse.class, context, false);
            versionTask.setCancelAble(false);
            versionTask.execute(NetMsgHandler.createUploadOnlineRequest(roleid, serverId, channel, seconds, CONST_TYPE));
        }
    }

    /**
     * 超时回调接口
     */
    public interface TimeoutListener{

        /**
         * Receives a number of seconds: OnlineTimeTask passes 1 at start, the count for each full
         * interval, and the partial count when it stops.
         */
        void uploadTime(long time);
    }
}
