/*
 * Adapts the request queue's callbacks to a single HttpCallback. Successful responses pass on the
 * Result built by AbstractRequest.parseResponse. Transport failures become a failed Result with
 * code -1 and a message chosen by exception type. A null callback is allowed and then receives
 * nothing.
 */
package com.valrovan.sdk.common.applog.network.http;

import android.content.Context;

import com.valrovan.sdk.common.base.network.error.NetworkError;
import com.valrovan.sdk.common.base.network.error.TimeoutError;
import com.valrovan.sdk.common.base.network.error.URLError;
import com.valrovan.sdk.common.base.network.error.UnKnownHostError;
import com.valrovan.sdk.common.base.network.rest.OnResponseListener;
import com.valrovan.sdk.common.base.network.rest.Response;

public class DefaultResponseListener<T> implements OnResponseListener<Result<T>> {

    private HttpCallback<T> mHttpCallback;
    private Context mContext;

    public DefaultResponseListener(Context context, HttpCallback<T> httpCallback) {
        this.mContext = context;
        this.mHttpCallback = httpCallback;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<Result<T>> response) {
        Result<T> result = response.get();
        // The cache flag is only known here, so it is copied onto the Result after parsing.
        result.setFromCache(response.isFromCache());
        if (mHttpCallback != null) {
            mHttpCallback.onResponse(result);
        }
    }

    @Override
    public void onFailed(int what, Response<Result<T>> response) {
        String errorMessage;

        Exception e = response.getException();

        // The checks run in this order, and the first matching type decides the message; anything
        // else is reported as an unknown error.
        if (e instanceof NetworkError) {
            errorMessage = "网络不可用，请检查网络";
        } else if (e instanceof TimeoutError) {
            errorMessage = "连接服务器超时";
        } else if (e instanceof UnKnownHostError) {
            errorMessage = "没有找到Url指定的服务器";
        } else if (e instanceof URLError) {
            errorMessage = "Url格式错误啦";
        } else {
            errorMessage = "发生未知异常";
        }

        if (mHttpCallback != null) {
            // The request id slot holds the what number as text, since a failed call has no id
            // from the server.
            Result<T> result = new Result<>(false,
                    response.getHeaders(),
                    null,
                    -1,
                    errorMessage,
                    String.valueOf(what));
            mHttpCallback.onResponse(result);
        }
    }

    @Override
    public void onFinish(int what) {
        // Passes the what value to HttpManager.cancelBySign once the request ends.
        HttpManager.getInstance().cancelBySign(what);
    }
}
