package com.valrovan.official.logic;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.InitialResult;

/**
 * Sends the platform init request and keeps its result in ValroVanContext.
 * <p>
 * ValroVanContext.initStatus: {@link #STATUS_NONE} before any init, {@link #STATUS_RUNNING}
 * while the request is out, {@link #STATUS_SUCCESS} (2) once the result is parsed and stored in
 * ValroVanContext.initResultBean, {@link #STATUS_FAILED} after a failed init. Only 2 counts as
 * initialized anywhere else.
 */
public class InitialManager {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_SUCCESS = ValroVanContext.INIT_SUCCESS;
    public static final int STATUS_FAILED = 3;

    private static InitialManager sInstance;

    private InitialManager() {
    }

    public static synchronized InitialManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InitialManager();
        }
        return sInstance;
    }

    /**
     * Sends the init request. On success initResultBean is set and initStatus becomes 2 before the
     * listener's onComplete runs, then stored bug reports are sent. On failure initResultBean and
     * initStatus are left as a failed init (never 2) and the listener gets onError.
     *
     * @param activity         the game activity; its application context is used for the request
     * @param responseListener may be null
     */
    public void init(final Activity activity, final IResponse<InitializeResponse> responseListener) {
        final Context context = activity != null ? activity : ValroVanContext.context;
        if (ValroVanContext.initStatus != STATUS_SUCCESS) {
            ValroVanContext.initStatus = STATUS_RUNNING;
        }
        IResponse<InitializeResponse> initListener = new IResponse<InitializeResponse>() {
            @Override
            public void onStart() {
                if (responseListener != null) {
                    responseListener.onStart();
                }
            }

            @Override
            public void onComplete(InitializeResponse response) {
                InitialResult result;
                try {
                    result = InitialResult.parse(response);
                } catch (Exception e) {
                    // e.g. no data object or a non-numeric current_time
                    markFailed();
                    if (responseListener != null) {
                        responseListener.onError(new ValroVanException(-101, "初始化数据解析失败", e));
                    }
                    return;
                }
                ValroVanContext.initResultBean = result;
                ValroVanContext.initStatus = STATUS_SUCCESS;
                if (responseListener != null) {
                    responseListener.onComplete(response);
                }
                if (context != null) {
                    CollectInfoManager.getInstance().uploadBugInfo(context);
                }
            }

            @Override
            public void onError(ValroVanException e) {
                markFailed();
                if (responseListener != null) {
                    responseListener.onError(e);
                }
            }
        };
        OkHttpAsyncTask<InitializeResponse> task =
                new OkHttpAsyncTask<InitializeResponse>(initListener, InitializeResponse.class, context);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createInitRequest(context));
    }

    /** A failed re-init leaves an earlier successful result in place. */
    private static void markFailed() {
        if (ValroVanContext.initStatus != STATUS_SUCCESS || ValroVanContext.initResultBean == null) {
            ValroVanContext.initStatus = STATUS_FAILED;
        }
    }
}
