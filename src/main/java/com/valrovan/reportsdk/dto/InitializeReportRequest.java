package com.valrovan.reportsdk.dto;

/**
 * 初始化及加载资源上报：/stat/app/initialize
 */
public class InitializeReportRequest extends BaseRequest {
}
