// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGAParser (outside renderer library that can't be
// had here). It really reads the bytes of an .svga file (an asset, a URL over HttpURLConnection, or a
// cache file) on a background thread and answers ParseCompletion on the main thread: onComplete with an
// SVGAVideoEntity holding those bytes, or onError when reading fails or gives no bytes. Nothing is
// decoded into frames.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.opensource.svgaplayer.utils.log.SVGALogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class SVGAParser {

    private static final String TAG = "SVGAParser";

    /** Answer of a decode; both methods run on the main thread. */
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** Called with the audio files of a movie; the stand-in extracts no audio, so it is never called. */
    public interface PlayCallback {
        void onPlay(List<File> files);
    }

    /** The Kotlin companion object. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final SVGAParser SHARED = new SVGAParser(null);

        private Companion() {
        }

        /** The process-wide parser; call {@link SVGAParser#init(Context)} on it before decoding assets. */
        public SVGAParser shareParser() {
            return SHARED;
        }
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SVGAParser-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private static final int CONNECT_TIMEOUT_MS = 20000;
    private static final int READ_TIMEOUT_MS = 20000;

    private volatile Context context;

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Keeps the application context (assets are read through it). */
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Reads assets/name. */
    public void decodeFromAssets(final String name, final ParseCompletion callback, PlayCallback playCallback) {
        final Context ctx = context;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (ctx == null) {
                    fail(callback, "decodeFromAssets " + name + ": parser not initialized", null);
                    return;
                }
                InputStream in = null;
                try {
                    in = ctx.getAssets().open(name);
                    succeed(callback, readAll(in), "asset:" + name);
                } catch (Exception e) {
                    fail(callback, "decodeFromAssets " + name + " failed", e);
                } finally {
                    closeQuietly(in);
                }
            }
        });
    }

    /**
     * Reads the URL over HttpURLConnection (an installed HttpResponseCache applies). With an
     * SVGACache of type FILE the bytes are kept under the URL's cache key and read from there next time.
     */
    public void decodeFromURL(final URL url, final ParseCompletion callback, PlayCallback playCallback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (url == null) {
                    fail(callback, "decodeFromURL: url is null", null);
                    return;
                }
                SVGACache cache = SVGACache.INSTANCE;
                String key = cache.buildCacheKey(url);
                if (cache.isFileCache() && cache.isCached(key)) {
                    File file = cache.buildSvgaFile(key);
                    try {
                        succeed(callback, readFile(file), file.getAbsolutePath());
                        return;
                    } catch (IOException e) {
                        SVGALogger.INSTANCE.error(TAG, "cached " + file + " unreadable, downloading again", e);
                    }
                }
                try {
                    byte[] bytes = download(url);
                    if (bytes.length > 0 && cache.isFileCache()) {
                        writeCache(cache.buildSvgaFile(key), bytes);
                    }
                    succeed(callback, bytes, url.toString());
                } catch (Exception e) {
                    fail(callback, "decodeFromURL " + url + " failed", e);
                }
            }
        });
    }

    /**
     * Reads a cached .svga file by key. The file is looked up, in order, as the key itself when it is an
     * absolute path, then as key and key + ".svga" in the directory named by {@code alias} (when that is
     * an existing directory), then in the SVGACache directory.
     */
    public void decodeFromSVGAFileCacheKey(final String cacheKey, final ParseCompletion callback,
                                           PlayCallback playCallback, final String alias) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = findCacheFile(cacheKey, alias);
                if (file == null) {
                    fail(callback, "decodeFromSVGAFileCacheKey " + cacheKey + " (" + alias + "): no cache file", null);
                    return;
                }
                try {
                    succeed(callback, readFile(file), file.getAbsolutePath());
                } catch (Exception e) {
                    fail(callback, "decodeFromSVGAFileCacheKey " + file + " failed", e);
                }
            }
        });
    }

    static File findCacheFile(String cacheKey, String alias) {
        if (cacheKey == null || cacheKey.isEmpty()) {
            return null;
        }
        File direct = new File(cacheKey);
        if (direct.isAbsolute() && direct.isFile()) {
            return direct;
        }
        if (alias != null && !alias.isEmpty()) {
            File dir = new File(alias);
            if (dir.isDirectory()) {
                File f = firstFile(new File(dir, cacheKey), new File(dir, cacheKey + ".svga"));
                if (f != null) {
                    return f;
                }
            }
        }
        File dir = SVGACache.INSTANCE.getCacheDir();
        if (dir != null) {
            return firstFile(new File(dir, cacheKey + ".svga"), new File(dir, cacheKey));
        }
        return null;
    }

    private static File firstFile(File a, File b) {
        if (a.isFile()) {
            return a;
        }
        if (b.isFile()) {
            return b;
        }
        return null;
    }

    private static byte[] download(URL url) throws IOException {
        URLConnection conn = url.openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        InputStream in = null;
        try {
            if (conn instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) conn;
                http.setRequestMethod("GET");
                http.setInstanceFollowRedirects(true);
                int code = http.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
            }
            in = conn.getInputStream();
            return readAll(in);
        } finally {
            closeQuietly(in);
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
    }

    private static void writeCache(File file, byte[] bytes) {
        if (file == null) {
            return;
        }
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(tmp);
            out.write(bytes);
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException e) {
            SVGALogger.INSTANCE.error(TAG, "could not keep " + file, e);
            tmp.delete();
        } finally {
            closeQuietly(out);
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            closeQuietly(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void succeed(final ParseCompletion callback, byte[] bytes, String source) {
        if (bytes == null || bytes.length == 0) {
            fail(callback, "no bytes from " + source, null);
            return;
        }
        SVGALogger.INSTANCE.info(TAG, "read " + bytes.length + " bytes from " + source);
        if (callback == null) {
            return;
        }
        final SVGAVideoEntity entity = new SVGAVideoEntity(bytes, source);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(entity);
            }
        });
    }

    private static void fail(final ParseCompletion callback, String msg, Throwable error) {
        SVGALogger.INSTANCE.error(TAG, msg, error);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }
}
