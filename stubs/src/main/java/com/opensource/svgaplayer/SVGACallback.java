// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGACallback (outside renderer library that can't be
// had here): the playback events that SVGAImageView reports.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
