package com.valrovan.reportsdk.common;

import android.util.Pair;

/**
 * 上报请求回调。onError 收到 (ret, msg)，网络或解析失败时可能为 null。
 */
public interface IResponse<T> {
    void onStart();

    void onComplete(T response);

    void onError(Pair<Integer, String> errorInfo);
}
