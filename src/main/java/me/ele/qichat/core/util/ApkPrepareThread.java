/*
 * Worker thread that picks a "temp" cache directory and stores it and its file paths on the shared
 * UpdateChecker. It deletes any earlier qichat.apk and tempApk.tmp there, then downloads and
 * installs a fresh APK.
 */
package me.ele.qichat.core.util;

import java.io.File;

import com.support.util.FileUtils;

class ApkPrepareThread extends Thread {

    final UpdateChecker updater;

    ApkPrepareThread(UpdateChecker updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        try {
            updater.downloadFile = FileUtils.getDiskCacheDir(updater.activity, "temp");
            // Without a cache directory nothing can be stored, so the check is reported failed and
            // no download starts.
            if (updater.downloadFile == null) {
                updater.showCheckFailed();
                return;
            }

            // 删除之前的apk
            updater.apkFile = new File(updater.downloadFile, "qichat.apk");
            if (updater.apkFile.exists()) {
                updater.apkFile.delete();
            }
            updater.tempFile = new File(updater.downloadFile, "tempApk.tmp");
            if (updater.tempFile.exists()) {
                updater.tempFile.delete();
            }
            // 下载最新的
            File apkFile = updater.downloadApk();
            updater.installApk(apkFile);
        } catch (Exception e) {
            // Failure is handed to the UI thread through PrepareFailRunnable, and the exception
            // itself is not printed.
            updater.activity.runOnUiThread(new PrepareFailRunnable(this));

        }
    }
}
