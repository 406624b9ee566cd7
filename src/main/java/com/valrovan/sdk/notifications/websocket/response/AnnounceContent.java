/*
 * Model of one announcement: scene says how it is shown, action what it does, and data carries
 * extra content as a plain string that is not parsed here. The nested Scene and Action classes
 * hold the known string codes, which are matched with equals.
 */
package com.valrovan.sdk.notifications.websocket.response;

import com.google.gson.annotations.ln.SerializedName;

/**
 * action 消息的行为类型及携带的信息
 */
public class AnnounceContent {
    @SerializedName("scene")
    private String scene;
    @SerializedName("action")
    private String action;
    /**
     * Kept as a raw string; nothing in this class decodes it.
     */
    @SerializedName("data")
    private String data;

    /**
     * This is the only constructor and takes all three fields. Gson, lacking a no-arg constructor,
     * allocates instances without calling it.
     */
    public AnnounceContent(String scene, String action, String data) {
        this.scene = scene;
        this.action = action;
        this.data = data;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScene() {
        return scene;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * 场景是否可以提交对话框队列
     */
    public boolean isSubmitDialogQueue() {
        // True for four of the five Scene codes: proto, webview, picture and animation. The
        // message scene, an unknown code or a null scene gives false. Putting the constant first
        // makes a null scene return false instead of throwing.
        return Scene.SCENE_NATIVE_DIALOG.equals(getScene()) ||
                Scene.SCENE_WEBVIEW_DIALOG.equals(getScene()) ||
                Scene.SCENE_PICTURE_DIALOG.equals(getScene()) ||
                Scene.SCENE_ANIMATION.equals(getScene());
    }

    @Override
    public String toString() {
        return "AnnounceContent{" +
                "scene=" + scene +
                ", action=" + action +
                ", data=" + data +
                '}';
    }

    /**
     * 消息的展现形式
     */
    public static class Scene {
        // 原生对话框
        public static final String SCENE_NATIVE_DIALOG = "proto";
        // WebView 对话框
        public static final String SCENE_WEBVIEW_DIALOG = "webview";
        // 图片对话框
        public static final String SCENE_PICTURE_DIALOG = "picture";
        // 动画
        public static final String SCENE_ANIMATION = "animation";
        // 小窗消息
        public static final String SCENE_MESSAGE = "message";
    }

    /**
     * 消息的行为类型
     */
    public static class Action {
        // 打开指定的流程
        public static final String ACTION_OPEN_FLOW = "open_flow";
        // 关闭当前对话框
        public static final String ACTION_CLOSE = "close";
        // 提示文字
        public static final String ACTION_TOAST = "toast";
        // 打开链接
        public static final String ACTION_OPEN_LINK = "open_link";
        // 通过 url scheme 跳转
        public static final String ACTION_URL_SCHEME = "url_scheme";
        // 悬浮窗红点显示
        public static final String ACTION_FLOAT_RED_DOT = "float_red_dot";
    }
}
