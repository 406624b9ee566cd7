package com.valrovan.reportsdk.dto;

/**
 * 选服页上报：/stat/user/selectServer
 */
public class SelectServerReportRequest extends BaseRequest {
}
