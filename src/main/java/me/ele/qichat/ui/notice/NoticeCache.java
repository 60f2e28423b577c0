/*
 * Reads and writes cached notice JSON as text files named by page, such as json1.txt, in the disk
 * cache directory. Reads run synchronously on the caller's thread, while writes are handed to a
 * JsonFileWriter thread. A read made straight after a save may therefore still see the old
 * content.
 */
package me.ele.qichat.ui.notice;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import me.ele.qichat.core.util.ScreenUtil;

public class NoticeCache {


    /**
     * 从缓存文件获取json信息 (命名 json1.txt json2.txt)
     *
     * @param mcontext 上下文对象
     * @param fileName 文件名
     * @return 缓存的json文件内容
     */
    public static String GetJsonCacheFromFile(Context mcontext, String fileName) {
        // Stays empty when the file is missing or any I/O step fails, so callers test the result
        // with TextUtils.isEmpty instead of catching exceptions.
        String ret = "";
        File pFile = null;
        try {
            String cacheDir = ScreenUtil.getDiskCacheDir(mcontext);
            pFile = new File(cacheDir + "/" + fileName);
            if (null != pFile && pFile.exists()) {
                InputStream instream = new BufferedInputStream(new FileInputStream(pFile));
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(instream, "UTF-8"));
                String line = "";
                ret = "";
                while ((line = reader.readLine()) != null) {
                    // Line breaks are not kept: a file holding the two lines "{" and "}" comes
                    // back as "{}", which still parses as JSON.
                    ret += (line);
                }
                reader.close();
                instream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 把json数据保存到文件 (命名 json1.txt json2.txt)
     *
     * @param mcontext    上下文对象
     * @param fileName    文件名
     * @param jsonContent json内容
     */
    public static void SaveJsonToFile(Context mcontext, String fileName, String jsonContent) {
        // Starts the thread and returns at once. Write errors are swallowed inside JsonFileWriter
        // and never reach the caller.
        JsonFileWriter writer = new JsonFileWriter(mcontext, fileName, jsonContent);
        writer.start();
    }
}
