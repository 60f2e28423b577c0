/*
 * Builds a DownloadConfig whose directories default to a Download folder under the app cache with
 * a temp folder inside it, with optional overrides through chained setters.
 */
package me.ele.download;

import android.content.Context;

import java.io.File;

import okhttp3.OkHttpClient;

@SuppressWarnings("WeakerAccess")
public class DownloadConfigBuilder {

    String defaultSaveDir;
    String defaultTempDir;
    OkHttpClient okHttpClient;

    public DownloadConfigBuilder(Context context) {
        // The external cache dir can be null when shared storage is unavailable, so the internal
        // cache dir is the fallback.
        File downloadDir = context.getExternalCacheDir();
        if (downloadDir == null) {
            downloadDir = context.getCacheDir();
        }
        defaultSaveDir = downloadDir.getPath() + "/Download/";
        File saveDirFile = new File(defaultSaveDir);
        if (!saveDirFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            saveDirFile.mkdirs();
        }

        // The temp dir sits inside the save dir, for example <cache>/Download/temp/, and both
        // exist after the constructor unless mkdirs failed.
        defaultTempDir = defaultSaveDir + "temp/";
        File tempDirFile = new File(defaultTempDir);
        if (!tempDirFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            tempDirFile.mkdirs();
        }
    }

    public DownloadConfig build() {
        return new DownloadConfig(this);
    }

    /**
     * Setters only store the path; unlike the defaults, they do not create the directory.
     */
    public DownloadConfigBuilder defaultSaveDir(String defaultSaveDir) {
        this.defaultSaveDir = defaultSaveDir;
        return this;
    }

    public DownloadConfigBuilder defaultTempDir(String defaultTempDir) {
        this.defaultTempDir = defaultTempDir;
        return this;
    }

    public DownloadConfigBuilder okHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }
}
