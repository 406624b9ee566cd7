/*
 * Runs one API request off the UI thread and reports the outcome to an IResponse listener.
 * onPreExecute registers the task and calls onStart. doInBackground posts through OkHttpUtil via
 * doHttpPost and parses the reply. onPostExecute or onCancelled then calls onComplete or onError.
 * The background step leaves its failure in mValroVanException and isNetWorkError, which the
 * UI-side callback reads to choose between a plain error and a retry dialog. Live tasks sit in the
 * shared httpTaskStack so that stopAllHttpTask can cancel them together.
 */
package com.valrovan.sdk.oknet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valrovan.sdk.common.BaseAsyncTask;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.exception.ParseJsonException;
import com.valrovan.sdk.util.GsonUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.StringUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OkHttpAsyncTask<Result extends BaseResponse> extends BaseAsyncTask<BaseRequest, Void, Result> {
    private static final String TAG = "OkHttpAsyncTask";
    private IResponse<Result> mResponseListener;
    private Class<?> rspClazz;
    private BaseRequest mRequest;
    /**
     * Default error that is reported when no step replaces it; each failure path in doInBackground
     * overwrites it.
     */
    private ValroVanFusionException mValroVanException = new ValroVanFusionException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
    private boolean isShowNetworkError = true;  //网络异常是否提示
    /**
     * Set to true only for an HttpAccessException from the transport. Together with
     * isShowNetworkError it decides whether onPostExecute offers a retry dialog.
     */
    private boolean isNetWorkError = false; //默认不是网络异常
    private InterfaceType interfaceType = InterfaceType.SDK;

    /**
     * A cached pool, so concurrent tasks each get their own thread instead of waiting in line
     * behind one another.
     */
    public static ExecutorService executorService = Executors.newCachedThreadPool();
    public static int retryTimesLimit = 2;
    /**
     * Holds each task from onPreExecute until onPostExecute or onCancelled removes it;
     * stopAllHttpTask walks this set.
     */
    public static Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<OkHttpAsyncTask<?>>();

    public enum InterfaceType {
        SDK, PC, ADV
    }

    /**
     * Uses the SDK hosts and shows the retry dialog on network errors.
     */
    public OkHttpAsyncTask(IResponse<Result> listener, Class clazz, Context context) {
        super(context);
        this.rspClazz = clazz;
        this.mResponseListener = listener;
        this.interfaceType = InterfaceType.SDK;
    }

    public OkHttpAsyncTask(IResponse<Result> listener, Class clazz, Context context, boolean isShowNetworkError) {
        super(context);
        this.isShowNetworkError = isShowNetworkError;
        this.rspClazz = clazz;
        this.mResponseListener = listener;
        this.interfaceType = InterfaceType.SDK;
    }

    public OkHttpAsyncTask(IResponse<Result> listener, Class clazz, Context context, boolean isShowNetworkError, InterfaceType interfaceType) {
        super(context);
        this.isShowNetworkError = isShowNetworkError;
        this.rspClazz = clazz;
        this.mResponseListener = listener;
        this.interfaceType = interfaceType;
    }


    /**
     * 同步的方法 子类可以通过重写doHttpPost方法 来自行实现网络连接过程
     *
     * @throws HttpAccessException
     */
    protected String doHttpPost(BaseRequest request) throws HttpAccessException, ParseJsonException {
        String responseStr = "";
        // InterfaceType picks the OkHttpUtil entry point: SDK and PC rotate over the same host
        // list, but PC skips the signature unwrapping, while ADV walks the separate ADV host list.
        switch (interfaceType) {
            case SDK:
                responseStr = OkHttpUtil.getInstance(mContext).doPost(request);
                break;
            case PC:
                responseStr = OkHttpUtil.getInstance(mContext).doCpPost(request);
                break;
            case ADV:
                responseStr = OkHttpUtil.getInstance(mContext).doIpV6Post(request);
                break;
        }

        String end;
        try {
            // Drops anything after the final closing brace, so "{"ret":0}\n" becomes "{"ret":0}".
            // A reply with no '}' gives lastIndexOf -1 and therefore an empty string.
            end = responseStr.substring(0, responseStr.lastIndexOf("}") + 1);
        } catch (Exception e) {
            throw new ParseJsonException(-101, Constant.Message.HTTP_JSON_ERROR, request.getApiUrl() + ", " + responseStr, e);
        }
        LogUtil.Network.i("OkHttpAsyncTask-response", end);
        return end;

    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
        httpTaskStack.remove(OkHttpAsyncTask.this);
        // Cancellation reaches the listener as error -102, so a caller that got onStart still sees
        // an end.
        mValroVanException = new HttpAccessException(-102, Constant.Message.HTTP_CANCEL);
        if (mResponseListener != null) {
            mResponseListener.onError(mValroVanException);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Registered before the request starts, so stopAllHttpTask can reach it while it runs.
        httpTaskStack.add(OkHttpAsyncTask.this);
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    @Override
    protected Result doInBackground(BaseRequest... params) {
        super.doInBackground(params);
        Result rsp = null;
        String responseStr = "";
        // Kept so the retry dialog in onPostExecute can resend the same request.
        mRequest = params[0];
        try {
            responseStr = doHttpPost(params[0]);
            // First parsed as a plain BaseResponse to read ret and msg. Only when ret is 0 and msg
            // is not blank is the body parsed again into rspClazz.
            BaseResponse baseResponse = GsonUtil.getInstance().parse(BaseResponse.class, responseStr);
            if (baseResponse.ret == 0 && !StringUtils.isBlank(baseResponse.msg)) {
                rsp = (Result) GsonUtil.getInstance().parse(rspClazz, responseStr);
                isNetWorkError = false;
                // A task cancelled while the request ran returns null here.
                return isCancelled() ? null : rsp;
            } else {
                // A nonzero ret with a message becomes an HttpAccessException carrying the
                // server's code and text; a blank msg is treated as a malformed reply.
                if (!StringUtils.isBlank(baseResponse.msg)) {
                    mValroVanException = new HttpAccessException(baseResponse.ret, baseResponse.msg);
                } else {
                    mValroVanException = new ParseJsonException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
                }
                isNetWorkError = false;
                return null;
            }
        } catch (HttpAccessException e) {
            e.printStackTrace();
            // Only transport failures count as network errors, so only they can lead to the retry
            // dialog.
            isNetWorkError = true;
            mValroVanException = e;
            return null;
        } catch (ParseJsonException e) {
            isNetWorkError = false;
            mValroVanException = e;
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            isNetWorkError = false;
            // Any other failure, such as a parse or cast error, is wrapped together with the URL
            // and the raw text.
            mValroVanException = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR, params[0].getApiUrl() + ", " + responseStr, e);
            return null;
        }
    }


    public void execute(BaseRequest request) {
        // Runs on the shared executorService, so separate tasks proceed in parallel.
        executeOnExecutor(executorService, request);
    }


    @Override
    protected void onPostExecute(final Result result) {
        super.onPostExecute(result);
        httpTaskStack.remove(OkHttpAsyncTask.this);
        if (result != null) {
            if (mResponseListener != null) {
                mResponseListener.onComplete(result);
            }
        } else if (result == null && isShowNetworkError && isNetWorkError) {
            new AlertDialog.Builder(mContext).setTitle(Constant.Message.HTTP_TIPS_TITLE).setMessage(Constant
                            .Message.HTTP_TIPS_MESSAGE)
                    .setPositiveButton(Constant.Message.HTTP_TIPS_RETRY, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new OkHttpAsyncTask<Result>(mResponseListener, rspClazz, mContext, isShowNetworkError, interfaceType).execute(mRequest);
                        }
                    }).setNegativeButton(Constant.Message.HTTP_TIPS_CANCEL, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mResponseListener != null) {
                                mResponseListener.onError(mValroVanException);
                            }
                        }
                    }).show();

        } else {
            // Server errors, parse failures, and network errors with the dialog turned off all end
            // here.
            if (mResponseListener != null) {
                mResponseListener.onError(mValroVanException);
            }
        }
    }


    public static void stopAllHttpTask() {
        for (OkHttpAsyncTask<?> task : httpTaskStack) {
            // cancel(false) asks each task to stop without interrupting its worker thread, so a
            // request already in flight still runs to its end.
            task.cancel(false);
        }
        // Cleared here as well, so a task cancelled before its callbacks run does not stay in the
        // set.
        httpTaskStack.clear();
    }

}
