/*
 * Worker thread that has its UpdateChecker download the APK and then install it; any exception is
 * printed and reported through showFailure.
 */
package me.ele.qichat.core.util;

import java.io.File;

class ApkDownloadThread extends Thread {

    final UpdateChecker updater;

    ApkDownloadThread(UpdateChecker updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        try {
            File apkFile = updater.downloadApk();
            updater.installApk(apkFile);
        } catch (Exception e) {
            e.printStackTrace();
            updater.showFailure();
        }

    }
}
