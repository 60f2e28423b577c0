/*
 * Shared file helper, reached as one instance through FileManagerHolder, plus the static modify
 * flag that marks selection mode for the whole browser. It deletes and opens files by path and
 * walks a directory tree collecting files that match, or do not match, a list of name suffixes. It
 * also turns those files into FileItem objects, formats byte counts as KB or M text, and caches
 * the download directory path.
 */
package me.ele.qichat.ui.fileexplorer;

import android.content.Context;
import android.text.TextUtils;

import com.support.util.FileUtils;
import com.support.util.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件管理的工具类
 */
public class FileManager {
    private static final String TAG = FileManager.class.getSimpleName();
    /**
     * Static selection-mode flag, set when a page toggles an item and cleared by the activity's
     * clearSelection.
     */
    private static boolean modified = false;

    public static FileManager getInstances() {
        // The holder class is initialized only on first access, so the instance is created lazily
        // and once.
        return FileManagerHolder.INSTANCE;
    }

    public static boolean isModify() {
        return modified;
    }

    public static void setIsModify(boolean isModify) {
        modified = isModify;
    }

    public boolean deleteFile(File file) {
        // Returns false both when the file is missing and when delete fails; File.delete removes a
        // directory only if it is empty.
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    /**
     * 获取指定目录下的所有文件(多个后缀)
     */
    public List<File> getFiles(String dir, String[] suffixs) {
        List<File> files = new ArrayList<>();
        File file = new File(dir);
        // listFiles returns null when dir is not a directory or cannot be read, and that case
        // gives an empty list.
        File[] subFile = file.listFiles();
        if (subFile == null) {
            return files;
        }
        for (int i = 0; i < subFile.length; i++) {
            String filename = subFile[i].getName();
            // 判断是否为文件夹
            if (subFile[i].isDirectory()) {
                // Subdirectories are searched recursively; results follow listFiles order, which
                // is not sorted.
                List<File> doclist = getFiles(
                        subFile[i].getAbsolutePath(), suffixs);
                files.addAll(doclist);
            } else {// 判断是否为符合当前后缀的文件
                if (suffixs !=null && suffixs.length!=0) {
                    for (String suffix : suffixs) {
                        // endsWith is case-sensitive: with {".pdf", ".txt"}, a.pdf and sub/c.txt
                        // match but A.PDF does not. The break adds a file once even if several
                        // suffixes match.
                        if (subFile[i].getName().endsWith(suffix)) {
                            files.add(subFile[i]);
                            break;
                        }
                    }
                }else{
                    // A null or empty suffix array matches every file.
                    files.add(subFile[i]);
                }
            }
        }
        return files;
    }

    /**
     * 获取其他文档的所有文件(不包括多个后缀)
     */
    public List<File> getOtherFiles(String dir, String[] suffixs) {
        List<File> files = new ArrayList<>();
        File file = new File(dir);
        File[] subFile = file.listFiles();
        if (subFile == null) {
            return files;
        }
        for (int i = 0; i < subFile.length; i++) {
            String filename = subFile[i].getName();
            // 判断是否为文件夹
            if (subFile[i].isDirectory()) {
                List<File> doclist = getOtherFiles(
                        subFile[i].getAbsolutePath(), suffixs);
                files.addAll(doclist);
            } else {// 判断是否为不符合当前后缀的文件
                if (suffixs != null && suffixs.length!=0) {
                    // Keeps files that end with none of the suffixes. For example, with {".pdf"},
                    // b.jpg is kept and a.pdf is dropped; null or empty suffixes keep every file.
                    boolean isNeed = true;
                    for (String suffix : suffixs) {
                        if (subFile[i].getName().endsWith(suffix)) {
                            isNeed = false;
                            break;
                        }
                    }
                    if (isNeed) {
                        files.add(subFile[i]);
                    }
                }else{
                    files.add(subFile[i]);
                }
            }
        }
        return files;
    }


    //获取下载文件的路径
    private static String yunPanPath = "";

    public String getYunPanPath(Context context) {
        // Cached in a static after the first call; later calls return it without using context.
        if (TextUtils.isEmpty(yunPanPath)) {
            yunPanPath = FileUtils.getDiskCacheDir(context, "yunpan").getAbsolutePath();
        }
        return yunPanPath;
    }


    /**
     * 打开文件，文件不存在时返回false
     */
    public boolean openFile(Context context, File file) {
        // A missing file returns false without calling FileUtils.openFile.
        if (!file.exists()) {
            return false;
        }
        FileUtils.openFile(context, file);
        return true;
    }

    public boolean openFile(Context context, String path) {
        return openFile(context, new File(path));
    }

    /**
     * 把文件大小字节转化成MB/KB
     */
    public String parseFileSize(long length) {
        DecimalFormat df = new DecimalFormat("###.##");
        // Below 1 MB the size is shown in KB, so 1536 bytes gives 1.5KB; otherwise in MB, so
        // 3670016 bytes gives 3.5M. The pattern keeps at most two decimals and drops trailing
        // zeros, so 0 bytes gives 0KB.
        float sizeInMb = ((float) length / (1024 * 1024));
        if (sizeInMb < 1.0) {
            float sizeInKb = ((float) length / 1024);
            return df.format(new Float(sizeInKb).doubleValue()) + "KB";
        } else {
            return df.format(new Float(sizeInMb).doubleValue()) + "M";
        }
    }


    /**
     * 将文件列表解析成FileItem对象
     */
    public List<FileItem> parseList(List<File> files) {
        List<FileItem> items = new ArrayList<>();
        if (files != null && files.size() > 0) {
            for (File file : files) {
                String name = file.getName();
                String path = file.getAbsolutePath();
                // Each File becomes a new FileItem, so a rescan yields objects that do not match
                // earlier selections by identity.
                FileItem item = new FileItem(name, path);
                items.add(item);
            }
            Logger.d(TAG,String.format("List.size[%d]",items.size()));
        }
        return items;
    }
}
