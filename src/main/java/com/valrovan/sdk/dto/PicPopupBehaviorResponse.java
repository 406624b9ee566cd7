package com.valrovan.sdk.dto;

/**
 * 图片弹窗行为记录返回
 */
public class PicPopupBehaviorResponse extends BaseResponse {
}
