package com.valrovan.reportsdk.dto;

/**
 * 拍脸图点击上报：/stat/sdk_popup_wecom/clientEvent
 */
public class ClickPopupRequest extends BaseRequest {
}
