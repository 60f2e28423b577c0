/*
 * Turns a camera capture into a sendable image: it decodes the file at
 * ChatActivityNew.cameraImagePath scaled to the screen, applies its rotation, re-encodes it as
 * JPEG and stores it through ImageSaver. All UI work goes through runOnUiThread, so it is meant
 * for a worker thread. In every path the capture file is deleted and the wait dialog is closed
 * last.
 */
package me.ele.qichat.core.mqtt.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.support.util.BitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.mqtt.group.ImageUploader;
import me.ele.qichat.utils.ImageSaver;

class PhotoProcessRunnable implements Runnable {

    final ChatActivityNew activity;

    PhotoProcessRunnable(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int degree = ImageUploader.readPictureDegree(ChatActivityNew.cameraImagePath);

        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(ChatActivityNew.cameraImagePath, AppConstants.ScreenWidth, AppConstants.ScreenHeight);

        // A null result from decoding or rotation takes the failure toast path.
        bitmap = ImageUploader.rotateBitmap(bitmap, degree);
        if (bitmap == null) {
            activity.runOnUiThread(new PhotoFailToastRunnableAlt(this));
        } else{
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes.toByteArray());
            // The millisecond timestamp names the file, e.g. 1234567.jpg, and the same name builds
            // the send path below rather than the value insertImage returns.
            String filename = System.currentTimeMillis() + ".jpg";
            if (!TextUtils.isEmpty(ImageSaver.insertImage(activity.getContentResolver(), inputStream, filename, filename, filename))) {
                String imagePath = AppConstants.SAVE_IMG_PATH + File.separator + filename;
                activity.runOnUiThread(new SendImageRunnable(this, imagePath));
            }else{
                activity.runOnUiThread(new PhotoFailToastRunnable(this));
            }
        }

        new File(ChatActivityNew.cameraImagePath).delete();
        activity.runOnUiThread(new CloseWaitDialogRunnable(this));
    }
}
