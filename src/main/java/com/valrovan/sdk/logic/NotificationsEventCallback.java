package com.valrovan.sdk.logic;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.notifications.open.callback.EventCallback;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.view.RebateFloatView;

/**
 * The fusion layer's answer to the message centre's events (given with the model that
 * ThridPartyPlatform connects after the fusion login): the float red dot and the float window are
 * those of the rebate float (RebateManger), the picture dialog's show and jump are reported through
 * PopupReportManager as a popup browse and a popup click.
 */
public class NotificationsEventCallback implements EventCallback {
    private static final String TAG = "NotificationsEvent";

    @Override
    public void onDismissPictureDialog(String taskId, int counterType, boolean ignoreOrDisplayTime, boolean isPullback) {
        // PopupReportManager has no close event: the close is only logged.
        LogUtil.Info.i(TAG, "picture dialog closed: " + taskId + ", " + counterType + ", " + ignoreOrDisplayTime + ", " + isPullback);
    }

    @Override
    public void onShowPictureDialog(int counterType) {
        PopupReportManager.getInstance().reportBrowsePopup(FusionSdkContext.initContext);
    }

    @Override
    public void jumpOnPictureDialog(int counterType) {
        PopupReportManager.getInstance().reportClickPopup(FusionSdkContext.initContext);
    }

    @Override
    public void displayFloatRedDot(boolean isDisplay) {
        RebateFloatView floatView = RebateManger.getInstance().getReBateFloatView();
        if (floatView != null) {
            floatView.displayRedTips(isDisplay);
        }
    }

    @Override
    public void onOpenFloatingWindow() {
        RebateManger.getInstance().showRedBate();
    }
}
