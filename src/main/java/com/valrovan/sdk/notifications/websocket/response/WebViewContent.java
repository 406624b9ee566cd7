/*
 * Model for a WebView announcement: the page to load, an optional toast, link and url scheme, plus
 * two size pairs, one for the floating window and one for full screen. The four sizes are ints, so
 * any size key missing from the JSON reads as 0. The class only holds values and keeps no rules
 * between fields.
 */
package com.valrovan.sdk.notifications.websocket.response;

import com.google.gson.annotations.ln.SerializedName;

/**
 *
 * WebView 公告数据
 *
 */
public class WebViewContent {
    // 页面链接
    @SerializedName("page_link")
    private String pageLink;
    // 弹出提示toast
    @SerializedName("toast")
    private String toast;
    // 外链
    @SerializedName("link")
    private String link;
    // 打开指定页面的scheme
    @SerializedName("url_scheme")
    private String urlScheme;
    // 悬浮窗宽度
    @SerializedName("wv_width")
    private int wvWidth;
    // 悬浮窗高度
    @SerializedName("wv_height")
    private int wvHeight;
    // 全屏窗宽度
    @SerializedName("full_width")
    private int fullWidth;
    // 全屏窗高度
    @SerializedName("full_height")
    private int fullHeight;

    /**
     * The page the WebView loads, taken from the page_link key.
     */
    public String getPageLink() {
        return pageLink;
    }

    public void setPageLink(String pageLink) {
        this.pageLink = pageLink;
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
     * A missing wv_width reads as 0, the same as an explicit 0 in the JSON.
     */
    public int getWvWidth() {
        return wvWidth;
    }

    public void setWvWidth(int wvWidth) {
        this.wvWidth = wvWidth;
    }

    /**
     * A missing wv_height likewise reads as 0.
     */
    public int getWvHeight() {
        return wvHeight;
    }

    public void setWvHeight(int wvHeight) {
        this.wvHeight = wvHeight;
    }

    /**
     * The full-screen pair follows the same rule: an absent full_width gives 0.
     */
    public int getFullWidth() {
        return fullWidth;
    }

    public void setFullWidth(int fullWidth) {
        this.fullWidth = fullWidth;
    }

    /**
     * An absent full_height also gives 0.
     */
    public int getFullHeight() {
        return fullHeight;
    }

    public void setFullHeight(int fullHeight) {
        this.fullHeight = fullHeight;
    }

    @Override
    public String toString() {
        // Lists every field, including all four sizes, so a logged instance shows whether a size
        // came through as 0.
        return "WebViewContent{" +
                "pageLink='" + pageLink + '\'' +
                ", toast='" + toast + '\'' +
                ", link='" + link + '\'' +
                ", urlScheme='" + urlScheme + '\'' +
                ", wvWidth=" + wvWidth +
                ", wvHeight=" + wvHeight +
                ", fullWidth=" + fullWidth +
                ", fullHeight=" + fullHeight +
                '}';
    }
}
