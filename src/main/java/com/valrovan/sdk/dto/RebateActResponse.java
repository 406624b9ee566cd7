/*
 * Models a server response whose data part is read from JSON into nested objects. The top-level
 * data field holds a Data instance, which carries string settings plus one PopupInfo and one
 * FloatIcon. A field marked with SerializedName takes the JSON key named in the annotation, and
 * every other field takes the key spelled like the field, such as popup_info or raffle_url. Each
 * scalar is kept as a String, so the code that reads these values must work out what they mean.
 */
package com.valrovan.sdk.dto;

import com.google.gson.annotations.ln.SerializedName;

public class RebateActResponse extends BaseResponse {
    /**
     * This field is public and has no annotation, so it is filled from the JSON key data. If that
     * key is absent it stays null, so check it before calling the getters.
     */
    public Data data;
    /**
     * Maps the JSON keys full, left_side and right_side onto the fields full, leftSide and
     * rightSide.
     */
    public static class FloatIcon {
        @SerializedName("full")
        String full;
        @SerializedName("left_side")
        String leftSide;
        @SerializedName("right_side")
        String rightSide;

        public String getFull() {
            return full;
        }

        public void setFull(String full) {
            this.full = full;
        }

        public String getLeftSide() {
            return leftSide;
        }

        public void setLeftSide(String leftSide) {
            this.leftSide = leftSide;
        }

        public String getRightSide() {
            return rightSide;
        }

        public void setRightSide(String rightSide) {
            this.rightSide = rightSide;
        }
    }
    /**
     * With no annotations, type and url are read from JSON keys of the same names.
     */
    public static class PopupInfo {
        String type;
        String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Every field here has a setter except floatIcon, which has only a getter. floatIcon is
     * therefore set only when the fields are written directly, as happens when the object is read
     * from JSON.
     */
    public static class Data {
        private String open;
        private String tk;
        private String is_cp_rebate;
        private String style;
        private String is_vertical_open;
        private String auto_popup;
        private PopupInfo popup_info;
        private String raffle_pop;
        private String raffle_url;
        private String is_red;
        private String reg_content;
        /**
         * The annotation binds the JSON key float_icon to this camel-case field. Without it, the
         * key would have to be floatIcon.
         */
        @SerializedName("float_icon")
        private FloatIcon floatIcon;
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIs_red() {
            return is_red;
        }

        public void setIs_red(String is_red) {
            this.is_red = is_red;
        }

        public String getReg_content() {
            return reg_content;
        }

        public void setReg_content(String reg_content) {
            this.reg_content = reg_content;
        }

        public String getOpen() {
            return open;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        public String getTk() {
            return tk;
        }

        public void setTk(String tk) {
            this.tk = tk;
        }

        public String getIs_cp_rebate() {
            return is_cp_rebate;
        }

        public void setIs_cp_rebate(String is_cp_rebate) {
            this.is_cp_rebate = is_cp_rebate;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getIs_vertical_open() {
            return is_vertical_open;
        }

        public void setIs_vertical_open(String is_vertical_open) {
            this.is_vertical_open = is_vertical_open;
        }

        public String getAuto_popup() {
            return auto_popup;
        }

        public void setAuto_popup(String auto_popup) {
            this.auto_popup = auto_popup;
        }

        public String getRaffle_pop() {
            return raffle_pop;
        }

        public void setRaffle_pop(String raffle_pop) {
            this.raffle_pop = raffle_pop;
        }

        public String getRaffle_url() {
            return raffle_url;
        }

        public void setRaffle_url(String raffle_url) {
            this.raffle_url = raffle_url;
        }

        public PopupInfo getPopup_info() {
            return popup_info;
        }

        public void setPopup_info(PopupInfo popup_info) {
            this.popup_info = popup_info;
        }

        public FloatIcon getFloatIcon() {
            return floatIcon;
        }

    }
}
