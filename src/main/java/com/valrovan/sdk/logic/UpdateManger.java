/*
 * Asks the server whether an app update exists and hands the answer to an UpdateCallback. The
 * update method opens a given link in whatever app handles ACTION_VIEW for it. checkUpdate builds
 * the request with NetMsgHandler and runs it on an OkHttpAsyncTask, and exactly one callback
 * follows, from either onComplete or onError.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.AppUpdateResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

public class UpdateManger{
    private static UpdateManger mInstance = null;

    public static UpdateManger getInstance() {
        if (mInstance == null) {
            mInstance = new UpdateManger();
        }

        return mInstance;
    }

    public void checkUpdate(Context context, final UpdateCallback updateCallback){
        //check update request
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask(new IResponse<AppUpdateResponse>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(AppUpdateResponse response) {
                // An update is forced only when is_forced_update is exactly "1" and the link is
                // not empty. A value of "1" with an empty link gives a non-forced result. The
                // link, title and content are passed on in both branches.
                if (response.data.getIs_forced_update().equals("1") && !response.data.getUpdate_link().isEmpty()){
                    //强制更新
                    updateCallback.callback(true, response.data.getUpdate_link(), response.data.getTitle(), response.data.getContent());
                }else {
                    updateCallback.callback(false, response.data.getUpdate_link(), response.data.getTitle(), response.data.getContent());
                }
            }

            @Override
            public void onError(ValroVanFusionException t) {
                // On a network or server error the caller still gets a callback: not forced, with
                // empty link, title and content.
                updateCallback.callback(false,  "","", "");
            }
        }, AppUpdateResponse.class, context, false);

        okHttpAsyncTask.setCancelAble(false);
        okHttpAsyncTask.execute(NetMsgHandler.createAppUpdateRequest(context));
    }

    public void update(Context context, String update_link) {
        // The link is parsed as a URI and opened with ACTION_VIEW.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update_link)));
    }

    public interface UpdateCallback{
        void callback(boolean isForcedUpdate, String update_link, String title, String content);
    }
}
