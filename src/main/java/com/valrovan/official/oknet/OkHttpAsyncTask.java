package com.valrovan.official.oknet;

import android.content.Context;

import com.google.gson.ln.Gson;
import com.valrovan.official.common.Constant;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.rx.IResponse;
import com.valrovan.sdk.common.BaseAsyncTask;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.OkHttpUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One official server call. {@link #execute(BaseRequest)} posts the request on a shared executor
 * through the fusion layer's OkHttpUtil.doCpPost (same host list and domain setting as the fusion
 * calls; the reply is plain JSON {@code {"ret":0,"msg":"...","data":{...}}}) and parses it into T.
 * <p>
 * The listener hears onStart when the task starts, then on the main thread either onComplete(T)
 * (ret 0 and a non-blank msg) or onError: the server's ret and msg, -103 when the server could not
 * be reached, -101 when the reply could not be read, -102 when the task was cancelled.
 * <p>
 * {@link #stopAllHttpTask()} cancels the running tasks that are cancellable (the default; see
 * setCancelAble), so a task marked not cancellable (init, reports) outlives it.
 */
public class OkHttpAsyncTask<T extends BaseResponse> extends BaseAsyncTask<BaseRequest, Void, T> {

    private static final String TAG = "OfficialHttpTask";

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Set<OkHttpAsyncTask<?>> sRunning = new HashSet<OkHttpAsyncTask<?>>();
    private static final Gson sGson = new Gson();

    private final IResponse<T> mResponseListener;
    private final Class<T> mRspClass;
    private BaseRequest mRequest;

    /** Set by doInBackground when it returns null; the exception is built on the main thread. */
    private int mErrorCode = -99;
    private String mErrorMsg;
    private Throwable mErrorCause;
    private boolean mDelivered;

    public OkHttpAsyncTask(IResponse<T> listener, Class<T> rspClass, Context context) {
        super(context);
        mResponseListener = listener;
        mRspClass = rspClass;
    }

    /**
     * Sends the request on the shared executor. Call it on the main thread, once per task.
     */
    public void execute(BaseRequest request) {
        mRequest = request;
        executeOnExecutor(sExecutor, request);
    }

    /**
     * Cancels every running task that is cancellable; their listeners get onError(-102).
     */
    public static void stopAllHttpTask() {
        List<OkHttpAsyncTask<?>> tasks;
        synchronized (sRunning) {
            tasks = new ArrayList<OkHttpAsyncTask<?>>(sRunning);
        }
        for (OkHttpAsyncTask<?> task : tasks) {
            if (task.mCancelAble) {
                task.cancel(false);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        synchronized (sRunning) {
            sRunning.add(this);
        }
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    @Override
    protected T doInBackground(BaseRequest... params) {
        BaseRequest request = params != null && params.length > 0 ? params[0] : mRequest;
        if (request == null) {
            fail(-99, Constant.Message.HTTP_UNKNOW_ERROR, null);
            return null;
        }
        mRequest = request;
        String reply;
        try {
            reply = OkHttpUtil.getInstance(mContext).doCpPost(request);
        } catch (ValroVanFusionException e) {
            // HttpAccessException (connect, status) or ParseJsonException (signing the body)
            String msg = StringUtils.isBlank(e.getMessage()) ? Constant.Message.HTTP_CONNECT_ERROR : e.getMessage();
            fail(-103, msg, e);
            return null;
        } catch (Exception e) {
            fail(-103, Constant.Message.HTTP_CONNECT_ERROR, e);
            return null;
        }
        LogUtil.Network.i(TAG, request.getApiUrl() + " -> " + reply);
        if (isCancelled()) {
            return null;
        }
        try {
            String json = reply == null ? "" : reply.trim();
            int end = json.lastIndexOf('}');
            if (end >= 0) {
                json = json.substring(0, end + 1);
            }
            BaseResponse base = sGson.fromJson(json, BaseResponse.class);
            if (base == null) {
                fail(-101, Constant.Message.HTTP_JSON_ERROR, new IllegalStateException("empty reply: " + reply));
                return null;
            }
            if (base.ret == 0 && !StringUtils.isBlank(base.msg)) {
                T rsp = sGson.fromJson(json, mRspClass);
                if (rsp == null) {
                    fail(-101, Constant.Message.HTTP_JSON_ERROR, new IllegalStateException("empty reply: " + reply));
                }
                return rsp;
            }
            fail(base.ret, StringUtils.isBlank(base.msg) ? Constant.Message.HTTP_UNKNOW_ERROR : base.msg, null);
            return null;
        } catch (Exception e) {
            fail(-101, Constant.Message.HTTP_JSON_ERROR, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        finished();
        if (mDelivered) {
            return;
        }
        mDelivered = true;
        if (mResponseListener == null) {
            return;
        }
        if (result != null) {
            mResponseListener.onComplete(result);
        } else {
            mResponseListener.onError(buildError());
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        finished();
        if (mDelivered) {
            return;
        }
        mDelivered = true;
        if (mResponseListener != null) {
            mResponseListener.onError(new ValroVanException(-102, Constant.Message.HTTP_CANCEL));
        }
    }

    private void fail(int code, String msg, Throwable cause) {
        mErrorCode = code;
        mErrorMsg = msg;
        mErrorCause = cause;
    }

    /**
     * Errors with a cause go through ValroVanException's reporting constructor (it leaves out
     * errors of the report call itself by its url).
     */
    private ValroVanException buildError() {
        String msg = mErrorMsg != null ? mErrorMsg : Constant.Message.HTTP_UNKNOW_ERROR;
        if (mErrorCause != null) {
            String url = mRequest != null && mRequest.getApiUrl() != null ? mRequest.getApiUrl() : "";
            return new ValroVanException(mErrorCode, msg, url, mErrorCause);
        }
        return new ValroVanException(mErrorCode, msg);
    }

    private void finished() {
        synchronized (sRunning) {
            sRunning.remove(this);
        }
    }
}
