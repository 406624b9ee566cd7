package com.valrovan.sdk.dto;

import java.util.List;

/**
 * 图片弹窗返回（多个弹窗）
 */
public class PicPopupResponse2 extends BaseResponse {

    public Data data;

    public static class Data {
        public List<PicPopupInfo> pic_popup_list;

        /**
         * 单个弹窗，字段同 PicPopupResponse.Data
         */
        public static class PicPopupInfo extends PicPopupResponse.Data {
        }
    }
}
