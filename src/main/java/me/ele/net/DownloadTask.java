/*
 * Downloads one URL into one file on an AsyncTask and reports the lifecycle to a DownloadListener.
 * onPreExecute records the start time and calls onStart on the main thread. doInBackground runs
 * the request synchronously on the shared client and streams the body into the file, publishing
 * (bytes so far, total) pairs. onPostExecute turns the cancel flag and result into exactly one of
 * onCancel, onDone or onFailure. The volatile flag lets cancel() be called from any thread while
 * the copy loop reads it.
 */
package me.ele.net;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends AsyncTask<Void, Long, Boolean> {

    private File file;
    private OkHttpClient client;
    private String url;
    private DownloadListener listener;
    private long startTime;
    private volatile boolean cancelled = false;
    private String tag;

    public DownloadTask(String tag, String url, File file, DownloadListener listener) {
        this.tag = tag;
        this.url = url;
        this.client = HttpClient.getInstance().getClient();
        this.listener = listener;
        this.file = file;
        // Any existing file is deleted here, so the length check after the download compares only
        // newly written bytes.
        ensureParentDir(file);
        if (file.exists())
            file.delete();
    }



    private static void ensureParentDir(File file) {
        if (file != null && file.getParentFile() != null && !file.getParentFile().exists())
            file.getParentFile().mkdirs();
    }

    /**
     * Success requires the file length to equal the declared content length. An unknown length of
     * -1 therefore always yields false, as does any exception.
     */
    protected Boolean performDownload(Void... params) {
        Request request = new Request.Builder().url(url).tag(tag).build();
        boolean success = false;
        try {

            Response response = client.newCall(request).execute();
            long contentLength = response.body().contentLength();
            saveFile(response);
            if (contentLength == file.length())
                success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    protected void notifyResult(Boolean result) {
        // Cancellation is checked first: a cancelled copy leaves a short file and a false result,
        // but reports onCancel instead of onFailure.
        super.onPostExecute(result);
        if (listener != null) {
            if (cancelled)
                listener.onCancel();
            else if (result)
                listener.onDone();
            else
                listener.onFailure();
        }
    }

    protected void reportProgress(Long... values) {
        super.onProgressUpdate(values);

        // values[0] is bytes written and values[1] the declared total. For example, 512000 of
        // 2048000 gives 25, and a total of -1 gives 0.
        if (listener != null && values != null && values.length >= 2) {
            long finished = values[0];
            int progress = values[1] > 0 ? (int) (finished * 100f / values[1]) : 0;
            // Whole seconds since onPreExecute. Under one second the divisor becomes 1, so 512000
            // bytes after 4 s reports 128000 bytes per second.
            long duration = (System.currentTimeMillis() - startTime) / 1000;
            long speed = finished / (duration == 0 ? duration + 1 : duration);
            listener.onProgress(progress, speed);
        }
    }


    /**
     * Only sets the flag, without AsyncTask cancellation, so onPostExecute still runs and reports
     * onCancel.
     */
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return performDownload(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onStart(this);
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        reportProgress(values);
    }


    public String saveFile(Response response) throws IOException {
        InputStream input = null;
        byte[] buffer = new byte[2048];
        int len = 0;
        FileOutputStream output = null;
        try {
            input = response.body().byteStream();
            long total = response.body().contentLength();
            long sum = 0L;
            ensureParentDir(file);
            output = new FileOutputStream(file);
            while ((len = input.read(buffer)) != -1) {

                // Checked after a read but before the write, so the chunk just read is dropped.
                if (cancelled) {
                    break;
                }

                sum += len;
                output.write(buffer, 0, len);
                // Progress is published once per chunk of up to 2048 bytes, and only when someone
                // is listening.
                if (listener != null) {
                    publishProgress(sum, total);
                }
            }
            output.flush();
            return file.getAbsolutePath();

        } finally {
            // Each stream is closed in its own try, so a failure closing the input does not stop
            // the output from closing.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
