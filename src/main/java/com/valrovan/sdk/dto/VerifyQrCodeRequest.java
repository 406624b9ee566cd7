/*
 * Holds five strings for a QR code login check and flattens them into a sorted map. The map keys
 * are snake_case names that differ from the camel-case field names.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/*
* 扫码登录Request
* */
public class VerifyQrCodeRequest extends BaseRequest {
    private String qrCodeToken;
    private String sdkLoginToken;
    private String accessToken;
    private String cpExtension;
    private String sdkExtension;

    /**
     * A new TreeMap on each call orders the keys as access_token, cp_extension, qrcode_token,
     * sdk_extension, sdk_login_token. Unset fields are put as null values.
     */
    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> keyValue = new TreeMap<>();
        keyValue.put("qrcode_token", this.qrCodeToken);
        keyValue.put("sdk_login_token", this.sdkLoginToken);
        keyValue.put("access_token", this.accessToken);
        keyValue.put("cp_extension", this.cpExtension);
        keyValue.put("sdk_extension", this.sdkExtension);
        return keyValue;
    }

    /**
     * The QrCore getter and setter read and write qrCodeToken, which is sent under the key
     * qrcode_token.
     */
    public String getQrCoreToken() {
        return qrCodeToken;
    }

    public void setQrCoreToken(String qrCoreToken) {
        this.qrCodeToken = qrCoreToken;
    }

    public String getSdkLoginToken() {
        return sdkLoginToken;
    }

    public void setSdkLoginToken(String sdkLoginToken) {
        this.sdkLoginToken = sdkLoginToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCpExtension() {
        return cpExtension;
    }

    public void setCpExtension(String cpExtension) {
        this.cpExtension = cpExtension;
    }

    public String getSdkExtension() {
        return sdkExtension;
    }

    public void setSdkExtension(String sdkExtension) {
        this.sdkExtension = sdkExtension;
    }
}
