package me.ele.qichat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;

/**
 * Helpers for the short videos: camera and recording sizes, audio focus, the record cache
 * folder, a video's size/rotation and its thumbnail, and the size of a video in a chat row.
 */
public class CameraVideoUtils {

    /* A video bubble in the chat: 2/5 of the screen wide, 4:3 upright */
    public static int video_window_width;
    public static int video_window_height;

    static {
        int screen = AppConstants.ScreenWidth > 0 ? AppConstants.ScreenWidth : 720;
        video_window_width = screen * 2 / 5;
        video_window_height = video_window_width * 4 / 3;
    }

    private static final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /* Other players pause while a video records or plays. */
    public static void requestAudioFocus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public static void releaseAudioFocus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(focusListener);
        }
    }

    /* The size nearest 640 wide among those of 4:3 (else any), for both lists below. */
    private static Camera.Size pickSize(List<Camera.Size> sizes, int targetWidth) {
        Camera.Size best = null;
        for (int pass = 0; pass < 2 && best == null; pass++) {
            for (Camera.Size s : sizes) {
                boolean fourThree = s.width * 3 == s.height * 4;
                if (pass == 0 && !fourThree) {
                    continue;
                }
                if (best == null || Math.abs(s.width - targetWidth) < Math.abs(best.width - targetWidth)) {
                    best = s;
                }
            }
        }
        return best;
    }

    public static Camera.Size getOptimalVideoSize(Camera.Parameters params) {
        List<Camera.Size> sizes = params.getSupportedVideoSizes();
        if (sizes == null || sizes.isEmpty()) {
            sizes = params.getSupportedPreviewSizes();
        }
        return pickSize(sizes, 640);
    }

    public static Camera.Size getOptimalPreviewSize(Camera.Parameters params) {
        return pickSize(params.getSupportedPreviewSizes(), 640);
    }

    public static File getVideoRecordCacheDirPath() {
        File base = App.context.getExternalCacheDir();
        if (base == null) {
            base = App.context.getCacheDir();
        }
        File dir = new File(base, "video_record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /* {width, height, duration in ms, rotation in degrees} of the video file; zeros if unknown. */
    public static int[] getVideoRawData(String path) {
        int[] data = new int[4];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            data[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            data[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            data[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            data[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /* A frame of the video as a thumbnail of kind (MediaStore thumbnail kind), cut to width x height. */
    public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
        if (bitmap != null && width > 0 && height > 0) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
