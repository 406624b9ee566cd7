/*
 * Listener methods through which a host receives picture dialog show, dismiss and jump events,
 * floating red dot visibility changes and floating window opening.
 */
package com.valrovan.sdk.notifications.open.callback;

public interface EventCallback {

    void onDismissPictureDialog(String taskId, int counterType, boolean ignoreOrDisplayTime, boolean isPullback);

    void onShowPictureDialog(int counterType);

    void jumpOnPictureDialog(int counterType);

    void displayFloatRedDot(boolean isDisplay);

    void onOpenFloatingWindow();

}
