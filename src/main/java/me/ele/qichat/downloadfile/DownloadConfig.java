/*
 * Holds the constants and shared paths of the download service: the broadcast action, the integer
 * states sent in its broadcasts, a map from lowercase file extensions to icon drawables, and the
 * download and temp locations. initDirs must run before any path is used, and DownloadService
 * calls it in onCreate. getMimeType derives a MIME type from a file name's extension.
 */
package me.ele.qichat.downloadfile;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.ele.qichat.R;

public class DownloadConfig {

    public static final String DOWNLOAD_ACTION = "me.ele.qichat.DownloadService";

    /**
     * States run from waiting through start and loading to success, failure or cancel; these
     * numbers travel under the "state" extra of DOWNLOAD_ACTION broadcasts.
     */
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_UNLOAD = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_START = 2;
    public static final int STATE_LOADING = 3;
    public static final int STATE_LOAD_SUCCESS = 4;
    public static final int STATE_LOAD_FAIL = 5;
    public static final int STATE_CANCEL = 6;
    /**
     * Keys are lowercase extensions without the dot, and related formats share one icon, e.g. docx
     * uses file_doc and mp4 uses file_mpeg.
     */
    public static final Map<String, Integer> SUFFIX_MAP;

    static String downloadDir;
    static String tempDir;
    /**
     * Single scratch file that each download is written to before being copied into downloadDir.
     */
    static File tempFile;

    static {
        SUFFIX_MAP = new HashMap<>();
        SUFFIX_MAP.put("avi", R.drawable.file_avi);
        SUFFIX_MAP.put("bmp", R.drawable.file_bmp);
        SUFFIX_MAP.put("css", R.drawable.file_css);
        SUFFIX_MAP.put("doc", R.drawable.file_doc);
        SUFFIX_MAP.put("docx", R.drawable.file_doc);
        SUFFIX_MAP.put("gif", R.drawable.file_gif);
        SUFFIX_MAP.put("html", R.drawable.file_html);
        SUFFIX_MAP.put("jpeg", R.drawable.file_jpeg);
        SUFFIX_MAP.put("jpg", R.drawable.file_jpeg);
        SUFFIX_MAP.put("mov", R.drawable.file_mov);
        SUFFIX_MAP.put("mp3", R.drawable.file_mp3);
        SUFFIX_MAP.put("mp4", R.drawable.file_mpeg);
        SUFFIX_MAP.put("mpeg", R.drawable.file_mpeg);
        SUFFIX_MAP.put("pdf", R.drawable.file_pdf);
        SUFFIX_MAP.put("png", R.drawable.file_png);
        SUFFIX_MAP.put("ppt", R.drawable.file_ppt);
        SUFFIX_MAP.put("pptx", R.drawable.file_ppt);
        SUFFIX_MAP.put("psd", R.drawable.file_psd);
        SUFFIX_MAP.put("rar", R.drawable.file_rar);
        SUFFIX_MAP.put("txt", R.drawable.file_txt);
        SUFFIX_MAP.put("vsd", R.drawable.file_vsd);
        SUFFIX_MAP.put("wav", R.drawable.file_wav);
        SUFFIX_MAP.put("wma", R.drawable.file_wma);
        SUFFIX_MAP.put("wmv", R.drawable.file_wmv);
        SUFFIX_MAP.put("xlsx", R.drawable.file_xls);
        SUFFIX_MAP.put("xls", R.drawable.file_xls);
        SUFFIX_MAP.put("zip", R.drawable.file_zip);
    }

    static void initDirs(Context context) {
        // Runs once per process: later calls return as soon as downloadDir is set.
        if (downloadDir != null) {
            return;
        }
        File externalCacheDir = context.getExternalCacheDir();
        // Prefers the external cache and falls back to the internal cache when getExternalCacheDir
        // gives null, giving paths <cache>/Download/ and <cache>/Download/temp/temp.
        File baseDir = externalCacheDir != null ? externalCacheDir : context.getCacheDir();
        downloadDir = baseDir.getPath() + "/Download/";
        File downloadDirectory = new File(downloadDir);
        if (!downloadDirectory.exists()) {
            downloadDirectory.mkdirs();
        }

        tempDir = downloadDir + "temp/";
        File tempDirectory = new File(DownloadConfig.tempDir);
        if (!tempDirectory.exists()) {
            tempDirectory.mkdirs();
        }
        DownloadConfig.tempFile = new File(DownloadConfig.tempDir + "temp");
    }

    public static String getMimeType(String fileName) {
        String suffix = "";
        String mimeType = "";
        if (!TextUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf(".");
            if (index >= 0) {
                // The text after the last dot is lowercased, so "Report.Final.PDF" gives "pdf"; a
                // name with no dot, or ending in a dot, leaves the result as "".
                suffix = fileName.substring(index + 1, fileName.length()).toLowerCase();
                if (!TextUtils.isEmpty(suffix)) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
                }
            }
        }
        return mimeType;
    }
}
