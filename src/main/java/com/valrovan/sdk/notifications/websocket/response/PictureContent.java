/*
 * Model for a picture dialog: image URL, optional jump url, checkbox text, a rule id and a
 * close-type code. The JSON is_jump integer is exposed as a boolean through canJump and
 * setCanJump. The string push_close_type decides through hideCheckBox whether the checkbox is
 * shown.
 */
package com.valrovan.sdk.notifications.websocket.response;

import com.google.gson.annotations.ln.SerializedName;

/**
 * 图片弹框数据。
 */
public class PictureContent {
    // 复选框文字
    @SerializedName("close_text")
    private String checkBoxText;
    // 内容图片地址
    @SerializedName("pic_url")
    private String contentImageUrl;
    // 1：可跳转
    @SerializedName("is_jump")
    private int isJump;
    // 外部url
    @SerializedName("url")
    private String url;
    // 0：不展示复选框
    @SerializedName("push_close_type")
    private String pushCloseType;
    /**
     * An int, so a missing rule_id reads as 0.
     */
    @SerializedName("rule_id")
    private int ruleId;

    public void setCheckBoxText(String checkBoxText) {
        this.checkBoxText = checkBoxText;
    }

    public String getCheckBoxText() {
        return checkBoxText;
    }

    public void setContentImageUrl(String contentImageUrl) {
        this.contentImageUrl = contentImageUrl;
    }

    public String getContentImageUrl() {
        return contentImageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPushCloseType(String pushCloseType) {
        this.pushCloseType = pushCloseType;
    }

    public String getPushCloseType() {
        return pushCloseType;
    }

    /**
     * Only the exact string "0" hides the checkbox; a missing key (null), "1" or any other value
     * leaves it shown.
     */
    public boolean hideCheckBox() {
        return "0".equals(pushCloseType);
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public int getRuleId() {
        return ruleId;
    }

    /**
     * Maps the boolean back to 1 or 0, so Gson still writes is_jump in its integer form.
     */
    public void setCanJump(boolean isJump) {
        if (isJump) {
            this.isJump = 1;
        } else {
            this.isJump = 0;
        }
    }

    /**
     * Only exactly 1 counts as jumpable, so a value such as 2 gives false, unlike the nonzero test
     * in FloatRedDotContent.
     */
    public boolean canJump() {
        return this.isJump == 1;
    }

    @Override
    public String toString() {
        return "PictureContent{" +
                "contentImageUrl='" + contentImageUrl + '\'' +
                ", isJump=" + isJump +
                ", url='" + url + '\'' +
                ", pushCloseType=" + pushCloseType +
                ", checkBoxText='" + checkBoxText + '\'' +
                ", ruleId=" + ruleId +
                '}';
    }
}
