package com.valrovan.official.util;

/**
 * Cloud-phone check: the fusion layer's CloudUtils (com.valrovan.sdk.util.CloudUtils, which cannot
 * be extended: private constructor).
 */
public final class CloudUtils {

    private CloudUtils() {
    }

    /** True when the app runs on a cloud phone image. */
    public static boolean isCloudPhone() {
        return com.valrovan.sdk.util.CloudUtils.isCloudPhone();
    }
}
