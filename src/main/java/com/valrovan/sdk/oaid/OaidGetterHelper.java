/*
 * Returns the device OAID and keeps it in a preferences store named "oaid" under the key
 * "ln_oaid", so only the first lookup asks LNDeviceInfoSDK and later lookups read the stored
 * value. Whether the key exists decides this, not its value, so whatever was stored first, even an
 * empty string, keeps being returned. The listener form waits for the SDK result; the other form
 * blocks and returns it directly.
 */
package com.valrovan.sdk.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valrovan.sdk.deviceinfo.LNDeviceInfoSDK;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.PreferencesHelper;

public class OaidGetterHelper {

    private static final String TAG = "OaidGetterHelper";

    public static void getOaid(Context context, final OaidGetterListener oaidGetterListener) {
        Log.d(TAG, "getOaid start");
        final PreferencesHelper pHelper = new PreferencesHelper(context, "oaid");
        if (pHelper.getPreference().contains("ln_oaid")) {
            Log.d(TAG, "OaidGetHelper local oaid");
            oaidGetterListener.callback(pHelper.getString("ln_oaid", ""));
        } else {
            Log.d(TAG, "OaidGetHelper remote oaid");
            LNDeviceInfoSDK.oaid(new LNDeviceInfoSDK.OAIDGetterListener() {
                @Override
                public void onOAIDResult(final String oaid) {
                    LogUtil.Info.e(TAG, "OaidGetHelper onOAIDResult :" + oaid + " thread=" + Looper.myLooper());
                    // The no-argument Handler binds to the looper of the thread delivering the
                    // result, so that thread needs a Looper; saving and the callback run on it.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "OaidGetHelper onOAIDResult :" + oaid);
                            pHelper.setString("ln_oaid", oaid);
                            oaidGetterListener.callback(oaid);
                        }
                    });
                }
            });
        }
    }

    public static String getOaid(Context context) {
        PreferencesHelper helper = new PreferencesHelper(context, "oaid");
        if (helper.getPreference().contains("ln_oaid")) {
            Log.d(TAG, "OaidGetHelper local oaid");
            return helper.getString("ln_oaid", "");
        } else {
            // This blocks the calling thread until the SDK answers, then stores the value so later
            // calls skip the SDK.
            String oaid = LNDeviceInfoSDK.oaid();
            helper.setString("ln_oaid", oaid);
            return oaid;
        }

    }

    public interface OaidGetterListener {
        void callback(String oaid);
    }



}
