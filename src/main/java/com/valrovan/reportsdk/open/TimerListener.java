package com.valrovan.reportsdk.open;

/**
 * 定时重试的结果回调
 */
public interface TimerListener {

    interface OnTimerListener {
        /**
         * 第 count 次重试收到回复，ret 为服务器的返回码
         */
        void onRetrySuccess(int count, int ret);

        /**
         * 第 count 次重试失败（网络或解析错误）
         */
        void onRetryFailure(int count);
    }
}
