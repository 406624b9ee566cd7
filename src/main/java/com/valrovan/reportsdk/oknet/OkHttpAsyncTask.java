/*
 * Runs one report request off the main thread. onPreExecute registers the task in the static
 * httpTaskStack and calls the listener's onStart. doInBackground posts through OkHttpUtil and
 * parses the reply in two stages. onPostExecute then routes the result to onComplete or onError.
 * Tasks run on one shared cached thread pool, and stopAllHttpTask cancels every registered task.
 * mErrorInfo and isNetWorkError are written on the worker thread and read in onPostExecute.
 */
package com.valrovan.reportsdk.oknet;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.valrovan.sdk.common.BaseAsyncTask;
import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.dto.BaseRequest;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.util.GsonUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OkHttpAsyncTask<Result extends BaseResponse> extends BaseAsyncTask<BaseRequest, Void, Result> {

    private static final String TAG = OkHttpAsyncTask.class.getSimpleName();

    /**
     * Only controls whether a toast is shown. The listener's onError is called regardless.
     */
    private boolean isShowNetworkError = true;
    private boolean isNetWorkError = false;
    private IResponse<Result> mResponseListener;
    private Class<?> rspClazz;
    private Pair<Integer, String> mErrorInfo;

    public OkHttpAsyncTask(IResponse<Result> tResponse, Class<?> clazz, Context context) {
        super(context);
        rspClazz = clazz;
        mResponseListener = tResponse;
    }

    public OkHttpAsyncTask(IResponse<Result> tResponse, Class<?> clazz, Context context, boolean showErr) {
        super(context);
        isShowNetworkError = showErr;
        rspClazz = clazz;
        mResponseListener = tResponse;
    }


    protected String doHttpPost(BaseRequest requestBean) {
        String rspBody = OkHttpUtil.getInstance(mContext).doPost(requestBean);
        Log.d(TAG, "-rspBody :" + rspBody);
        String response = rspBody;
        try {
            // Drops anything after the last closing brace, so "{...}\n" becomes "{...}". With no
            // brace, lastIndexOf gives -1 and substring(0, 0) yields an empty string.
            response = rspBody.substring(0, rspBody.lastIndexOf("}") + 1);
        } catch (Exception e) {
            mErrorInfo=new Pair<>(-101,"report: Invalid data from server");
        }
        Log.d(TAG, "-response :" + response);
        return response;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        httpTaskStack.remove(this);
        mErrorInfo= new Pair<>(-102,"report: Cancel operation");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        httpTaskStack.add(this);
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    @Override
    protected Result doInBackground(BaseRequest... requestBeans) {
        super.doInBackground(requestBeans);
        Result result = null;
        String response;

        // Only the first request is used; any further arguments are ignored.
        BaseRequest requestBean = requestBeans[0];
        try {
            response = doHttpPost(requestBean);
            // The body is parsed first as BaseResponse to read ret and msg. The full rspClazz type
            // is parsed only when ret is 0 and msg is non-empty, so ret 0 with an empty msg falls
            // through to the -99 branch. A null parse result or null msg throws, and the catch
            // then marks a network error without setting mErrorInfo.
            BaseResponse baseResponse = GsonUtil.getInstance().parse(BaseResponse.class, response);
            if (baseResponse.ret == 0&&!baseResponse.msg.isEmpty()) {
                result = (Result) GsonUtil.getInstance().parse(rspClazz, response);
                isNetWorkError = false;
            } else if (!baseResponse.msg.isEmpty()) {
                isNetWorkError = false;
                mErrorInfo=new Pair<>(baseResponse.ret,baseResponse.msg);
            } else {
                isNetWorkError = false;
                mErrorInfo=new Pair<>(-99,"report: http unknown error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
            isNetWorkError = true;
        }
        // A cancelled task yields null even when parsing succeeded.
        return isCancelled() ? null : result;
    }

    public void execute(BaseRequest requestBean) {
        // Runs on the shared pool, so several report tasks can be in flight at once.
        executeOnExecutor(executorService, requestBean);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        httpTaskStack.remove(this);
        if (result != null) {
            if (null != mResponseListener) {
                mResponseListener.onComplete(result);
            }
        } else {
            // On a network error with isShowNetworkError set, a toast is also shown when error
            // info exists. The listener's onError always receives mErrorInfo, which may be null.
            if (isShowNetworkError && isNetWorkError) {
                // a failed request may leave no error details behind
                if (mErrorInfo != null) {
                    Toast.makeText(mContext, "Code :" + mErrorInfo.first + ", msg :" + mErrorInfo.second, Toast.LENGTH_LONG).show();
                }
            }
            if (null != mResponseListener) {
                mResponseListener.onError(mErrorInfo);
            }
        }
    }

    /**
     * The cached pool creates threads on demand and reuses idle ones.
     */
    public static ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Holds live tasks: added in onPreExecute, removed in onPostExecute or onCancelled.
     */
    public static Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<>();

    public static void stopAllHttpTask() {
        for (OkHttpAsyncTask task : httpTaskStack) {
            // cancel(false) does not interrupt a running doInBackground, so an in-flight HTTP call
            // still completes.
            task.cancel(false);
        }
        httpTaskStack.clear();
    }

}
