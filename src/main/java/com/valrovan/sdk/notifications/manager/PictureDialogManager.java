/*
 * Turns a picture-type push message into a PicturePopupDialog: show parses the JSON into
 * PictureContent, copies the image, checkbox text, rule id, jump URL and close settings into the
 * builder, and shows the dialog. Each dialog callback reports an event to EventManager. The
 * dismiss callback also notifies the queue's listener, and the jump callback also opens the
 * browser. Instance creation uses the same double-checked locking as the other dialog managers.
 */
package com.valrovan.sdk.notifications.manager;

import android.app.Activity;

import com.valrovan.sdk.notifications.dialog.PicturePopupDialog;
import com.valrovan.sdk.notifications.utils.LogUtil;
import com.valrovan.sdk.notifications.websocket.impl.JsonMessageParser;
import com.valrovan.sdk.notifications.websocket.response.PictureContent;

public class PictureDialogManager {

    // 双重检查锁单例（线程安全）
    private static volatile PictureDialogManager INSTANCE = null;

    /**
     * The outer null check avoids locking after creation, and the inner check under the lock
     * ensures only one instance is ever built.
     */
    public static PictureDialogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PictureDialogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PictureDialogManager();
                }
            }
        }
        return INSTANCE;
    }

    // 私有化构造函数（防止外部创建实例）
    private PictureDialogManager() {}

    // 对外提供方法：解析消息内容并弹出图片弹窗
    public void show(Activity activity, String messageJson, DialogQueueManager.OnDialogDismissListener dismissListener) {
        // 1. 获取 Picture 消息内容
        JsonMessageParser pictureJsonMessageParser = JsonMessageParser.create(PictureContent.class);
        // A parser is built per call for PictureContent, and the parsed object is cast to it.
        PictureContent pictureContent = (PictureContent) pictureJsonMessageParser.parse(messageJson);
        LogUtil.i("PictureContent:" + pictureContent.toString());

        // 2. 解析 Picture 消息包：图片url、勾选文本、关闭方式等
        String pictureImageUrl = pictureContent.getContentImageUrl();
        String checkBoxText = pictureContent.getCheckBoxText();
        // The rule id is used as the push id; the dialog hands it back to every callback, and the
        // callbacks pass it on to EventManager.
        int pushId = pictureContent.getRuleId();
        String jumpUrl = pictureContent.getUrl();

        // 3. 创建 Picture 弹窗
        PicturePopupDialog pictureDialog = new PicturePopupDialog.Builder(activity)
                .setContentImageUrl(pictureImageUrl)
                .setCheckBoxText(checkBoxText)
                .setRuleId(pushId)
                .setJumpUrl(jumpUrl)
                .setCloseType(pictureContent.getPushCloseType())
                .hideCheckBox(pictureContent.hideCheckBox())
                .setCanJump(pictureContent.canJump())
                .setOnPictureDialogDismissListener(new PicturePopupDialog.OnPictureDialogDismissListener() {

                    // 弹窗显示消息打点
                    @Override
                    public void onShow(int pushId) {
                        // Records the show event for this push id each time the dialog reports
                        // that it is shown.
                        EventManager.getInstance().showPictureDialog(pushId);
                    }

                    // 关闭弹窗消息打点
                    @Override
                    public void onDismiss(String closeType, int pushId, boolean isChecked, boolean isJumped) {
                        // The dismiss event carries how the dialog was closed, whether the box was
                        // checked and whether a jump happened. It is recorded before the queue is
                        // told, so an exception thrown here would keep dismissListener from being
                        // reached.
                        EventManager.getInstance().dismissPictureDialog(closeType, pushId, isChecked, isJumped);
                        // 关闭弹窗后会触发
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    // 跳转消息打点，并打开浏览器
                    @Override
                    public void onJump(int pushId, String jumpUrl) {
                        // The jump is recorded first, then the browser is opened with the URL the
                        // dialog reports, using the activity from show.
                        EventManager.getInstance().jumpOnPictureDialog(pushId);
                        ActionManager.getInstance().openBrowser(activity, jumpUrl);
                    }
                })
                .build();
        pictureDialog.show();
    }
}
