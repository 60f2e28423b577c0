package me.ele.qichat.core.mqtt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import me.ele.qichat.R;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.ui.chat.ChooseChatActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Chat voice, files, video and places as a device hands them back (microphone, camera, map). */
final class AvMedia {
    private AvMedia() {
    }

    /** The JSON payload of a message a device got ("topic payload"). */
    static JSONObject payload(String got) throws Exception {
        return new JSONObject(got.substring(got.indexOf(' ') + 1));
    }

    /** Holds the record button for the given seconds while the microphone writes the bytes. */
    static void hold(View button, byte[] sound, int seconds) throws Exception {
        press(button, sound);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        touch(button, MotionEvent.ACTION_UP, 10);
    }

    /** Presses the record button; the microphone writes the bytes; returns the recording's file. */
    static File press(View button, byte[] sound) throws Exception {
        touch(button, MotionEvent.ACTION_DOWN, 10);
        Field f = button.getClass().getDeclaredField("recorder");
        f.setAccessible(true);
        File out = new File(shadowOf((MediaRecorder) f.get(button)).getOutputPath());
        Files.write(out.toPath(), sound);
        return out;
    }

    static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /** A file row as the user reads it: "name state". */
    static String file(ChatActivityNew chat, int position) {
        View row = Chats.row(chat, position).findViewById(R.id.layout_content_file);
        return ((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_state)).getText();
    }

    /** An app that views files of this type is installed. */
    static void installViewer(Activity activity, String mimeType) throws Exception {
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(mimeType);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** Picks the chat at this row of the forward chooser the chat screen opened, and confirms. */
    static void forwardTo(ChatActivityNew chat, int position) {
        Intent choose = shadowOf(chat).getNextStartedActivityForResult().intent;
        ChooseChatActivity chooser = Robolectric.buildActivity(ChooseChatActivity.class, choose).setup().get();
        ListView rooms = chooser.findViewById(R.id.at_listview);
        Im.waitFor("the other chats", () -> rooms.getVisibility() == View.VISIBLE);
        rooms.performItemClick(null, position, position);
        Chats.confirm();
        shadowOf(chat).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    /** A tiny MP4 as a camera writes it (moov after mdat), or in fast-start form (moov first). */
    static byte[] mp4(boolean fastStart) {
        byte[] ftyp = atom("ftyp", "isom".getBytes(), new byte[4]);
        byte[] mdat = atom("mdat", "frames".getBytes());
        int chunk = ftyp.length + (fastStart ? 60 : 0) + 8; // the frames, after the 60-byte moov when it comes first
        byte[] stco = atom("stco", new byte[8], java.nio.ByteBuffer.allocate(4).putInt(chunk).array());
        stco[15] = 1; // one entry
        byte[] moov = atom("moov", atom("trak", atom("mdia", atom("minf", atom("stbl", stco)))));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.writeBytes(ftyp);
        out.writeBytes(fastStart ? moov : mdat);
        out.writeBytes(fastStart ? mdat : moov);
        return out.toByteArray();
    }

    private static byte[] atom(String type, byte[]... parts) {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) {
            body.writeBytes(p);
        }
        return java.nio.ByteBuffer.allocate(8 + body.size()).putInt(8 + body.size()).put(type.getBytes()).put(body.toByteArray()).array();
    }

    /**
     * Holds the record button of the video dialog past its 3 s minimum while the camera writes the
     * clip (320x240, turned 90 degrees, one frame); returns the clip the dialog recorded into.
     */
    static File record(Dialog dialog, byte[] clip) throws Exception {
        return record(dialog, clip, 62);
    }

    /** The same, released after the given 50 ms ticks of the dialog's progress. */
    static File record(Dialog dialog, byte[] clip, int ticks) throws Exception {
        View button = dialog.findViewById(R.id.video_record_start_record);
        touch(button, MotionEvent.ACTION_DOWN, 10);
        File dir = me.ele.qichat.utils.CameraVideoUtils.getVideoRecordCacheDirPath();
        File[] file = new File[1];
        Im.waitFor("the recording", () -> (file[0] = clip(dir)) != null);
        Files.write(file[0].toPath(), clip);
        String path = file[0].getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3100");
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(path, 3100 * 1000 / 2, frame); // the middle one
        android.widget.ProgressBar progress = dialog.findViewById(R.id.progressBar);
        long end = System.currentTimeMillis() + 10000;
        while (progress.getProgress() < ticks && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        touch(button, MotionEvent.ACTION_UP, 10);
        return file[0];
    }

    /**
     * Taps "+" then the short video tile, and lets the device's back camera (mounted turned by 90
     * degrees) start its preview in the dialog that opens.
     */
    static Dialog videoDialog(ChatActivityNew chat) {
        chat.findViewById(R.id.moreBtn).performClick();
        ((GridView) chat.findViewById(R.id.moreLayout)).performItemClick(null, 5, 5); // 小视频
        Dialog dialog = ShadowDialog.getLatestDialog();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ((TextureView) dialog.findViewById(R.id.surfaceview)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 540);
        Im.waitFor("the camera", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return dialog.findViewById(R.id.videoIcon).getVisibility() == View.GONE;
        });
        return dialog;
    }

    /** Taps "+" then the place tile; returns the place picker's intent. */
    static Intent placePicker(ChatActivityNew chat) {
        chat.findViewById(R.id.moreBtn).performClick();
        ((GridView) chat.findViewById(R.id.moreLayout)).performItemClick(null, 4, 4); // 位置
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    /** The titles of a menu's items. */
    static java.util.List<String> titles(Menu menu) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            out.add(menu.getItem(i).getTitle().toString());
        }
        return out;
    }

    /** Puts the device at the point: GPS on, location allowed, a fresh fix. */
    static void place(double latitude, double longitude) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /** The file the video dialog records into (not its thumbnail or fast-start copy). */
    private static File clip(File dir) {
        File[] files = dir.listFiles((d, name) -> name.matches("video\\d+\\.mp4"));
        return files == null || files.length == 0 ? null : files[0];
    }
}
