/*
 * Static helpers used across the app: a centred custom toast, the installed version name, a
 * network-availability check, directory creation, recursive deletion, a response-code check, and
 * encrypt, which scrambles the start of a file in place. No method here uses a static field other
 * than the REVERSE_LENGTH constant.
 */
package com.taldatec.ele_android.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.ele_android.R;
import com.taldatec.ele_android.WebInterfaceData.BaseInfoData;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class Tools {
    private static Context context;
    private static boolean flag = false;
    private static int tag = 0;
    /**
     * Upper bound on how many leading bytes encrypt changes.
     */
    private static final int REVERSE_LENGTH = 56;
    public static String Max_Version = "10070501";

    /**
     * 弹出Toast
     *
     * @param ctx  上下文
     * @param text 文字
     */
    public static void showToast(Context ctx, String text) {
        // Padding scales from total: 2 gives 80 px left and right and 20 px top and bottom.
        int total = 2;
        Toast toast = new Toast(ctx);
        TextView textView = new TextView(ctx);
        textView.setText(text);
        textView.setPadding(4 * total * 10, 10 * total, 4 * total * 10, 10 * total);
        textView.setTextSize(20);
        textView.setTextColor(ctx.getResources().getColor(android.R.color.black));
        textView.setBackgroundColor(ctx.getResources().getColor(R.color.toast));
        textView.setGravity(Gravity.CENTER);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * 获取版本号
     *
     * @param context
     * @return 当前应用的版本号
     */
    public static String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Returns the versionName string; any lookup failure yields an empty string.
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 判断网络是否已连接
     *
     * @param context
     * @return true : 联网 false:未联网
     */
    public static boolean detect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no connectivity service, no active network, or the active
        // network is unavailable.
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Returns true when the path already exists or mkdirs creates it; false when creation fails or
     * throws.
     */
    public static boolean makeRootDirectory(String filePath) {
        boolean result = false;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                result = file.mkdirs();
            } else {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 文件前REVERSE_LENGTH个字节按位置异或
    public static boolean encrypt(String filePath) {
        boolean success = true;
        try {

            File file = new File(filePath);
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
            long size = raf.length();
            int blockLength = 0;
            // Only the first min(size, 56) bytes are changed; an empty file maps zero bytes and
            // stays unchanged.
            if (size < REVERSE_LENGTH) {
                blockLength = (int) (size);
            } else {
                blockLength = REVERSE_LENGTH;
            }
            FileChannel channel = raf.getChannel();

            MappedByteBuffer buf = channel.map(FileChannel.MapMode.READ_WRITE, 0,
                    blockLength);
            for (int k = 0; k < blockLength; k++) {
                byte b = buf.get(k);
                // Each byte is XORed with its own index, e.g. 0x10 at index 3 becomes 0x13;
                // applying encrypt twice restores the original bytes.
                b = (byte) (b ^ k);
                buf.put(k, b);
            }
            // force writes the mapped changes to the file before the channel and file are closed.
            buf.force();
            buf.clear();
            channel.close();
            } finally {
                raf.close();
            }

        } catch (Exception e) {
            // Any failure, such as a missing file, returns false after printing the trace.
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    public static void deleteFile(File file) {
        // Deletes depth-first, children before their directory, since a non-empty directory cannot
        // be deleted; a null listing is treated as empty.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                file.delete();
            }

        }
    }

    public static boolean isError(BaseInfoData baseInfoData) {
        // true means a non-null response whose code is 200; null or any other code gives false.
        boolean success = false;
        if (baseInfoData != null) {
            if (baseInfoData.getCode() == 200) {
                success = true;
            }
        }

        return success;
    }
}
