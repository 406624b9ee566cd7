/*
 * Red-dot flag whose JSON show value is an integer; show() treats any nonzero value, such as 2 or
 * -1, as true, and 0 or a missing key as false.
 */
package com.valrovan.sdk.notifications.websocket.response;

import com.google.gson.annotations.ln.SerializedName;

public class FloatRedDotContent {
    @SerializedName("show")
    private int show;

    public boolean show() {
        return show != 0;
    }

    public void setShow(int show) {
        this.show = show;
    }

    @Override
    public String toString() {
        return "FloatRedDotContent{" +
                "show=" + show +
                '}';
    }
}
