package me.ele.qichat.core.mqtt;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import me.ele.qichat.R;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;

import org.robolectric.shadows.ShadowContentResolver;

/** The device's picture side of the chat tests: picture files, the gallery (media store), the "+" panel. */
final class Pictures {
    private Pictures() {
    }

    /** A w x h picture file of one colour in the device's camera folder (JPEG, or PNG by name). */
    static File picture(String name, int w, int h, int rgb) throws Exception {
        BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                b.setRGB(x, y, rgb);
            }
        }
        File f = new File(Im.app().getExternalFilesDir("DCIM"), name);
        ImageIO.write(b, name.endsWith(".png") ? "png" : "jpg", f);
        return f;
    }

    /** A GIF file (its header and one pixel). */
    static File gif(String name) throws Exception {
        File f = new File(Im.app().getExternalFilesDir("DCIM"), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff,
                    ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'});
        }
        return f;
    }

    /** The device's media store: these pictures in the "Camera" album; what the app inserts is kept in it. */
    static Gallery gallery(File... pictures) {
        Gallery g = new Gallery();
        for (File p : pictures) {
            g.add(p.getPath(), "Camera");
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, g);
        return g;
    }

    static final class Gallery extends ContentProvider {
        final List<String[]> rows = new CopyOnWriteArrayList<>(); // id, path, album, date

        long add(String path, String album) {
            rows.add(new String[]{String.valueOf(rows.size() + 1), path, album, String.valueOf(System.currentTimeMillis() / 1000 + rows.size())});
            return rows.size();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().contains("thumbnails")) {
                return c; // no thumbnails made yet
            }
            for (String[] r : rows) {
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String col = projection[i];
                    out[i] = col.equals(MediaStore.Images.Media._ID) ? r[0] : col.equals(MediaStore.Images.Media.DATA) ? r[1]
                            : col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? r[2] : r[3];
                }
                c.addRow(out);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, add(values.getAsString(MediaStore.Images.Media.DATA), "Pictures"));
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

    /** Opens the "+" panel of the chat screen and taps the tile with this title. */
    static void tile(ChatActivityNew chat, String title) {
        chat.findViewById(R.id.moreBtn).performClick();
        GridView grid = chat.findViewById(R.id.moreLayout);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView t = grid.getAdapter().getView(i, null, grid).findViewById(R.id.textview);
            if (t.getText().toString().equals(title)) {
                grid.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** The hash the storage keeps a file's bytes under. */
    static String md5(File f) throws Exception {
        byte[] d = java.security.MessageDigest.getInstance("MD5").digest(java.nio.file.Files.readAllBytes(f.toPath()));
        return String.format("%032x", new java.math.BigInteger(1, d));
    }

    /** A size x size PNG of a QR code holding text. */
    static byte[] qr(String text, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage b = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                b.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(b, "png", out);
        return out.toByteArray();
    }

    /** The address a Fresco view asks for. */
    static String uri(SimpleDraweeView v) throws Exception {
        Field f = PipelineDraweeController.class.getDeclaredField("mCacheKey");
        f.setAccessible(true);
        return ((BitmapMemoryCacheKey) f.get(v.getController())).getSourceUriString();
    }

    /**
     * What Fresco does for the view on a device (its native memory and decoder can't run here):
     * fetches the address the view asks for, keeps the bytes in its disk cache and reports the
     * final image to the view's listener. Returns the bytes.
     */
    @SuppressWarnings("unchecked")
    static byte[] load(SimpleDraweeView v) throws Exception {
        String url = uri(v);
        byte[] bytes;
        try (InputStream in = new URL(url).openStream()) {
            bytes = in.readAllBytes();
        }
        Fresco.getImagePipelineFactory().getMainDiskStorageCache().insert(new SimpleCacheKey(url), os -> os.write(bytes));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        AbstractDraweeController<?, ImageInfo> c = (AbstractDraweeController<?, ImageInfo>) v.getController();
        Method m = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
        m.setAccessible(true);
        ((ControllerListener<ImageInfo>) m.invoke(c)).onFinalImageSet(c.getId(), new ImageInfo() {
            public int getWidth() {
                return image.getWidth();
            }

            public int getHeight() {
                return image.getHeight();
            }

            public QualityInfo getQualityInfo() {
                return ImmutableQualityInfo.FULL_QUALITY;
            }
        }, null);
        return bytes;
    }

    /** Two quick taps at (x, y). */
    static void doubleTap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (long[] e : new long[][]{{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP}, {150, MotionEvent.ACTION_DOWN}, {200, MotionEvent.ACTION_UP}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + e[0], (int) e[1], x, y, 0));
        }
    }
}
