package com.valrovan.reportsdk.dto;

/**
 * 完成选服上报：/stat/user/finishServer
 */
public class FinishServerReportRequest extends BaseRequest {
}
