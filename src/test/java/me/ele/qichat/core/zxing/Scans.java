package me.ele.qichat.core.zxing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.util.Steps;
import me.ele.qichat.core.zxing.activity.MipcaActivityCapture;

/** The device's part in the scan tests: the gallery a picture is picked from, and codes to show. */
final class Scans {
    private Scans() {
    }

    /** The media store's images: one row per picture, its file in "_data" (the row id is the list index). */
    public static class Gallery extends ContentProvider {
        static final java.util.List<String> files = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            int id = Integer.parseInt(uri.getLastPathSegment());
            if (id < files.size()) c.addRow(new Object[]{id, files.get(id)});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A QR code of text, size px square, black on white with its quiet zone. */
    static BitMatrix code(String text, int size) {
        try {
            return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A PNG picture of the code (or a blank one for null) in the gallery, its content Uri. */
    static Uri picture(String text) {
        try {
            BufferedImage img = new BufferedImage(180, 180, BufferedImage.TYPE_INT_RGB);
            BitMatrix m = text == null ? null : code(text, 180);
            for (int y = 0; y < 180; y++)
                for (int x = 0; x < 180; x++) img.setRGB(x, y, m != null && m.get(x, y) ? 0 : 0xFFFFFF);
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + Gallery.files.size() + ".png");
            ImageIO.write(img, "png", f);
            Robolectric.setupContentProvider(Gallery.class, "media");
            Gallery.files.add(f.getPath());
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(Gallery.files.size() - 1));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the main screen's scan icon and shows the scanner it starts; its intent is kept in scanIntent. */
    static MipcaActivityCapture open(MainActivity main) {
        ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo(200, 0)); // the device plays raw/beep
        main.findViewById(R.id.iv_headimg).performClick();
        scanIntent = Steps.started(main, MipcaActivityCapture.class);
        if (scanIntent == null) throw new AssertionError("the scan icon opened no scanner");
        return Robolectric.buildActivity(MipcaActivityCapture.class, scanIntent).setup().get();
    }

    static Intent scanIntent;

    /** Taps "from the album" and answers the gallery with the picture (or cancels for null). */
    static void pick(MipcaActivityCapture scanner, Uri picture) {
        scanner.findViewById(R.id.button_function).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_PICK.equals(pick.getAction())) throw new AssertionError(pick);
        shadowOf(scanner).receiveResult(pick, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picture == null ? null : new Intent().setData(picture));
    }

    /** Waits for the scanner to close and hands what it returned to the main screen. */
    static void finish(MainActivity main, MipcaActivityCapture scanner) {
        Steps.waitFor("scanner closes", scanner::isFinishing);
        if (shadowOf(scanner).getResultIntent() != null)
            shadowOf(main).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }
}
