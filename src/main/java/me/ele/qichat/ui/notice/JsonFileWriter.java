/*
 * Writes a string to a named file in the app's disk cache directory on its own thread, so callers
 * such as NoticeCache.SaveJsonToFile return before the write happens. The fields are set once in
 * the constructor and are only read in run.
 */
package me.ele.qichat.ui.notice;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;

import me.ele.qichat.core.util.ScreenUtil;

/**
 * 后台保存文件
 */
final class JsonFileWriter extends Thread {

    final Context context;
    final String fileName;
    final String content;

    JsonFileWriter(Context context, String fileName, String content) {
        this.context = context;
        this.fileName = fileName;
        this.content = content;
    }

    @Override
    public void run() {
        String cacheDir = ScreenUtil.getDiskCacheDir(context);
        File pFile = null;
        try {
            // The path is the cache directory from ScreenUtil joined with fileName, e.g.
            // json2.txt.
            pFile = new File(cacheDir + "/" + fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // 如果文件存在 要替换 所以要设置
        try {
            if (!pFile.exists()) {
                pFile.createNewFile();
                FileWriter fw = new FileWriter(pFile, false);
                fw.write(content);
                fw.close();
            } else {
                // Opened with append false, so an existing file is replaced. The leading newline
                // is dropped again when NoticeCache reads the file back, because it joins lines
                // without separators.
                FileWriter fw = new FileWriter(pFile, false);
                fw.write("\n" + content);
                fw.flush();
                fw.close();
            }
        } catch (Exception e) {
        }
    }
}
