// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGACache (outside renderer library that can't be
// had here): a file cache directory (<cacheDir>/svga) where the stand-in SVGAParser keeps downloaded
// .svga files under the MD5 of their URL.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.File;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SVGACache {

    /** Cache kinds: DEFAULT keeps nothing on disk (only the HTTP cache applies), FILE keeps files. */
    public enum Type {
        DEFAULT,
        FILE
    }

    /** The Kotlin object instance. */
    public static final SVGACache INSTANCE = new SVGACache();

    static final String CACHE_DIR_NAME = "svga";

    private volatile Type type = Type.DEFAULT;
    private volatile File cacheDir;

    private SVGACache() {
    }

    public void onCreate(Context context) {
        onCreate(context, Type.DEFAULT);
    }

    /** Sets the cache directory from the context's cache dir and the cache kind; later calls are no-ops. */
    public synchronized void onCreate(Context context, Type type) {
        if (isInitialized() || context == null) {
            return;
        }
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.cacheDir = dir;
        this.type = type == null ? Type.DEFAULT : type;
    }

    public boolean isInitialized() {
        return cacheDir != null;
    }

    public Type getType() {
        return type;
    }

    /** True when files are kept: initialized with {@link Type#FILE}. */
    public boolean isFileCache() {
        return isInitialized() && type == Type.FILE;
    }

    /** The cache directory, or null before {@link #onCreate}. */
    public File getCacheDir() {
        return cacheDir;
    }

    /** Deletes every file in the cache directory (the directory itself stays). */
    public void clearCache() {
        File dir = cacheDir;
        if (dir == null) {
            return;
        }
        deleteChildren(dir);
    }

    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }

    public String buildCacheKey(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String buildCacheKey(URL url) {
        return buildCacheKey(url.toString());
    }

    /** The file a cache key is kept in: <cacheDir>/<key>.svga (null before onCreate). */
    public File buildSvgaFile(String cacheKey) {
        File dir = cacheDir;
        return dir == null ? null : new File(dir, cacheKey + ".svga");
    }

    public boolean isCached(String cacheKey) {
        File file = buildSvgaFile(cacheKey);
        return file != null && file.isFile() && file.length() > 0;
    }
}
