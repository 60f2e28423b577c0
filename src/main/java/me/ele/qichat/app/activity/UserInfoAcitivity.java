/*
 * Profile screen for the signed-in user, built on the contact detail screen, where tapping the
 * avatar replaces the profile picture. The avatar tap opens a popup whose choice starts the camera
 * (request 100) or the album picker (101). Both results go to CropActivity (102), and the cropped
 * file is decoded and passed to upload. upload chains three network steps:
 * ImageUploadTokenCallback, TokenUploadCallback and UploadHeadCallback. These share the activity's
 * uploading, uploadHash, contact and avatarView fields. Any failing step calls uploadHeadFailed.
 */
package me.ele.qichat.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.support.util.FileUtils;
import com.support.util.ToastUtils;

import java.io.File;

import me.ele.qichat.R;
import me.ele.qichat.app.view.PhotoPopupWindow;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.core.util.UriPathUtils;
import me.ele.qichat.ui.contacts.ContactInfoActivity;
import me.ele.qichat.utils.CropActivity;
import me.ele.qichat.utils.ImageUtils;

public class UserInfoAcitivity extends ContactInfoActivity {

    @Override
    public String getPageName() {
        return "用户详情页面";
    }

    /**
     * Reuses the contact layout, shows the arrow and hides the chat row. It drops the phone and
     * email click handlers set by the parent. It then binds avatarView, which uploadHead uses as
     * the popup anchor and UploadHeadCallback uses to show the new image, so this must run before
     * either.
     */
    @Override
    public void showDetail() {
        super.showDetail();
        findViewById(R.id.iv_array_right).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_chat).setVisibility(View.GONE);
        findViewById(R.id.ll_info_phone).setOnClickListener(null);
        findViewById(R.id.tv_email).setOnClickListener(null);

        avatarView = (SimpleDraweeView) findViewById(R.id.iv_user_icon);
        avatarView.setOnClickListener(new AvatarClickListener(this));
    }

    /**
     * Camera output target in the disk cache temp dir; set in uploadHead, rebuilt in
     * onActivityResult if null, and deleted once a crop result arrives.
     */
    File tempImageFile;
    /**
     * Popup shown by uploadHead; PhotoOptionClickListener dismisses it after any button.
     */
    PhotoPopupWindow photoPopup = null;

    /**
     * Set by upload and cleared by uploadHeadFailed or UploadHeadCallback; while true, uploadHead
     * refuses to open the picker.
     */
    boolean uploading = false;

    // True when external storage is mounted
    final boolean isStorageMounted() {
        // Compares the external storage state with MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Refuses to start while an upload is running. It then fixes the temp image path, which the
     * camera intent needs. Finally it shows the popup under the avatar with one shared listener on
     * all three buttons.
     */
    public void uploadHead() {
        if (uploading) {
            tos("图片正在上传中！");
            return;
        }

        File tempDir = FileUtils.getDiskCacheDir(activity, "temp");
        tempImageFile = new File(tempDir, "temp_head_image.jpg");

        View takePicture = LayoutInflater.from(this).inflate(R.layout.take_picture, null);
        photoPopup = new PhotoPopupWindow(this, takePicture, R.style.animation_popuwindows);
        photoPopup.showPopupWindow(avatarView);

        TextView photo = (TextView) takePicture.findViewById(R.id.photo); // 拍照
        TextView alubm = (TextView) takePicture.findViewById(R.id.alubm); // 相册图片
        TextView cancel = (TextView) takePicture.findViewById(R.id.cancel); // 取消

        PhotoOptionClickListener clickListener = new PhotoOptionClickListener(this);

        photo.setOnClickListener(clickListener);
        alubm.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, such as a cancelled camera or picker, is ignored, and a camera temp
        // file stays in place.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        Uri sourceImageUri = null;

        switch (requestCode) {
            case 100:
                // The camera wrote to tempImageFile only when storage was mounted; that file is
                // pre-cropped into the croped_image cache dir and then opened in CropActivity.
                if (isStorageMounted()) {
                    // Rebuilds the same path uploadHead used, so the photo the camera saved is
                    // still found.
                    if (tempImageFile == null) {
                        File tempDir = FileUtils.getDiskCacheDir(activity, "temp");
                        tempImageFile = new File(tempDir, "temp_head_image.jpg");
                    }

                    Uri photoUri = Uri.fromFile(tempImageFile);
                    File cacheFile = FileUtils.getDiskCacheDir(this, "croped_image");
                    ImageUtils.preCrop(this, photoUri, cacheFile.getAbsolutePath());

                    Intent crop = new Intent(this, CropActivity.class);
                    crop.putExtra("image_uri", photoUri);
                    crop.putExtra("path", cacheFile.getAbsolutePath());
                    crop.putExtra("name", "head_croped");
                    startActivityForResult(crop, 102);
                } else {
                    ToastUtils.show(UserInfoAcitivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT);
                }
                break;

            case 101:

                if (data != null) {
                    Uri uri = data.getData();
                    // The picker returns a content Uri; it is resolved to a file path so the crop
                    // step gets a file Uri like the camera path does.
                    String imagePath = UriPathUtils.getPath(activity, uri);

                    sourceImageUri = Uri.fromFile(new File(imagePath));

                    File cacheFile = FileUtils.getDiskCacheDir(this, "croped_image");
                    ImageUtils.preCrop(this, sourceImageUri, cacheFile.getAbsolutePath());

                    Intent crop = new Intent(this, CropActivity.class);
                    crop.putExtra("image_uri", sourceImageUri);
                    crop.putExtra("path", cacheFile.getAbsolutePath());
                    crop.putExtra("name", "head_croped");

                    startActivityForResult(crop, 102);
                }
                break;

            case 102:
                if (data != null) {
                    try {
                        // CropActivity returns the path of its output in the path extra; the
                        // camera temp file is removed before the upload starts.
                        Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra("path"));
                        if ((tempImageFile != null) && tempImageFile.exists()) {
                            tempImageFile.delete();
                        }
                        upload(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Bound in showDetail.
     */
    SimpleDraweeView avatarView;

    /**
     * Hash returned by the image upload; cleared at each upload start and read by
     * UploadHeadCallback.
     */
    String uploadHash;

    public void upload(Bitmap bitmap) {
        // Clearing the hash first stops a new upload from reusing the previous image's value.
        uploadHash = null;

        // The callbacks are built innermost first, so each step already holds the one that handles
        // the next reply.
        UploadHeadCallback uploadCallback = new UploadHeadCallback(this);
        TokenUploadCallback callback = new TokenUploadCallback(this, uploadCallback);
        try {
            // uploading is set before the token request so repeated taps are refused; if getToken
            // throws, uploadHeadFailed clears it again.
            uploading = true;
            TokenManager.getInstance().getToken(new ImageUploadTokenCallback(this, bitmap, callback));
        } catch (Exception e) {
            e.printStackTrace();
            uploadHeadFailed();
        }

    }

    /**
     * Clears uploading so the user can try again after any failed step.
     */
    public void uploadHeadFailed() {
        tos("上传头像失败!");
        uploading = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
