package com.valrovan.sdk.agent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valrovan.sdk.logic.CommentManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取包内注释中的融合版本号
 * The apk's zip comment is read and checked by CommentManager, which hands back the body of its
 * json object without the braces. The version is that object's ln_fusion_ver value, e.g. a
 * trailer holding {"ln_fusion_ver":"3.2.1"} gives "3.2.1".
 */
public class FusionVerReader {

    private static final String TAG = "FusionVerReader";
    public static final String KEY_FUSION_VER = "ln_fusion_ver";

    private FusionVerReader() {
    }

    /**
     * @param defaultVer returned when the apk has no valid trailer, the trailer is not json, or it
     *                   holds no non-empty ln_fusion_ver
     */
    public static String getFusionVerFromComment(Context context, String defaultVer) {
        if (context == null) {
            return defaultVer;
        }
        try {
            CommentManager commentManager = CommentManager.getsInstance(context);
            if (!commentManager.isValid()) {
                return defaultVer;
            }
            JSONObject json = new JSONObject("{" + commentManager.getCommentContent() + "}");
            String ver = json.optString(KEY_FUSION_VER, "");
            if (TextUtils.isEmpty(ver)) {
                return defaultVer;
            }
            Log.i(TAG, "ln_fusion_ver from comment: " + ver);
            return ver;
        } catch (JSONException e) {
            Log.w(TAG, "comment is not json: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultVer;
    }
}
