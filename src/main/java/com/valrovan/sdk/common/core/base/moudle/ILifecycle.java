/*
 * Activity lifecycle and result callbacks that ModuleManager forwards to each registered module's
 * lifecycle object.
 */
package com.valrovan.sdk.common.core.base.moudle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ILifecycle {
    /**
     * Only this callback receives the Activity; an implementation that needs it in later callbacks
     * must keep it from here.
     */
    void onActivityCreate(Activity activity);
    // 恢复生命周期
    void onActivityStart();
    void onActivityResume();
    // 暂停生命周期
    void onActivityPause();
    void onActivityStop();
    //销毁
    void onActivityDestroy();




    void onActivityResult(int requestCode, int resultCode, Intent data);

    // 返回键
    void onActivityBackPressed();

    void onNewIntent(Intent intent);

    void onActivitySaveInstanceState(Bundle outState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
