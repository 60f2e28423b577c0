/*
 * Downloads one file into the activity's temp directory off the main thread and drives a progress
 * bar with it. params[0] is the file URL and params[1] the local name. The worker thread streams
 * the body to disk and publishes byte counts, and the UI thread turns those into a percentage. At
 * the end the UI thread either marks the bar with the finished File or reports failure. Any
 * exception while downloading yields null, which is how the UI side tells failure apart.
 */
package me.ele.qichat.ui.examine;

import android.os.AsyncTask;

import com.support.util.Logger;
import com.support.widget.ColorProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class DownloadTask2 extends AsyncTask<String, Integer, File> {

    final OrderDetailActivity activity;
    final ColorProgressBar progressBar;

    DownloadTask2(OrderDetailActivity activity, ColorProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    protected File downloadFile(String... params) {
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        OutputStream os = null;
        try {
            String url = URLEncoder.encode(params[0], "utf-8");
            url = url.replaceAll("\\+", "%20");
            url = url.replaceAll("%3A", ":");
            url = url.replaceAll("%2F", "/");
            File file = new File(activity.getTempDir(), params[1]);
            String basePath = new File(activity.getTempDir(), ".").getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            // The name is rejected when its canonical path falls outside the temp directory, e.g.
            // "../x"; the trailing separator keeps a sibling such as "tmp2" from passing a prefix
            // test against "tmp".
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("文件名无效：" + params[1]);
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            // getContentLength gives -1 when the server does not send a length, so progress is
            // published only for a known positive total.
            int total = conn.getContentLength();
            os = new FileOutputStream(file);// 本地输出流
            bis = new BufferedInputStream(conn.getInputStream());// 网络输入流

            byte[] data = new byte[64];
            int length;
            long current = 0;
            while ((length = bis.read(data)) != -1) {
                os.write(data, 0, length);
                current += length;
                if (total > 0) publishProgress((int) current, total);
            }

            os.flush();

            return file;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    protected void showDownloadResult(File file) {
        if (file != null) {
            progressBar.setText(file.getName() + "    点击打开", -1, activity.textSize);
            // Storing the File as the tag switches the click listener from downloading to opening.
            progressBar.setTag(file);
            progressBar.setEnabled(true);
        } else {
            activity.tos("下载失败!");
            progressBar.setEnabled(true);
        }
    }

    protected void updateProgress(Integer... progress) {
        // Bytes done over total as a percentage, e.g. 32 of 128 gives 25.
        int value = (int) ((float) progress[0] / progress[1] * 100);
        Logger.i("下载进度：" + value);
        progressBar.setProgress(value);
    }

    @Override
    protected File doInBackground(String... params) {
        return downloadFile(params);
    }

    @Override
    protected void onPostExecute(File result) {
        showDownloadResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
