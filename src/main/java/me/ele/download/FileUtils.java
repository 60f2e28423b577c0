/*
 * Helpers for download files on disk. clearDir deletes the direct entries of a directory, copyFile
 * streams one file into another and reports success as a boolean, and getUniqueFilePath picks a
 * free sibling name by adding a bracketed counter. Each method works on java.io.File only and
 * prints I/O problems instead of throwing them to the caller.
 */
package me.ele.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 清空文件夹内所有文件
     */
    public static void clearDir(String path) {
        // Returns early when the path is missing, is not a directory (list() gives null) or is
        // empty. Only direct children are deleted, and File.delete fails on a subdirectory that
        // still holds files, so such a subdirectory is left in place.
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }

        if (dir.list() == null) {
            return;
        }

        if (dir.list().length <= 0) {
            return;
        }

        for (File sub : dir.listFiles()) {
            if (sub.exists()) {
                sub.delete();
            }
        }

    }

    /**
     * 复制文件
     */
    public static boolean copyFile(File src, File target) {
        // Returns true only when the read loop reaches end of stream; any IOException is printed
        // and leaves false. Both streams are closed in finally, each in its own try, so one
        // failing close does not skip the other.
        boolean result = false;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(target);
            byte[] temp = new byte[1024];
            int count;
            while ( (count = inStream.read(temp)) >= 0 ) {
                outStream.write(temp, 0, count);
            }

            result = true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 根据原始文件的路径产生一个在该目录下不存在的新的文件路径，如：
     * D:\BaiduDownload\mutiThreadDownload_1.png已经存在，那么新文件的路径为：
     * D:\BaiduDownload\mutiThreadDownload_1(1).png，返回值为：D:\BaiduDownload\mutiThreadDownload_1(1).png
     */
    public static String getUniqueFilePath(File oldFile) {
        String newFilePath = oldFile.getAbsolutePath();

        File filePath = oldFile.getParentFile();
        String oldFileName = oldFile.getName();
        File[] listFiles = filePath.listFiles();
        // When the file does not exist, its own absolute path is returned unchanged. Otherwise the
        // name splits at the last dot: photo.png gives the prefix dir/photo and the suffix .png,
        // and a name without a dot keeps an empty suffix.
        if (oldFile.exists()) {
            int pointIndex = oldFileName.lastIndexOf(".");
            String prefixName = "";
            String postfixName = "";

            if (pointIndex >= 0) {
                prefixName = filePath.getAbsolutePath() + File.separator + oldFileName.substring(0, pointIndex);
                postfixName = oldFileName.substring(pointIndex, oldFileName.length());
            } else {
                prefixName = filePath.getAbsolutePath() + File.separator + oldFileName;
            }
            int i = 1;
            // With n directory entries, one of them the original itself, at most n−1 of the n+1
            // candidates photo(1).png … photo(n+1).png existed at listing time, so the loop
            // reaches a free one.
            while (i <= listFiles.length + 1) {
                newFilePath = prefixName + "(" + i + ")" + postfixName;

                if (!new File(newFilePath).exists()) {
                    break;
                }
                i++;
            }
        }
        return newFilePath;
    }

}
