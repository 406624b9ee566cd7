package com.valrovan.official.vo;

/**
 * One entry of the float button's menu.
 */
public class FloatMenu {
    /** Which entry: "user" (user centre), "kefu" (service), "bbs" (forum). */
    public String sign;
    /** Page the entry opens. */
    public String url;
    /** Title shown for it; may be null (the float view then names it by sign). */
    public String name;
}
