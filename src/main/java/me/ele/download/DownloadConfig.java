/*
 * Holds the save directory, temp directory and OkHttpClient copied from a DownloadConfigBuilder at
 * construction; nothing here changes them afterward.
 */
package me.ele.download;

import okhttp3.OkHttpClient;

@SuppressWarnings("WeakerAccess")
public class DownloadConfig {

    private String defaultSaveDir;
    private String defaultTempDir;
    /**
     * Stays null unless the builder's okHttpClient setter was called.
     */
    private OkHttpClient okHttpClient;

    DownloadConfig(DownloadConfigBuilder builder) {
        this.defaultSaveDir = builder.defaultSaveDir;
        this.defaultTempDir = builder.defaultTempDir;
        this.okHttpClient = builder.okHttpClient;
    }

    public String getDefaultSaveDir() {
        return defaultSaveDir;
    }

    public String getDefaultTempDir() {
        return defaultTempDir;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
