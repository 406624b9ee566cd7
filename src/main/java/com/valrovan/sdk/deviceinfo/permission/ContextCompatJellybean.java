/*
 * Forwards an array of intents and an options Bundle straight to Context.startActivities. The
 * constructor is package-private, so only this package can create instances.
 */
package com.valrovan.sdk.deviceinfo.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ContextCompatJellybean {

    ContextCompatJellybean() {}

    public static void startActivities(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
    }

}
