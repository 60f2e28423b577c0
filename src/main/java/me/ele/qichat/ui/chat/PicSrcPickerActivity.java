/*
 * Starts the system picture picker or the camera for a result and hands the chosen picture back
 * through setResult. For the camera, pickFromCamera names a file in the "camera" disk cache dir
 * and tells the camera to write there. The path is kept in the saved instance state so
 * onActivityResult can still find it after the activity is recreated. A cancelled or empty result
 * leaves this screen open.
 */
package me.ele.qichat.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.support.util.FileUtils;

import java.io.File;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;

/**
 * Asks where a picture comes from, the album or the camera, and returns it: RESULT_OK with the
 * picture's Uri as the result data.
 */
public class PicSrcPickerActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the two sources apart.
     */
    static final int REQUEST_ALBUM = 1, REQUEST_CAMERA = 2;

    File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated activity has a saved path.
        String cameraPath = savedInstanceState == null ? null : savedInstanceState.getString("cameraFile");
        if (cameraPath != null)
            cameraFile = new File(cameraPath);
        setContentView(R.layout.activity_pic_src_picker);
        findViewById(R.id.btn_album).setOnClickListener(new PickAlbumClickListener(this));
        findViewById(R.id.btn_camera).setOnClickListener(new PickCameraClickListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null)
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
    }

    @Override
    public void onChildClick(View view) {
        if (view.getId() == R.id.btn_cancel)
            finish();
    }

    void pickFromAlbum() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
    }

    void pickFromCamera() {
        File dir = FileUtils.getDiskCacheDir(this, "camera");
        dir.mkdirs();
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT has the camera write the picture to cameraFile, so the returned intent data
        // is not used in this case.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        Uri uri = null;
        if (requestCode == REQUEST_ALBUM && data != null) {
            uri = data.getData();
        } else if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
            uri = Uri.fromFile(cameraFile);
        }
        if (uri != null) {
            setResult(RESULT_OK, new Intent().setData(uri));
            finish();
        }
    }

    @Override
    public String getPageName() {
        return "选择图片来源页";
    }
}
