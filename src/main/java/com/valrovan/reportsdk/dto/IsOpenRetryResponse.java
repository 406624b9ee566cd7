package com.valrovan.reportsdk.dto;

import com.valrovan.sdk.dto.BaseResponse;

/**
 * /conf/init/get 的返回：data.retry_report_switch 为补发开关
 */
public class IsOpenRetryResponse extends BaseResponse {
    public Data data;

    public static class Data {
        private int retry_report_switch;

        public int getRetry_report_switch() {
            return retry_report_switch;
        }
    }
}
