/*
 * Copies an image from the Fresco disk cache into the app's save folder and records it in the
 * media store. saveImage builds a file name from the URL, checks that external storage is mounted,
 * and starts a SaveImageTask. The task calls insertImage on a background thread, then calls
 * scanFile and shows a toast. insertImage returns null when the write fails, the content URI on
 * success, or the marker "[hassaved]" when the media store insert returns null. A separate helper
 * draws a Drawable into a new Bitmap.
 */
package me.ele.qichat.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import me.ele.qichat.app.AppConstants;

public class ImageSaver {

    final static String savePath = AppConstants.SAVE_IMG_PATH;

    /**
     * Uses the hash query parameter first, appending width and then height when present, so
     * ?hash=ab&width=10&height=20 gives ab1020.jpg. Without hash it uses the text after the last
     * slash, query string included. It returns the empty string for an empty URL or when no slash
     * appears after the first character.
     */
    private static String buildFileName(String url, boolean isGif) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Set<String> queryNames = null;
            if (uri != null) {
                queryNames = uri.getQueryParameterNames();
            }
            if (queryNames != null && queryNames.contains("hash")) {
                String name = uri.getQueryParameter("hash");
                if (queryNames.contains("width")) {
                    name = name + uri.getQueryParameter("width");
                }
                if (queryNames.contains("height")) {
                    name = name + uri.getQueryParameter("height");
                }
                if (isGif) {
                    return name + ".gif";
                } else {
                    return name + ".jpg";
                }
            } else {
                int index = url.lastIndexOf("/");
                if (index > 0) {
                    String name = url.substring(index + 1);
                    if (isGif) {
                        // A GIF keeps a name already ending in .gif and otherwise gets .gif
                        // appended; any other image keeps .jpg or .png and otherwise gets .jpg.
                        return name.endsWith(".gif") ? name : name + ".gif";
                    } else if (!name.endsWith(".jpg") && !name.endsWith(".png")) {
                        return name + ".jpg";
                    } else {
                        return name;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Asks the media scanner, by broadcast, to index the given URI; SaveImageTask passes it the
     * content URI that insertImage returned.
     */
    static void scanFile(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.parse(filePath));
        context.sendBroadcast(scanIntent);
    }

    /**
     * Drawable转换成图片
     */
    public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable) {
        // ARGB_8888 keeps transparency for a drawable that is not opaque; an opaque one gets the
        // smaller RGB_565. Either way the bitmap takes the drawable's intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth()
                , drawable.getIntrinsicHeight()
                , drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set before draw, otherwise the drawable paints into whatever bounds it
        // already had.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 保存图片
     */
    public static String insertImage(ContentResolver cr,
                                     InputStream source, String title, String name, String description) {

        String url = null;
        File dir = new File(AppConstants.SAVE_IMG_PATH);
        // Forces an image extension, defaulting to .jpg, so the MIME type test below always has
        // one to check.
        if (!name.endsWith(".jpg") && !name.endsWith(".png") && !name.endsWith(".gif")) {
            name = name + ".jpg";
        }
        File file = new File(dir, name);
        byte[] buf = new byte[1024];
        int len;
        boolean success = true;
        FileOutputStream out = null;
        try {
            // Rejects names such as ../x.jpg whose canonical path resolves outside the save
            // folder.
            if (!isInside(dir, file)) {
                throw new IOException("Invalid file name: " + name);
            }
            // createNewFile runs only when the folder has just been made; otherwise
            // FileOutputStream creates the file.
            if (!dir.exists()) {
                dir.mkdirs();
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            // Copies in 1024-byte chunks until read returns -1.
            while ((len = source.read(buf)) >= 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Both streams are closed here whatever happened, so the caller's stream is always
            // consumed and closed by this method.
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A failed write returns null before anything reaches the media store.
        if (!success) {
            return url;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        // Every name not ending in .gif, .png included, is recorded as image/jpeg.
        if (name.endsWith(".gif")) {
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
        } else {
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        }
        Uri insertUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null insert result becomes the marker string, which SaveImageTask reports as already
        // saved.
        url = insertUri != null ? insertUri.toString() : "[hassaved]";

        return url;
    }

    /**
     * The trailing separator stops a sibling folder such as /a/imgs2 from passing as inside
     * /a/imgs. An IOException counts as outside.
     */
    private static boolean isInside(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file name is built on the caller's thread and the copy runs in the task. Without mounted
     * storage, only a toast is shown.
     */
    public static void saveImage(final Context context, final String url, final boolean isGif) {
        final String fileName = buildFileName(url, isGif);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new SaveImageTask(url, context, fileName).execute();
        } else {
            Toast.makeText(context, "保存失败！请插入存储卡", Toast.LENGTH_SHORT).show();
        }
    }
}
