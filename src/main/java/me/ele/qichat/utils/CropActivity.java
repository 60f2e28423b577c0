/*
 * Shows the picture from the intent in a CropImageView and returns a JPEG of the framed part.
 * onCreate reads the extras and loads the bitmap, preferring the file ImageUtils.preCrop left in
 * the target folder. It then starts a CropLayoutRunnable on a separate thread. Save and reset both
 * check cropHighlight and the busy flag, so neither acts until a frame exists or while a save is
 * running. The bitmap stays owned by this activity until onDestroy recycles it.
 */
package me.ele.qichat.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;

import me.ele.qichat.R;

/**
 * Lets the user pick a part of a picture. Extras: image_uri (the picture), path (the folder for
 * the result), name (its file name, without ".jpg"), aspectX/aspectY (the frame's proportions,
 * 1:1 unless given; 0 for free). On save the result extra "path" names the cropped JPEG.
 */
public class CropActivity extends Activity {

    final Handler handler = new Handler();
    final CropOverlayRunnable cropOverlayRunnable = new CropOverlayRunnable(this);

    CropImageView imageView;
    Bitmap bitmap;
    CropHighlightView highlightView;
    CropHighlightView cropHighlight;
    /**
     * Set while a save runs; a second save tap or a reset is ignored until it is cleared.
     */
    boolean busy;
    boolean showCropOverlay = true;
    boolean circleCrop;
    int aspectX = 1;
    /**
     * These defaults give a 1:1 frame when the intent carries no aspect extras, because onCreate
     * passes the current values as the fallbacks.
     */
    int aspectY = 1;

    private String savePath;
    private String saveName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        imageView = (CropImageView) findViewById(R.id.image);
        // Gives the view a reference back to this activity.
        imageView.context = this;
        findViewById(R.id.cancel).setOnClickListener(new CropCancelClickListener(this));
        findViewById(R.id.crop_save).setOnClickListener(new CropSaveClickListener(this));
        findViewById(R.id.crop_reset).setOnClickListener(new CropResetClickListener(this));

        Intent intent = getIntent();
        Uri uri = intent.getParcelableExtra("image_uri");
        savePath = intent.getStringExtra("path");
        saveName = intent.getStringExtra("name");
        aspectX = intent.getIntExtra("aspectX", aspectX);
        aspectY = intent.getIntExtra("aspectY", aspectY);
        circleCrop = intent.getBooleanExtra("circleCrop", false);

        bitmap = loadBitmap(uri);
        // With no readable picture the caller gets RESULT_CANCELED, and the activity stops before
        // any view or thread is set up.
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        imageView.setImageBitmapResetBase(bitmap, true);
        // Frame layout runs off the main thread; cropHighlight stays null until it is set, so save
        // does nothing before then.
        new Thread(new CropLayoutRunnable(this)).start();
    }

    /* The picture prepared by ImageUtils.preCrop, else the one at uri (scaled down). */
    private Bitmap loadBitmap(Uri uri) {
        if (savePath != null) {
            File prepared = ImageUtils.getPreCropFile(savePath);
            // A prepared file that fails to decode is skipped, and the uri is used instead.
            if (prepared.exists()) {
                Bitmap b = BitmapFactory.decodeFile(prepared.getAbsolutePath());
                if (b != null) {
                    return b;
                }
            }
        }
        if (uri == null) {
            return null;
        }
        try {
            // A picture whose uri cannot be opened or decoded gives null, which onCreate turns
            // into a cancelled result.
            return ImageUtils.decodeSampled(getContentResolver(), uri, ImageUtils.MAX_CROP_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    final void onSaveClicked() {
        if (cropHighlight == null || busy) {
            return;
        }
        busy = true;
        Rect r = cropHighlight.getCropRect();
        // The frame is clamped to the bitmap after getCropRect truncates its float edges. For
        // example, (-5, 10, 200, 300) on a 100x250 bitmap becomes (0, 10, 100, 250).
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // An empty crop clears busy again so the user can adjust the frame and retry.
        if (r.width() <= 0 || r.height() <= 0) {
            busy = false;
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        // Without a path extra the file goes to the app cache folder, named "croped.jpg" unless a
        // name extra is given.
        File dir = new File(savePath != null ? savePath : getCacheDir().getAbsolutePath());
        dir.mkdirs();
        File out = new File(dir, (saveName != null ? saveName : "croped") + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(out);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } finally {
                fos.close();
            }
            Intent data = new Intent();
            data.putExtra("path", out.getAbsolutePath());
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            e.printStackTrace();
            // On a failed write the caller gets RESULT_CANCELED; busy is not reset because the
            // activity finishes either way.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /* Back to the whole picture, unzoomed, with a fresh frame. */
    final void onResetClicked() {
        if (busy || bitmap == null) {
            return;
        }
        imageView.setImageBitmapResetBase(bitmap, true);
        // Clearing the frame makes save a no-op until the layout runnable provides a new one.
        cropHighlight = null;
        new Thread(new CropLayoutRunnable(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is only recycled when the activity is really finishing. The view is emptied
        // first so it never draws a recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled() && isFinishing()) {
            imageView.setImageBitmap(null);
            bitmap.recycle();
        }
    }
}
