/*
 * No-op base listener; subclasses override only the download events they need.
 */
package me.ele.net;

public class DownloadListener {

    public void onStart(DownloadTask task) {
    }

    public void onCancel() {
    }

    public void onFailure() {
    }

    public void onProgress(int percent, long speedPerSecond) {
    }

    public void onDone() {
    }
}
