/*
 * Receives download lifecycle callbacks keyed by task id; success also reports the saved directory
 * and final file name.
 */
package me.ele.download;

public interface DownloadListener2 {
    void onStart(String id);

    void onLoadSuccess(String id, String saveDir, String fileName);

    void onWait(String id);

    void onCancel(String id);

    void onProgress(String id, int progress, int speed);

    void onLoadFail(String id);
}
