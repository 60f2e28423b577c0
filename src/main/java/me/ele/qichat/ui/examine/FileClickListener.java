/*
 * Handles taps on a download bar, using the bar's tag as its state. A File tag means the download
 * finished, so the file is opened; a String tag is the URL of a file not yet fetched.
 */
package me.ele.qichat.ui.examine;

import android.view.View;

import com.support.util.FileUtils;
import com.support.widget.ColorProgressBar;

import java.io.File;
import java.io.IOException;

/**
 * 打开文件
 */
class FileClickListener implements View.OnClickListener {

    final OrderDetailActivity activity;

    FileClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        ColorProgressBar progressBar = (ColorProgressBar) v;
        if (v.getTag() instanceof File) {//如果已下载完成
            // chmod 644 grants read access to group and others before the file goes to the opener;
            // a failed command is only printed and the open still runs.
            String command = "chmod 644 " + ((File) v.getTag()).getAbsolutePath();
            try {
                Process process = Runtime.getRuntime().exec(command);
                try {
                    process.waitFor();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    process.destroy();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileUtils.openFile(activity.activity, (File) v.getTag());
        } else if (v.getTag() instanceof String) {//如果未开始下载
            String fileUrl = (String) v.getTag();// 获取地址
            String fileName = activity.fileBarNames.get(progressBar);
            activity.downloadFile(progressBar, fileUrl, fileName);// 开始下载
            // The bar stays disabled until the download result re-enables it, which keeps a second
            // tap from starting a parallel download.
            v.setEnabled(false);
        }
    }
}
