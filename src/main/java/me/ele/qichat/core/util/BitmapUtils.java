package me.ele.qichat.core.util;

import android.util.Base64;

import com.support.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The shared bitmap helpers of com.support.util.BitmapUtils, plus the file-to-Base64 step used to
 * put a voice recording into a chat message.
 */
public class BitmapUtils extends com.support.util.BitmapUtils {

    /** The file's bytes as Base64 text without line breaks, or null when it cannot be read. */
    public static String getBase64StringFromFile(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Logger.e("BitmapUtils", "getBase64StringFromFile " + path + ": " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
