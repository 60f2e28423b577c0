/*
 * Robolectric tests of the avatar. A gallery pick and a camera shot each pass through the crop
 * screen and an upload to the backend store, and a contact without a picture is drawn as the first
 * character of the name. The gallery and the camera are never started: their results are handed
 * back with receiveResult. The crop screen is built from the intent the profile started for it.
 * Private helpers reach the profile, drive the avatar popup and complete the crop.
 */
package me.ele.qichat.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import com.support.widget.TextRoundImageView;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.activity.UserInfoAcitivity;
import me.ele.qichat.app.pager.ImagePagerActivity;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.ui.contacts.ContactInfoActivity;
import me.ele.qichat.ui.contacts.ContactsActivity;
import me.ele.qichat.utils.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /** The own profile's avatar: a gallery picture, cropped, goes to storage and becomes the user's icon. */
    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        UserInfoAcitivity me = profile("lina");
        // A real 300×200 JPEG is written into the app's external files, so that the gallery result
        // points at an existing file.
        File picture = new File(me.getExternalFilesDir("DCIM"), "me.jpg");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Intent gallery = choose(me, R.id.alubm);
        // Action and MIME type are joined into one string, so a failure shows both.
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", gallery.getAction() + " " + gallery.getType());
        // Hands back a file URI as a gallery pick; the profile answers by starting the crop
        // screen, which crop reads next.
        shadowOf(me).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(me);
        Ui.waitFor("the upload", () -> "上传头像成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The icon hash is read from user 1002's backend record and then removed, so the record no
        // longer carries this icon; the stored file must be non-empty.
        String hash = Stands.backend.store().userById("1002").get("icon").getAsString();
        Stands.backend.store().userById("1002").remove("icon");
        assertTrue(Stands.backend.store().file(hash).length > 0);
        // The user's icon URL is the image endpoint with the hash as query, for example
        // ServerUrls.getImageUrl() + "?hash=" + hash.
        assertEquals(ServerUrls.getImageUrl() + "?hash=" + hash, AppConstants.getUserInfo().getUser_icon());
    }

    /** A camera photo goes the same way; a second try while it uploads is held back. */
    @Test
    public void cameraAvatarHoldsBackASecondTryWhileUploading() throws Exception {
        UserInfoAcitivity me = profile("lina");
        Intent camera = choose(me, R.id.photo);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent names its output file in EXTRA_OUTPUT. The test writes a 200×300 JPEG
        // there and returns a null data intent, since the photo is already at that path.
        File shot = new File(((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "jpg", shot); // the camera writes the photo
        shadowOf(me).receiveResult(camera, Activity.RESULT_OK, null);
        crop(me);
        // The avatar is tapped again before the upload has answered; the result must be the
        // in-progress toast.
        me.findViewById(R.id.iv_user_icon).performClick(); // before the upload's answer
        assertEquals("图片正在上传中！", ShadowToast.getTextOfLatestToast());
        Ui.waitFor("the upload", () -> "上传头像成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Stands.backend.store().userById("1002").remove("icon") != null);
        // Once the upload succeeds, the camera's file has been deleted.
        assertTrue(!shot.exists()); // the camera's file is dropped
    }

    /** A colleague without a picture: the card's avatar opens large as the first character of the name. */
    @Test
    public void avatarWithoutPictureShowsTheNamesFirstCharacter() {
        MainActivity main = Ui.mainSynced("wangfang");
        ContactsActivity org = ContactsTest.orgTree(main);
        ListView tree = org.findViewById(R.id.treeview);
        Ui.tapRow(tree, "研发部");
        Ui.tapRow(tree, "李娜");
        ContactInfoActivity card = Ui.next(org, ContactInfoActivity.class);
        Ui.waitFor("card", () -> Ui.shows(card, "研发经理"));
        Ui.click(card.findViewById(R.id.iv_user_icon));
        TextRoundImageView avatar = Ui.next(card, ImagePagerActivity.class).findViewById(R.id.iv_user_icon);
        // A 300×300 canvas for the avatar to draw on. Robolectric's legacy canvas records drawn
        // text, so exactly one text event, the first character, shows what the avatar painted.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        avatar.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals(1, drawn.getTextHistoryCount());
        assertEquals("李", drawn.getDrawnTextEvent(0).text);
        assertNull(avatar.getDrawable()); // not the generic default avatar
    }

    /**
     * External storage is reported as mounted because the picture files live there. The profile
     * counts as loaded once it shows the employee number E1002 of user 1002.
     */
    private static UserInfoAcitivity profile(String user) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Ui.mainSynced(user);
        Ui.tapText(main, "我的");
        Ui.click(main.findViewById(R.id.ll_userInfo));
        UserInfoAcitivity me = Ui.next(main, UserInfoAcitivity.class);
        Ui.waitFor("profile", () -> Ui.shows(me, "E1002"));
        return me;
    }

    /** Taps the avatar and the option; returns what the option started. */
    private static Intent choose(UserInfoAcitivity me, int option) {
        Ui.click(me.findViewById(R.id.iv_user_icon));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Ui.click(popup.getContentView().findViewById(option));
        assertTrue(!popup.isShowing());
        return shadowOf(me).getNextStartedActivityForResult().intent;
    }

    /** Saves the crop frame the crop screen offers and hands its result back. */
    private static void crop(UserInfoAcitivity me) {
        // The profile started the crop screen for a result, and the crop screen is built from that
        // same intent.
        Intent open = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), open.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, open).setup().get();
        // Saving is retried inside the condition because the crop frame may not be ready at first;
        // the crop screen finishing marks a successful save.
        Ui.waitFor("the crop frame", () -> {
            crop.findViewById(R.id.crop_save).performClick();
            return crop.isFinishing();
        });
        // The crop screen's own result code and intent go back to the profile, which then starts
        // the upload.
        shadowOf(me).receiveResult(open, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
