/*
 * Manages per-user, per-section file downloads into the app's disk cache and records their state
 * in a local database table. downloadMehtod checks the stored record, inserts or updates it with
 * status "1", and starts a DownloadTask keyed in downloaders by userId plus sectionId. The task
 * writes progress to the database and turns library exceptions into negative sentinel progress
 * values. On success it scrambles the temp file with Tools.encrypt, moves it out of the temp
 * folder and sets status "2". pause marks status "3" and deltask removes files and rows, while
 * downFail and showToast report failures to the WebView page and the UI.
 */
package com.taldatec.ele_android.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;

import com.taldatec.ele_android.MoboInit;
import com.taldatec.ele_android.R;
import com.taldatec.ele_android.WebInterfaceData.DownInfo;
import com.opensource.downloader.DownloadListener;
import com.opensource.downloader.Downloader;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class DownloaderManager {
    Context context;
    WebView web;
    private Handler handler;

    public DownloaderManager(Context context) {
        super();
        this.context = context;
    }

    /**
     * Only this constructor sets web and handler, which downFail and showToast post to.
     */
    public DownloaderManager(Context context, WebView web, Handler handler) {
        super();
        this.context = context;
        this.web = web;
        this.handler = handler;
    }

    // 下载失败
    final void downFail(final String params) {
        // Splits params on ';' and passes the first part and the second part (or an empty string)
        // URL-encoded to the page's downFail function; the encoding keeps quotes in the values
        // from breaking the javascript: string.
        web.post(new Runnable() {
            @Override
            public void run() {
                String[] parts = params.split(";");
                web.loadUrl("javascript:downFail('" + URLEncoder.encode(parts[0]) + "','"
                        + URLEncoder.encode(parts.length > 1 ? parts[1] : "") + "')");
            }
        });
    }

    // 显示提示
    final void showToast(final String params) {
        // Posted through the handler so the toast is built on the handler's thread; it uses the
        // application-wide context from MoboInit rather than this.context.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Tools.showToast(MoboInit.moboInit.context, params);
            }
        });
    }

    private DownInfo downInfo;
    // 下载队列
    public Map<String, DownloadTask> downloaders = new ConcurrentHashMap<String, DownloadTask>();
    private boolean mIsPause = true;

    /**
     * Creates an empty file only when none exists; an IOException is printed and otherwise
     * ignored.
     */
    public void creatFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isInsideCacheDir(String path) {
        try {
            String base = new File(String.valueOf(MoboInit.moboInit.getDiskCacheDir()))
                    .getCanonicalPath();
            // Both paths are canonicalized so '..' segments are resolved before comparing; the
            // separator suffix rejects the cache directory itself and siblings sharing its prefix,
            // e.g. base /d/cache rejects /d/cache2/x and /d/cache/../x. Any IOException counts as
            // outside.
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void deltask(DownInfo downInfo) {
        // Stops a running download first; pause also marks the row status "3" and removes the map
        // entry.
        DownloadTask downloadTask = downloaders.get(downInfo.getUserId()
                + downInfo.getSectionId());
        if (null != downloadTask) {
            downloadTask.pause();
        }
        ArrayList<DownInfo> downInfoList = new ArrayList<DownInfo>();
        downInfoList.add(downInfo);
        String filename = "";
        String url = downInfo.getUrl();
        // The file name is the last path segment with any query removed, e.g. a/b/v.mp4?x=1 gives
        // v.mp4.
        String urlParts[] = url.split("[?]");
        filename = urlParts[0].substring(urlParts[0].lastIndexOf("/") + 1,
                urlParts[0].length());
        String downloadpath = MoboInit.moboInit.getDiskCacheDir() + "/"
                + downInfo.getUserId();
        // Three possible files are checked: the temp file with a .download suffix, the finished
        // file in the user directory and the plain temp file awaiting the move.
        String downloadingPath = downloadpath + "/temp/" + filename + ".download";
        String finalPath = downloadpath + "/" + filename;
        String tempPath = downloadpath + "/temp/" + filename;
        File downloadingFile = new File(downloadingPath);
        File finalFile = new File(finalPath);
        File tempFile = new File(tempPath);

        // 删除临时文件
        if (!isInsideCacheDir(downloadingPath) || !isInsideCacheDir(finalPath) || !isInsideCacheDir(tempPath)
                || (!downloadingFile.exists() && !finalFile.exists() && !tempFile.exists())) {
            // Shows del_error instead of deleting when any path resolves outside the cache
            // directory or none of the three files exists.
            MoboInit.moboInit.customToast(Gravity.CENTER, MoboInit.SHOW_TOAST_TIMES, R.string.del_error);
        } else {
            if (downloadingFile.exists()) downloadingFile.delete();
            if (finalFile.exists()) finalFile.delete();
            if (tempFile.exists()) tempFile.delete();
        }
        // The database row is deleted in every case, even when no file was removed.
        MoboInit.moboInit.dbManager.deleteDowninfo(downInfoList);
    }

    public void downloadMehtod(DownInfo downInfo) {
        String filename = "";
        String url = "";
        // The stored record decides the action: status "2" or "1" only shows a toast, status "3"
        // or no record starts a download, and anything else, including several matching records,
        // shows down_error.
        ArrayList<DownInfo> stored = MoboInit.moboInit.dbManager.getDowninfo(downInfo);
        if (stored.size() == 1 && stored.get(0).getStatus().equals("2")) {
            MoboInit.moboInit.customToast(Gravity.CENTER, MoboInit.SHOW_TOAST_TIMES, R.string.course_download);
        } else if (stored.size() == 1 && stored.get(0).getStatus().equals("1")) {
            MoboInit.moboInit.customToast(Gravity.CENTER, MoboInit.SHOW_TOAST_TIMES, R.string.downloading);
        } else if ((stored.size() == 1 && stored.get(0).getStatus().equals("3")) || stored.size() == 0) {
            // A resumed download uses the URL saved in the database; a new one uses the caller's
            // URL.
            url = stored.size() == 0 ? downInfo.getUrl() : stored.get(0).getUrl();
            String urlParts[] = url.split("[?]");
            filename = urlParts[0].substring(urlParts[0].lastIndexOf("/") + 1,
                    urlParts[0].length());
            String downloadpath = MoboInit.moboInit.getDiskCacheDir() + "/"
                    + downInfo.getUserId() + "/temp";
            String finalpath = MoboInit.moboInit.getDiskCacheDir() + "/"
                    + downInfo.getUserId() + "/" + filename;
            // Both the temp target and the final file must lie inside the cache directory,
            // otherwise nothing is written to the database and no task starts.
            if (!isInsideCacheDir(downloadpath + "/" + filename) || !isInsideCacheDir(finalpath)) {
                MoboInit.moboInit.customToast(Gravity.CENTER, MoboInit.SHOW_TOAST_TIMES, R.string.down_error);
                return;
            }
            // getDownState returns the stored record or a blank one; its fields are then
            // overwritten from the caller and the status set to "1", so a second call only shows
            // the downloading toast.
            DownInfo downState = getDownState(downInfo.getUrl());
            ArrayList<DownInfo> downInfoList = new ArrayList<DownInfo>();
            downInfoList.add(downState);
            downState.setName(downInfo.getName());
            downState.setImages(downInfo.getImages());
            downState.setStatus("1");
            downState.setCourseId(downInfo.getCourseId());
            downState.setUserId(downInfo.getUserId());
            downState.setSectionId(downInfo.getSectionId());
            // A new download is inserted with 0%; a resumed one updates the existing row.
            if (stored.size() == 0) {
                downState.setProgress("0%");
                url = downInfo.getUrl();
                downState.setUrl(url);
                MoboInit.moboInit.dbManager.insertDownInfo(downInfoList);

            } else if (stored.get(0).getStatus().equals("3")) {
                url = stored.get(0).getUrl();
                MoboInit.moboInit.dbManager.updateDownInfo(downState);
            }
            // The temp directory must exist before the downloader writes into it.
            File filetemp = new File(downloadpath);
            if (!filetemp.exists()) {
                filetemp.mkdirs();
            }

            DownloadTask downloadTask = new DownloadTask();
            // Task arguments are, in order, URL, userId, sectionId, temp file path and null; the
            // task reads them by index through params. Each call creates a new cached thread pool
            // for its task.
            downloadTask.executeOnExecutor(Executors.newCachedThreadPool(), url,
                    downInfo.getUserId(), downInfo.getSectionId(), downloadpath + "/"
                            + filename, null);

            // 将下载任务存入到数据池中
            downloaders.put(downInfo.getUserId() + downInfo.getSectionId(),
                    downloadTask);
        } else {
            MoboInit.moboInit.customToast(Gravity.CENTER, MoboInit.SHOW_TOAST_TIMES, R.string.down_error);
        }
    }

    // 下载任务
    public class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Set in doInBackground; pause does nothing while it is still null.
         */
        private Downloader downloader = null;
        String[] params = null;
        /**
         * Set once a failure has been handled so later exceptions from the same download publish
         * nothing.
         */
        public boolean exception = false;

        //下载
        @Override
        protected String doInBackground(String... args) {
            params = args;
            // The downloader writes to the temp path args[3]; the file leaves the temp folder only
            // after success.
            downloader = new Downloader(context, args[0], new File(args[3]), 1,
                    true);
            try {
                downloader.download(new DownloadListener() {
                    @Override
                    public void onDownloadSize(int totalSize, int downloadedSize) {
                        // Progress is published as (totalSize, downloadedSize); onProgressUpdate
                        // treats negative totals as failure codes.
                        publishProgress(totalSize, downloadedSize);
                        Log.v("progressdownloadedSize", downloadedSize + "");
                        Log.v("progresstotalSize", totalSize + "");
                        Log.v("progress", Float.toString((float) downloadedSize * 100
                                / (float) totalSize));
                    }

                    @Override
                    public void onException(String e) {
                        if (exception == false) {
                            String err = e.toString();
                            // A connection-timeout message or any message containing
                            // RuntimeException gives (-20, -10), handled as a lost network; every
                            // other message gives (-10, -10), handled as a download error.
                            if (e
                                    .equals("java.net.SocketException: recvfrom failed: ETIMEDOUT (Connection timed out)")) {
                                publishProgress(-20, -10);
                            } else if (err.indexOf("RuntimeException") != -1) {
                                publishProgress(-20, -10);
                            } else {
                                publishProgress(-10, -10);

                            }
                        }
                    }
                });
                // Reached when download returns without throwing; onPostExecute matches this exact
                // string to start post-processing, while null marks an exception.
                return "下载成功";
            } catch (Exception e) {

                e.printStackTrace();
                return null;
            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //下载成功是调用post操作 数据库操作
            if (result == null || result.equals("")) {
                // A null or empty result means download threw; the task is removed and paused,
                // which marks the row status "3".
                MoboInit.moboInit.customToast(Gravity.CENTER, MoboInit.SHOW_TOAST_TIMES, R.string.down_error);
                downloaders.remove(params[1] + params[2]);
                pause();
            } else if (result.equals("下载成功")) {
                // File work runs on a separate thread because onPostExecute runs on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String filename = "";
                        String downloadpath = "";
                        String filepath = params[3];
                        String downloadpathtemp = filepath.substring(0, filepath.lastIndexOf("/") - 1);
                        // The temp path is split at /temp/ to get the user directory and file
                        // name, e.g. cache/u1/temp/v.mp4 gives cache/u1 and v.mp4.
                        String parts[] = filepath.split("/temp/");
                        downloadpath = parts[0];
                        filename = parts[1];
                        // The temp file is scrambled in place before the move, so only the
                        // processed file reaches the user directory; the return value is not
                        // checked.
                        Tools.encrypt(params[3]);
                        boolean copied = true;
                        try {
                            // Copies to the user directory and deletes the temp file; a failure
                            // leaves the row at status "3" and 99%, which downloadMehtod accepts
                            // for a new start.
                            FileDownloadUtil.download(params[3], downloadpath + "/" + filename, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            copied = false;
                        }
                        DownInfo downInfo = new DownInfo();
                        downInfo.setUrl(params[0]);
                        downInfo.setStatus(copied ? "2" : "3");
                        downInfo.setUserId(params[1]);
                        downInfo.setSectionId(params[2]);
                        downInfo.setProgress(copied ? "100%" : "99%");
                        MoboInit.moboInit.dbManager.updateDownInfo(downInfo);
                        // The map entry is removed only after the database update.
                        downloaders.remove(params[1] + params[2]);
                    }
                }).start();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.v("onProgressUpdate", values[0] + "");
            DownloadTask runningTask;
            // -10 and -20 are the sentinels from onException; a failure is handled only while the
            // task is running and still registered, and pause then removes the entry so a repeated
            // sentinel finds nothing.
            if (values[0] == -10) {
                if (this.getStatus() == Status.RUNNING) {
                    runningTask = downloaders.get(params[1] + params[2]);
                    if (runningTask != null) {
                        if (runningTask != null) {
                            pause();
                            exception = true;
                            if (exception == true) {
                                // The page is told through downFail with the URL, and the toast
                                // reports a download error.
                                downFail(params[0]);
                                showToast(context.getString(R.string.download_error));
                                downloaders.remove(params[1] + params[2]);
                            }
                        }
                    }
                }
            } else if (values[0] == -20) {
                if (this.getStatus() == Status.RUNNING) {
                    runningTask = downloaders.get(params[1] + params[2]);
                    if (runningTask != null) {
                        if (runningTask != null) {
                            pause();
                            exception = true;
                            if (exception == true) {
                                // Same handling as -10, but the toast reports a lost network.
                                downFail(params[0]);
                                showToast(context.getString(R.string.no_network));
                                downloaders.remove(params[1] + params[2]);
                            }
                        }
                    }
                }
            } else {
                DownInfo downInfo = new DownInfo();
                downInfo.setUrl(params[0]);
                downInfo.setStatus("1");
                downInfo.setUserId(params[1]);
                downInfo.setSectionId(params[2]);
                // Percentage is downloaded*100/total, truncated, e.g. 50 of 200 bytes gives 25%.
                float progress = (float) values[1] * 100 / (float) values[0];
                downInfo.setProgress(Integer.toString((int) progress) + "%");
                // 下载完成但文件尚未处理时记为99%
                if (values[0].intValue() == values[1].intValue() && values[1] > 0) {
                    // A full count is stored as 99% because encryption and the move still follow;
                    // onPostExecute writes 100% after the copy.
                    downInfo.setProgress("99%");
                }
                MoboInit.moboInit.dbManager.updateDownInfo(downInfo);
            }
        }

        public void pause() {
            if (downloader != null) {
                downloader.stop();
                // Synchronizing on the shared database helper serializes this direct write with
                // other code locking the same object; status "3" lets downloadMehtod resume the
                // entry later.
                synchronized (MoboInit.moboInit.dbManager.getHelper()) {
                    SQLiteDatabase sqLiteDatabase = MoboInit.moboInit.dbManager.getHelper()
                            .getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("status", "3");
                    sqLiteDatabase.update("downinfo", values, "userId=? and sectionId=?",
                            new String[]{params[1], params[2]});
                }
                downloaders.remove(params[1] + params[2]);
                // cancel(true) interrupts the background thread, and AsyncTask then calls
                // onCancelled instead of onPostExecute.
                this.cancel(true);
            }
        }

    }


    //判断状态
    public DownInfo getDownState(String downloadUrl) {
        // Lookup is by URL only: no match gives a fresh empty DownInfo, one match returns the
        // stored record, and several matches return a record whose URL is "down_error".
        DownInfo downInfo = new DownInfo();
        downInfo.setUrl(downloadUrl);
        ArrayList<DownInfo> matches = MoboInit.moboInit.dbManager.getDowninfo(downInfo);
        if (matches.size() == 0) {
            downInfo = new DownInfo();
        } else if (matches.size() == 1) {
            downInfo = matches.get(0);
        } else {
            downInfo.setUrl("down_error");
        }
        return downInfo;
    }

    //查询所有下载
    public ArrayList<DownInfo> qureyAllCourse() {
        return MoboInit.moboInit.dbManager.queryAllCourse();
    }

    //根据url查询下载信息
    public ArrayList<DownInfo> qureyCourseByBrl(ArrayList<DownInfo> infos) {
        // Each URL is resolved through getDownState, giving one entry per input in the same order;
        // an empty input gives an empty list.
        ArrayList<DownInfo> downs = new ArrayList<DownInfo>();
        if (infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                DownInfo downInfo = getDownState(infos.get(i).getUrl());
                downs.add(downInfo);
            }
        }
        return downs;
    }

    //退出
    public void exit() {
        // pause() removes entries, so iterate over a copy
        for (Map.Entry<String, DownloadTask> entry : new ArrayList<Map.Entry<String, DownloadTask>>(downloaders.entrySet())) {
            DownloadTask downloadTask = downloaders.get(entry.getKey());
            // pause marks each download status "3", which downloadMehtod treats as resumable.
            downloadTask.pause();
        }
    }
}
