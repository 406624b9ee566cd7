package com.valrovan.reportsdk.dto;

/**
 * 拍脸图浏览上报：/stat/sdk_popup_wecom/clientEvent
 */
public class BrowsePopupRequest extends BaseRequest {
}
