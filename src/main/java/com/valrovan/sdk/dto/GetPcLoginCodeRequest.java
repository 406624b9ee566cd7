/*
 * Builds the form body for a PC login code request from three string fields. getHttpPostContent
 * URL-encodes each non-null field in sorted key order as key=value&. It then appends sign=, an MD5
 * of the unencoded pairs joined by & with a fixed key string added after a | separator. Any
 * failure while building is rethrown as HttpAccessException with code -302.
 */
package com.valrovan.sdk.dto;

import android.util.Log;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.util.Md5Util;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class GetPcLoginCodeRequest extends BaseRequest {

    /**
     * 接口Token
     */
    private String access_token;

    /**
     * CP方游戏扩展参数
     */
    private String cp_extension;

    /**
     * sdk调用登录产生的登陆凭证
     */
    private String sdk_login_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getCp_extension() {
        return cp_extension;
    }

    public void setCp_extension(String cp_extension) {
        this.cp_extension = cp_extension;
    }

    public String getSdk_login_token() {
        return sdk_login_token;
    }

    public void setSdk_login_token(String sdk_login_token) {
        this.sdk_login_token = sdk_login_token;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("cp_extension", cp_extension);
        paramsTreeMap.put("sdk_login_token", sdk_login_token);
        return paramsTreeMap;
    }

    @Override
    public String getHttpPostContent() throws HttpAccessException {
        String httpParamStr = "";
        try {
            TreeMap<String, String> httpParamsMap = makeUpKeyValueMap();
            // Iterates keys in TreeMap order and skips null values, which add neither key nor
            // separator. For example, access_token "a b", cp_extension null and sdk_login_token
            // "t" give access_token=a+b&sdk_login_token=t& before the signature.
            for (String key : httpParamsMap.keySet()) {
                if (httpParamsMap.get(key) != null) {
                    httpParamStr += key + "=" + URLEncoder.encode(httpParamsMap.get(key), "UTF-8") + "&";
                }
            }
            // The loop's trailing & separates the last pair from sign; with every field null the
            // body is only sign=... .
            httpParamStr += ("sign=" + this.getSignStr(httpParamsMap));
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpAccessException(-302, Constant.Message.HTTP_ERROR, e);
        }
        return httpParamStr;
    }

    private String getSignStr(TreeMap<String, String> httpParamsMap) throws HttpAccessException {
        String sign = null;
        // Signs the raw values, unlike the body, which carries URL-encoded ones, so a value such
        // as "a b" is hashed with its space intact.
        sign = Md5Util.getMd5(makeUpParamsForSign(httpParamsMap));
        return sign;
    }

    private String makeUpParamsForSign(TreeMap<String, String> paramsMap) {
        StringBuffer builder = new StringBuffer();
        // A null or empty map, or one whose values are all null, leaves the builder empty, so only
        // the separator and key string get hashed.
        if (paramsMap != null && paramsMap.size() != 0) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (entry.getValue() != null) {
                    builder.append(entry.getKey());
                    builder.append("=");
                    builder.append(entry.getValue());
                    builder.append("&");
                }
            }
            // Removes the last &, so pairs read a=1&b=2, and the suffix then makes a=1&b=2|
            // followed by the key string.
            if (builder.length() >= 1) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }

        // 末尾加上一个字符串key
        String param = builder.toString();
        param+="|YOUR_SIGN_KEY";
        Log.e("lnsdk-融合sdk调用输出", builder.toString());

        return param;
    }
}
