/*
 * Decodes the picture from the intent's Uri in onCreate, downsampled by load(), and shows it. If
 * decoding fails, the screen shows a toast and finishes. Confirm disables the button and starts a
 * thread that runs crop() on the shared bitmap, which writes a JPEG into the "crop" disk cache
 * dir. The thread then sends message 2001 to handler and posts FinishRunnable to the UI thread,
 * which either returns the file or enables the button again.
 */
package me.ele.qichat.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.support.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;

/**
 * Shows the picture given as the intent data and, on confirm, cuts the largest centred square
 * out of it. The result is RESULT_OK with the Uri of the saved JPEG. progressView shows while
 * the picture is cut and saved.
 */
public class CropImageActivity extends BaseActivity {

    View progressView;
    final Handler handler = new ProgressHandler(this);
    ImageView imageView;
    /**
     * Set only in onCreate, which finishes when it is null, so crop() can read it without a check.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        progressView = findViewById(R.id.progress);
        imageView = (ImageView) findViewById(R.id.iv_image);
        bitmap = load(getIntent().getData());
        if (bitmap == null) {
            tos("图片读取失败");
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
    }

    /** Decodes the picture scaled down to at most about 1280 pixels a side. */
    Bitmap load(Uri uri) {
        if (uri == null)
            return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The bounds pass consumes the stream, so the stream is opened a second time for the
            // real decode.
            in.close();
            int sample = 1;
            // Doubling keeps the sample a power of two. A 4000x3000 picture tests 4000, then 2000,
            // then 1000, so sample is 4 and about 1000x750 is decoded.
            while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onChildClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            finish();
            return;
        }
        // Disabling the button lets only one crop run at a time.
        v.setEnabled(false);
        // The progress view shows only if cutting takes longer than 300 ms.
        handler.sendEmptyMessageDelayed(2000, 300);
        new Thread() {
            @Override
            public void run() {
                File file = crop();
                handler.sendEmptyMessage(2001);
                runOnUiThread(new FinishRunnable(file));
            }
        }.start();
    }

    File crop() {
        // The shorter edge is the square's side and the offsets centre it: a 1000x750 bitmap gives
        // side 750 and offsets 125 and 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        File dir = FileUtils.getDiskCacheDir(this, "crop");
        dir.mkdirs();
        File file = new File(dir, "CROP_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null from crop() means the save failed. The button is enabled again so the user can retry.
     */
    class FinishRunnable implements Runnable {
        final File file;

        FinishRunnable(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            if (file == null) {
                tos("图片保存失败");
                findViewById(R.id.btn_ok).setEnabled(true);
                return;
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            finish();
        }
    }

    @Override
    public String getPageName() {
        return "裁剪图片页";
    }
}
