/* Stand-in for the com.opensource.downloader library's Downloader: a blocking HTTP download of one URL into one file (one connection), resuming from the bytes already in the file when asked, with the sizes and any failure reported to a DownloadListener; stop() ends it after the current block. */
package com.opensource.downloader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final File saveFile;
    private final boolean resume;
    private volatile boolean stopped;

    /**
     * @param threadNum how many connections the library may use; this stand-in always uses one
     * @param resume    keep the bytes already in saveFile and fetch only the rest
     */
    public Downloader(Context context, String url, File saveFile, int threadNum, boolean resume) {
        this.url = url;
        this.saveFile = saveFile;
        this.resume = resume;
    }

    /** Downloads on the calling thread; a failure is told to the listener and thrown. */
    public void download(DownloadListener listener) throws Exception {
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        InputStream in = null;
        try {
            File parent = saveFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long done = resume && saveFile.exists() ? saveFile.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            out = new RandomAccessFile(saveFile, "rw");
            out.setLength(done);
            out.seek(done);
            in = conn.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            while (!stopped && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (listener != null) {
                    listener.onDownloadSize((int) (total < 0 ? done : total), (int) done);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onException(e.toString());
            }
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Ends a running download after the block being read. */
    public void stop() {
        stopped = true;
    }
}
