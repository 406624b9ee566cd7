/*
 * Fixed names for the platform, the shared-preferences file, and the storage and asset folders.
 */
package com.valrovan.sdk.common.core.base.constant;

import java.io.File;

public class Constants {

    /**
     * 平台名称
     */
    public static final String PLATFORM_NAME = "LNGameSDK";

    /** SP_NAME */
    public static final String SP_NAME = "lnGame.sp";


    /**
     * Joined with the platform file separator, for example "LNGameSDK/Game" on Android.
     */
    public static final String ROOT_DIR = PLATFORM_NAME + File.separator + "Game";

    public static final String ASSETS_ROOT = "ln";
    public static final String LIBS_FOLDER_NAME = "libs";
    public static final String APK_SUFFIX = ".apk";
}
