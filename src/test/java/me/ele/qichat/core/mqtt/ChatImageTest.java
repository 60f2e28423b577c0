/*
 * Exercises sending and receiving pictures in a one-to-one chat, end to end through the in-process
 * broker and storage backend. Outgoing pictures are followed from the picker, camera or a faked
 * picker result, through upload, to the JSON payload a second device receives. Each payload's msg
 * field is an array of {h, r, t} entries: the stored file's hash, the width-to-height ratio, and 0
 * for a still picture or 1 for a GIF. Incoming pictures are published as that device and checked
 * in the chat row, the full-screen viewer, its long-press menu and the gallery. The three static
 * helpers at the end fake the picker result, unpack a received image payload and build an incoming
 * one.
 */
package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.frescophotoview.PhotoDraweeView;
import me.ele.qichat.app.pager.ImagePagerActivity;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.photonew.PicturePagerActivity;
import me.ele.qichat.photonew.PictureSelectActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatImageTest {

    @Test
    public void picturesPickedInTheGalleryAreUploadedAndSent() throws Exception {
        // Two pictures with opposite shapes, so their ratios (2.0 and 0.5) tell the two sent
        // messages apart.
        File wide = Pictures.picture("wide.jpg", 200, 100, 0xc82828);
        File tall = Pictures.picture("tall.jpg", 100, 200, 0x2828c8);
        Pictures.gallery(wide, tall);
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");

        Pictures.tile(chat, "照片");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.pic_gridview);
        // Only the two pictures put into the gallery are offered.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.pic_select_icon).performClick(); // newest first: tall
        // The send button counts the chosen pictures against the limit of nine.
        assertEquals("发送(1/9)", ((TextView) picker.findViewById(R.id.btn_send)).getText().toString());
        // Clicking the tile itself, not its select icon, opens the full-screen preview at that
        // position.
        grid.performItemClick(null, 1, 1); // the other one, full screen
        Intent preview = shadowOf(picker).getNextStartedActivityForResult().intent;
        PicturePagerActivity pager = Robolectric.buildActivity(PicturePagerActivity.class, preview).setup().get();
        // The preview pages through the whole gallery, so position 1 shows as the second of two.
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.pic_title)).getText().toString());
        pager.findViewById(R.id.pic_select_icon).performClick();
        pager.findViewById(R.id.btn_send).performClick();
        // The preview's result is handed back to the picker by hand. Sending from the preview
        // closes the picker too, and the picker's result then goes to the chat screen.
        shadowOf(picker).receiveResult(preview, shadowOf(pager).getResultCode(), null);
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Each picture goes out as its own message, in the order it was chosen.
        Im.waitFor("both pictures at zhang's", () -> toZhang.size() == 2);
        JSONObject first = sent(toZhang.get(0)), second = sent(toZhang.get(1));
        // The tall picture was chosen first, so it comes first: 100 / 200 gives r = 0.5, and t = 0
        // for a still picture.
        assertEquals(Pictures.md5(tall) + " 0.5 0", first.getString("h") + " " + first.getDouble("r") + " " + first.getInt("t"));
        // The wide one follows: 200 / 100 gives r = 2.0.
        assertEquals(Pictures.md5(wide) + " 2.0 0", second.getString("h") + " " + second.getDouble("r") + " " + second.getInt("t"));
        assertArrayEquals(Files.readAllBytes(wide.toPath()), Stands.backend.store().file(Pictures.md5(wide))); // stored as picked
        zhang.disconnect();
    }

    @Test
    public void photoFromTheCameraIsKeptInTheGalleryAndSent() throws Exception {
        // External storage must read as mounted for the camera path to be offered and for the
        // photo to be kept in the gallery.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Pictures.Gallery gallery = Pictures.gallery();
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        Pictures.tile(chat, "拍照");
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent names the file the camera is to fill. The test writes a picture there
        // itself, as the camera would.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(Pictures.picture("shot.jpg", 120, 90, 0x808080).toPath(), shot.toPath()); // the camera writes the photo
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

        Im.waitFor("zhang's copy", () -> toZhang.size() == 1);
        JSONObject img = sent(toZhang.get(0));
        // The first gallery row's second column is read as the path of the copy kept in the
        // gallery.
        File kept = new File(gallery.rows.get(0)[1]);
        // The message carries the hash of that kept copy.
        assertEquals(Pictures.md5(kept) + " 0", img.getString("h") + " " + img.getInt("t"));
        // The camera's temporary file is gone once the photo has been kept and sent.
        assertTrue(!shot.exists());
        zhang.disconnect();
    }

    @Test
    public void receivedPictureOpensFullScreenZoomsSavesAndReadsItsQrCode() throws Exception {
        // Mounted storage is needed here for the save to the gallery further down.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Pictures.Gallery gallery = Pictures.gallery();
        String link = Stands.backend.baseUrl() + "/join?g=7";
        // A 240-pixel QR code holding a join link on the backend, stored on the server under its
        // hash before the picture arrives.
        byte[] png = Pictures.qr(link, 240);
        String hash = Stands.backend.store().putFile(png);
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        zhang.publish("01002", image("i-1", hash, 0), 1, false);
        // Two rows: the earlier row, and the incoming picture at position 1.
        Im.waitFor("the picture", () -> Chats.count(chat) == 2);
        SimpleDraweeView bubble = Chats.row(chat, 1).findViewById(R.id.iv_content_image);
        // The bubble asks for the file by hash with a width parameter, so the server can hand back
        // a scaled version. The assertion message shows the actual URI when it fails.
        assertTrue(Pictures.uri(bubble), Pictures.uri(bubble).startsWith(Stands.backend.baseUrl() + "/storage/file/get?hash=" + hash + "&width="));
        assertArrayEquals(png, Pictures.load(bubble));

        bubble.performClick();
        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, open).setup().get();
        // The pager fragment is only attached after a layout pass, so the wait lays the viewer out
        // before each check.
        Im.waitFor("the page", () -> {
            Chats.layout(viewer);
            return !viewer.getSupportFragmentManager().getFragments().isEmpty();
        });
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
        PhotoDraweeView photo = viewer.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.image);
        Pictures.load(photo);
        // A double tap at (200, 300) zooms the photo to twice its size.
        Pictures.doubleTap(photo, 200, 300);
        assertEquals(2f, photo.getScale(), 0.01f);

        photo.performLongClick();
        // The long-press menu appears in a popup window, found through the application's shadow.
        View read = shadowOf(Im.app()).getLatestPopupWindow().getContentView().findViewById(R.id.save_qrcode);
        // The read-code entry appears only after the picture has been scanned and a code found.
        Im.waitFor("the code read", () -> read.getVisibility() == View.VISIBLE);
        read.performClick();
        Intent browse = shadowOf(viewer).getNextStartedActivity();
        // Reading the code opens the link it holds in a viewing activity.
        assertEquals(Intent.ACTION_VIEW + " " + link, browse.getAction() + " " + browse.getData());

        photo.performLongClick();
        shadowOf(Im.app()).getLatestPopupWindow().getContentView().findViewById(R.id.save_ok).performClick();
        Im.waitFor("the save", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存于"));
        // The saved file is the same bytes as the served PNG.
        assertArrayEquals(png, Files.readAllBytes(new File(gallery.rows.get(0)[1]).toPath()));
        zhang.disconnect();
    }

    @Test
    public void refusedUploadMarksThePictureFailedAndResendUploadsIt() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        File half = new File(Im.app().getExternalFilesDir("DCIM"), "half.jpg");
        // An empty file stands for a picture that is not written yet.
        half.createNewFile(); // still empty: the storage refuses it
        pick(chat, half.getPath());
        Im.waitFor("the failure", () -> Chats.row(chat, 1).findViewById(R.id.iv_fail_icon).getVisibility() == View.VISIBLE);
        // Nothing reaches the other device while the upload is refused.
        assertEquals(0, toZhang.size());

        // The same path now holds a real picture, so the resend uploads different content under
        // its new hash.
        Files.copy(Pictures.picture("full.jpg", 60, 40, 0x4060a0).toPath(), half.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Chats.row(chat, 1).findViewById(R.id.iv_fail_icon).performClick();
        // Tapping the fail icon asks for confirmation before resending.
        Chats.confirm();
        String hash = Pictures.md5(half);
        Im.waitFor("the resend", () -> toZhang.size() == 1);
        assertTrue(toZhang.get(0), toZhang.get(0).contains(hash));
        // The stored row for the image message reads status 1 with the hash as its content,
        // returned space-separated by the query helper.
        Im.waitFor("the sent mark", () -> ("1 " + hash).equals(Im.query("SELECT message_status, message FROM r_s_1001_1002 WHERE message_type = 2")));
        zhang.disconnect();
    }

    @Test
    public void gifGoesAsItIsAndComesAtFullSize() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        File gif = Pictures.gif("wave.gif");
        pick(chat, gif.getPath());
        Im.waitFor("zhang's copy", () -> toZhang.size() == 1);
        JSONObject sent = sent(toZhang.get(0));
        // The hash is that of the file as picked, so the GIF is uploaded unchanged, and t = 1
        // marks it as a GIF.
        assertEquals(Pictures.md5(gif) + " 1", sent.getString("h") + " " + sent.getInt("t"));

        String hash = Stands.backend.store().putFile(Files.readAllBytes(gif.toPath()));
        zhang.publish("01002", image("g-1", hash, 1), 1, false);
        // Three rows now: the earlier row, the sent GIF and the received one.
        Im.waitFor("zhang's gif", () -> Chats.count(chat) == 3);
        View row = Chats.row(chat, 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_gif).getVisibility());
        // The GIF view asks for the file with no width parameter, so it loads at full size, unlike
        // still pictures.
        assertEquals(Stands.backend.baseUrl() + "/storage/file/get?hash=" + hash, Pictures.uri(row.findViewById(R.id.iv_gif)));
        zhang.disconnect();
    }

    @Test
    public void pickerHoldsNineAtMostAndPreviewDropsOne() throws Exception {
        File[] ten = new File[10];
        for (int i = 0; i < 10; i++) {
            // Colours differ per file (0, 0x101010, 0x202020 …) so that the ten files are not
            // identical.
            ten[i] = Pictures.picture("p" + i + ".jpg", 8, 8, 0x101010 * i);
        }
        Pictures.gallery(ten);
        // Built without an intent, as a plain picker.
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.pic_gridview);
        for (int i = 0; i < 10; i++) {
            // Ten select clicks. The tenth is refused, so nine stay chosen.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.pic_select_icon).performClick();
        }
        assertEquals("最多只能选择9张", ShadowToast.getTextOfLatestToast());
        assertEquals("发送(9/9)", ((TextView) picker.findViewById(R.id.btn_send)).getText().toString());
        picker.findViewById(R.id.pic_preview).performClick(); // the chosen ones only; one dropped there
        Intent preview = shadowOf(picker).getNextStartedActivityForResult().intent;
        PicturePagerActivity pager = Robolectric.buildActivity(PicturePagerActivity.class, preview).setup().get();
        // The preview opened from the button starts at the first of the nine chosen pictures.
        assertEquals("1/9", ((TextView) pager.findViewById(R.id.pic_title)).getText().toString());
        // Clearing the select icon in the preview drops the current picture. The picker learns of
        // it once the preview's result is handed back.
        pager.findViewById(R.id.pic_select_icon).performClick();
        shadowOf(picker).receiveResult(preview, shadowOf(pager).getResultCode(), null);
        assertEquals("发送(8/9)", ((TextView) picker.findViewById(R.id.btn_send)).getText().toString());
        picker.findViewById(R.id.btn_send).performClick();
        // Sending returns the 8 remaining paths under the imagePaths extra.
        assertEquals(8, shadowOf(picker).getResultIntent().getStringArrayListExtra("imagePaths").size());
    }

    @Test
    public void viewerPagesTheChatsPicturesAndClosesOnRevoke() throws Exception {
        String photo = Stands.backend.store().putFile(Files.readAllBytes(Pictures.picture("a.jpg", 40, 20, 0x206020).toPath()));
        String gif = Stands.backend.store().putFile(Files.readAllBytes(Pictures.gif("b.gif").toPath()));
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        zhang.publish("01002", image("i-1", photo, 0), 1, false);
        zhang.publish("01002", image("i-2", gif, 1), 1, false);
        Im.waitFor("the pictures", () -> Chats.count(chat) == 3);
        // Opening from the GIF row, which is the second picture in the chat.
        Chats.row(chat, 2).findViewById(R.id.iv_gif).performClick();
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        Im.waitFor("the pages", () -> {
            Chats.layout(viewer);
            // Both pictures of the chat become pages, so the viewer can page between them.
            return viewer.getSupportFragmentManager().getFragments().size() == 2;
        });
        // The indicator shows the clicked GIF as page 2 of 2.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
        String base = Stands.backend.baseUrl() + "/storage/file/get?hash=";
        List<String> urls = new java.util.ArrayList<>();
        for (android.support.v4.app.Fragment page : viewer.getSupportFragmentManager().getFragments()) {
            // The width value depends on screen size, so it is masked. The URLs are sorted after
            // this loop, so fragment order does not matter.
            urls.add(page.getArguments().getString("url").replaceAll("&width=.*", "&width=.."));
        }
        java.util.Collections.sort(urls);
        assertEquals("[" + base + gif + ", " + base + photo + "&width=..]", urls.toString()); // a GIF at full size

        // Content type 10 with the id of the GIF's message withdraws that message. The viewer
        // showing it then finishes.
        zhang.publish("01002", new JSONObject().put("un", "张伟").put("mi", "i-2").put("ct", 10).put("msg", "").toString().getBytes("UTF-8"), 1, false);
        Im.waitFor("the viewer closed", viewer::isFinishing);
        zhang.disconnect();
    }

    @Test
    public void photoTakenSidewaysGoesUpright() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        File side = Pictures.picture("side.jpg", 200, 100, 0x305070);
        ExifInterface exif = new ExifInterface(side.getPath());
        // EXIF orientation 90 means the 200x100 pixels are to be shown turned a quarter, as a
        // 100x200 picture.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        pick(chat, side.getPath());
        Im.waitFor("zhang's copy", () -> toZhang.size() == 1);
        JSONObject sent = sent(toZhang.get(0));
        // The ratio is taken after turning: 100 / 200 = 0.5.
        assertEquals(0.5, sent.getDouble("r"), 0.001); // shown as tall
        assertTrue(!sent.getString("h").equals(Pictures.md5(side))); // turned before it went up
        // The turned bytes are what the server stored under the sent hash.
        assertTrue(Stands.backend.store().file(sent.getString("h")) != null);
        zhang.disconnect();
    }

    /** The picker hands these paths back to the chat screen. */
    static void pick(ChatActivityNew chat, String... paths) {
        // Tapping the photo tile starts the picker, and its request is taken from the chat's
        // shadow. The result below answers that request with the given paths, used both as full
        // pictures and as thumbnails.
        Pictures.tile(chat, "照片");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        java.util.ArrayList<String> list = new java.util.ArrayList<>(java.util.Arrays.asList(paths));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imagePaths", list).putStringArrayListExtra("thumbnailPaths", list));
    }

    /** The {h, r, t} of an image message (content type 2) a device got as "topic payload". */
    static JSONObject sent(String got) throws Exception {
        JSONObject m = AvMedia.payload(got);
        // Content type 2 is an image message. Any other type fails the test here, before the
        // fields are read.
        assertEquals(2, m.getInt("ct"));
        // msg holds a JSON array as a string. Only its first entry is returned.
        return new JSONArray(m.getString("msg")).getJSONObject(0);
    }

    /** An image message as another user's app publishes it. */
    static byte[] image(String id, String hash, int type) throws Exception {
        // Every built message claims a ratio of 1; type is 0 for a still picture or 1 for a GIF,
        // as the tests pass it.
        return new JSONObject().put("un", "张伟").put("mi", id).put("ct", 2)
                .put("msg", new JSONArray().put(new JSONObject().put("h", hash).put("r", 1).put("t", type)).toString()).toString().getBytes("UTF-8");
    }
}
