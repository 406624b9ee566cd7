package com.valrovan.official.vo;

import java.util.List;

/**
 * The float button: whether it shows, where, and its menu.
 */
public class Floater {
    /** "1" shows the button. */
    public String is_show;
    /** Position as a fraction of the screen width, e.g. "0". */
    public String x;
    /** Position as a fraction of the screen height, e.g. "0.5". */
    public String y;
    public List<FloatMenu> menus;
}
