/*
 * Model for a native dialog: background, content and button image URLs, text, toast, link and url
 * scheme. The background, text and content image each have a click-action code, bgAc, textAc and
 * contentImageAc, which have no getters. These codes are read only through the isCloseByClick
 * checks, each testing whether its code equals Action.ACTION_CLOSE, the string close.
 */
package com.valrovan.sdk.notifications.websocket.response;

import com.google.gson.annotations.ln.SerializedName;

/**
 * 原生弹框信息
 */
public class NativeContent {
    /**
     * The background image URL; what clicking it does is set separately by bg_ac.
     */
    @SerializedName("bg")
    private String bgUrl;
    // bg 的点击定义，close表示点击时候关闭弹框
    @SerializedName("bg_ac")
    private String bgAc;
    // 文字
    @SerializedName("text")
    private String text;
    // text 的点击定义，close表示点击时候关闭弹框
    @SerializedName("text_ac")
    private String textAc;
    // 内容图片
    @SerializedName("content_img")
    private String contentImageUrl;
    // content_img 的点击定义，close表示点击时候关闭弹框
    @SerializedName("content_img_ac")
    private String contentImageAc;
    // 操作图片
    @SerializedName("btn_img")
    private String actionImageUrl;
    // 弹出toast提示
    @SerializedName("toast")
    private String toast;
    // 链接地址
    @SerializedName("link")
    private String link;
    // url scheme
    @SerializedName("url_scheme")
    private String urlScheme;

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContentImageUrl() {
        return contentImageUrl;
    }

    public void setContentImageUrl(String contentImageUrl) {
        this.contentImageUrl = contentImageUrl;
    }

    public String getActionImageUrl() {
        return actionImageUrl;
    }

    public void setActionImageUrl(String actionImageUrl) {
        this.actionImageUrl = actionImageUrl;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }

    /**
     * 是否点击背景后关闭
     */
    public boolean isCloseByClickBg() {
        // Comparing with the constant first means a missing bg_ac, read as null, gives false, as
        // does any other code such as open_link.
        return AnnounceContent.Action.ACTION_CLOSE.equals(bgAc);
    }

    /**
     * 是否点击文字后关闭
     */
    public boolean isCloseByClickText() {
        // Same test applied to text_ac, so only the exact code close returns true.
        return AnnounceContent.Action.ACTION_CLOSE.equals(textAc);
    }

    /**
     * 是否点击内容图片后关闭
     */
    public boolean isCloseByClickContentImage() {
        // Same test applied to content_img_ac, so only the exact code close returns true.
        return AnnounceContent.Action.ACTION_CLOSE.equals(contentImageAc);
    }

    @Override
    public String toString() {
        // Prints the three click-action codes too, the only place besides the close checks that
        // exposes them.
        return "NativeContent{" +
                "bgUrl='" + bgUrl + '\'' +
                ", bgAc='" + bgAc + '\'' +
                ", text='" + text + '\'' +
                ", textAc='" + textAc + '\'' +
                ", contentImageUrl='" + contentImageUrl + '\'' +
                ", contentImageAc='" + contentImageAc + '\'' +
                ", actionImageUrl='" + actionImageUrl + '\'' +
                ", toast='" + toast + '\'' +
                ", link='" + link + '\'' +
                ", urlScheme='" + urlScheme + '\'' +
                '}';
    }
}
