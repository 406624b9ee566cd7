package com.valrovan.reportsdk.dto;

/**
 * 激活上报：/stat/app/activate
 */
public class ActivateReportRequest extends BaseRequest {
}
