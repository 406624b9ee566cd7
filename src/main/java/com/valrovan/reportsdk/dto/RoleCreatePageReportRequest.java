package com.valrovan.reportsdk.dto;

/**
 * 创角界面上报：/stat/user/roleCreatePage
 */
public class RoleCreatePageReportRequest extends BaseRequest {
}
