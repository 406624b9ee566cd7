package com.valrovan.official.util;

import android.content.Context;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.common.FusionSdkContext;

/**
 * Looks resources up by name (getId, getLayout, getString, getDrawable, getColor, getStyle,
 * getRaw ...): the fusion layer's ResourcesUtil, bound to the official platform's context.
 */
public class ResourcesUtil extends com.valrovan.sdk.util.ResourcesUtil {

    private static ResourcesUtil sInstance;

    public ResourcesUtil(Context context) {
        super(context);
    }

    /**
     * The shared instance, made on first use from ValroVanContext.context (or, before the official
     * init, the fusion layer's init activity); one of them must be set by then.
     */
    public static synchronized ResourcesUtil get() {
        if (sInstance == null) {
            Context context = ValroVanContext.context != null ? ValroVanContext.context
                    : FusionSdkContext.initContext;
            if (context == null) {
                throw new IllegalStateException("ResourcesUtil used before init: no context");
            }
            Context app = context.getApplicationContext();
            sInstance = new ResourcesUtil(app != null ? app : context);
        }
        return sInstance;
    }

    /**
     * The shared instance, made from this context when there is none yet.
     */
    public static synchronized ResourcesUtil get(Context context) {
        if (sInstance == null && context != null) {
            Context app = context.getApplicationContext();
            sInstance = new ResourcesUtil(app != null ? app : context);
        }
        return get();
    }
}
