package com.valrovan.sdk.zhitou.common;

import com.ln.okhttp3.Interceptor;
import com.ln.okhttp3.Request;
import com.ln.okhttp3.Response;

import java.io.IOException;

/**
 * 请求失败（网络异常或非2xx返回）时重试，最多再请求 MAX_RETRY 次，最后一次的结果交给调用方
 */
public class RetryInterceptor implements Interceptor {
    private static final int MAX_RETRY = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        IOException failure = null;
        for (int i = 0; i <= MAX_RETRY; i++) {
            if (response != null) {
                response.close();
            }
            try {
                response = chain.proceed(request);
                failure = null;
                if (response.isSuccessful()) {
                    return response;
                }
            } catch (IOException e) {
                response = null;
                failure = e;
            }
        }
        if (failure != null) {
            throw failure;
        }
        return response;
    }
}
