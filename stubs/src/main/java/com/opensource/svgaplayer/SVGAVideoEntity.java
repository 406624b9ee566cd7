// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGAVideoEntity (outside renderer library that
// can't be had here): it holds the raw bytes of an .svga file as read by the stand-in SVGAParser; no
// frames are decoded.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final byte[] data;
    private final String source;

    public SVGAVideoEntity(byte[] data, String source) {
        if (data == null) {
            throw new IllegalArgumentException("data is null");
        }
        this.data = data;
        this.source = source;
    }

    /** The bytes read (the array itself, not a copy). */
    public byte[] getData() {
        return data;
    }

    /** Where the bytes came from: the asset name, the URL or the cache file path. */
    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "SVGAVideoEntity{source=" + source + ", bytes=" + data.length + "}";
    }
}
