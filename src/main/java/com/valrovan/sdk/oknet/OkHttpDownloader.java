package com.valrovan.sdk.oknet;

import com.ln.okhttp3.Call;
import com.ln.okhttp3.Callback;
import com.ln.okhttp3.OkHttpClient;
import com.ln.okhttp3.Request;
import com.ln.okhttp3.Response;
import com.ln.okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 断点续传下载
 * All callbacks of a ProgressListener run on an OkHttp worker thread, never on the UI thread.
 */
public class OkHttpDownloader {

    private static final int HTTP_PARTIAL_CONTENT = 206;
    private static final int BUFFER_SIZE = 8 * 1024;

    private static OkHttpClient sClient;

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /**
     * 下载进度监听
     */
    public interface ProgressListener {
        /**
         * @param bytesRead bytes received by this download call, not counting its start point
         * @param done      true once, after the last byte is written
         */
        void update(long bytesRead, boolean done);

        /**
         * The request failed, the server answered with a non-2xx status, or the file could not be
         * written. Not called after pause().
         */
        void onError(String errorMsg);

        /**
         * Called when the response headers arrive, before any byte is written.
         *
         * @param contentLength length of this response's body (the remaining bytes for a resumed
         *                      download), or -1 when the server does not say
         */
        void onPreExecute(long contentLength);
    }

    /**
     * Downloads url into destination, asking the server for the bytes from a start point on.
     */
    public static class ProgressDownloader {
        private final String url;
        private final File destination;
        private final ProgressListener progressListener;
        private volatile Call call;
        private volatile boolean paused;

        public ProgressDownloader(String url, File destination, ProgressListener progressListener) {
            this.url = url;
            this.destination = destination;
            this.progressListener = progressListener;
        }

        /**
         * Starts the download in the background. The file is cut to startsPoint and the response
         * is written from there, so bytes already on disk before that point are kept. If the
         * server ignores the Range header (status 200), the whole file is written again from 0.
         *
         * @param startsPoint byte offset to resume from, 0 for a new download
         */
        public void download(final long startsPoint) {
            paused = false;
            final long from = Math.max(0L, startsPoint);
            Request request;
            try {
                request = new Request.Builder()
                        .url(url)
                        .header("Range", "bytes=" + from + "-")
                        .build();
            } catch (Exception e) {
                // A null or malformed url.
                notifyError("invalid url: " + url);
                return;
            }
            call = client().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    notifyError(String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        save(response, from);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        /**
         * Cancels the running download. The bytes written so far stay in the file, and no further
         * callback arrives.
         */
        public void pause() {
            paused = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        private void save(Response response, long startsPoint) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                notifyError("download failed, http code " + response.code());
                return;
            }
            long offset = response.code() == HTTP_PARTIAL_CONTENT ? startsPoint : 0L;
            if (progressListener != null) {
                progressListener.onPreExecute(body.contentLength());
            }
            RandomAccessFile randomFile = null;
            InputStream in = null;
            try {
                File parent = destination.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                randomFile = new RandomAccessFile(destination, "rw");
                randomFile.setLength(offset);
                randomFile.seek(offset);
                in = body.byteStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                long bytesRead = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (paused) {
                        return;
                    }
                    randomFile.write(buffer, 0, len);
                    bytesRead += len;
                    if (progressListener != null) {
                        progressListener.update(bytesRead, false);
                    }
                }
                if (paused) {
                    return;
                }
                // Closed before reporting done, so the listener sees the complete file.
                randomFile.close();
                randomFile = null;
                if (progressListener != null) {
                    progressListener.update(bytesRead, true);
                }
            } catch (IOException e) {
                notifyError(String.valueOf(e.getMessage()));
            } finally {
                closeQuietly(in);
                closeQuietly(randomFile);
            }
        }

        private void notifyError(String msg) {
            if (!paused && progressListener != null) {
                progressListener.onError(msg);
            }
        }

        private static void closeQuietly(java.io.Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
