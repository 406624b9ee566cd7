// Stand-in for SVGAPlayer's com.opensource.svgaplayer.utils.log.SVGALogger (outside renderer library
// that can't be had here): a log switch; the stand-in parser logs through it to android.util.Log.
package com.opensource.svgaplayer.utils.log;

import android.util.Log;

public final class SVGALogger {

    /** The Kotlin object instance. */
    public static final SVGALogger INSTANCE = new SVGALogger();

    private volatile boolean logEnabled = false;

    private SVGALogger() {
    }

    public SVGALogger setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void info(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, msg);
        }
    }

    public void error(String tag, String msg, Throwable error) {
        if (logEnabled) {
            Log.e(tag, msg, error);
        }
    }
}
