/*
 * Checks that a scanned code leads to the right action: a web sign-in code signs that page in as
 * lina, and a "helper:" code carrying an id opens that channel's page. Codes reach the scanner
 * either as a picked picture or as a camera preview frame. The frame is built as NV21 data and
 * passed to the shadow camera's preview callback.
 */
package me.ele.qichat.core.zxing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.util.Steps;
import me.ele.qichat.core.zxing.activity.MipcaActivityCapture;
import me.ele.qichat.core.zxing.camera.CameraManager;
import me.ele.qichat.ui.channel.ChannelInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /** A web page's sign-in code, picked as a picture on the main screen's scanner, signs that page in as the user. */
    @Test
    public void loginCodeFromPicture() throws Exception {
        // A fresh sign-in code from the backend, which is later polled through qrcodestate.
        String code = Steps.get("/auth/qrcodenew").getString("data");
        MainActivity main = Steps.main("lina");
        MipcaActivityCapture scanner = Scans.open(main);
        Scans.pick(scanner, Scans.picture(code));
        Scans.finish(main, scanner);
        assertEquals("已确认登录网页版", ShadowToast.getTextOfLatestToast());
        JSONObject state = Steps.get("/auth/qrcodestate?qrcode=" + code.replace(":", "%3A")).getJSONObject("data");
        assertEquals(1, state.getInt("state"));
        assertEquals("1002", state.getString("user"));
    }

    /** A channel's code opens that channel's page. */
    @Test
    public void channelCodeFromPicture() {
        MainActivity main = Steps.main("lina");
        MipcaActivityCapture scanner = Scans.open(main);
        // A channel code is the "helper:" prefix followed by JSON; its numeric id reaches
        // ChannelInfoActivity as the string extra "103".
        Scans.pick(scanner, Scans.picture("helper:{\"id\":103}"));
        Scans.finish(main, scanner);
        Intent open = Steps.started(main, ChannelInfoActivity.class);
        assertNotNull(open);
        assertEquals("103", open.getStringExtra("channelId"));
    }

    /** The camera: the scanner opens it on its preview surface, and a frame showing a channel code is read. */
    @Test
    public void channelCodeFromCamera() throws Exception {
        MainActivity main = Steps.main("lina");
        MipcaActivityCapture scanner = Scans.open(main);
        // surfaceCreated is called by hand with the preview view's holder, which makes the scanner
        // open the camera.
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
        // CameraManager keeps its camera in a private field; reflection reaches it so that its
        // shadow can be checked and fed frames.
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // an NV21 frame: the code in the middle of the luminance plane, grey chroma
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 makes the chroma neutral grey; the luminance plane is overwritten below.
        Arrays.fill(frame, (byte) 128);
        // The code's side is two fifths of the shorter edge: 480 × 2 / 5 = 192.
        int side = Math.min(size.width, size.height) * 2 / 5;
        BitMatrix m = Scans.code("helper:{\"id\":101}", side);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++) {
                // Offsets centre the code; at 640×480 with side 192, cx = x − 224 and cy = y −
                // 144, and outside 0..191 the pixel is white.
                int cx = x - (size.width - side) / 2, cy = y - (size.height - side) / 2;
                boolean dark = cx >= 0 && cy >= 0 && cx < side && cy < side && m.get(cx, cy);
                // Dark modules get luminance 0 and all other pixels 255, giving the decoder full
                // contrast.
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        // The frame is delivered as if the camera had captured it, and the scanner decodes it.
        shadowOf(camera).invokePreviewCallback(frame);
        Scans.finish(main, scanner);
        assertEquals("101", Steps.started(main, ChannelInfoActivity.class).getStringExtra("channelId"));
    }
}
