package me.ele.qichat.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes: reads one out of a picture, and draws one (with a logo in its middle).
 */
public class QrCodeUtils {

    /* Sent with the text of the code found */
    public static final int MSG_QR_FOUND = 144;
    /* Sent when the picture holds no code or could not be loaded */
    public static final int MSG_QR_NONE = 145;

    /**
     * Loads the picture at url (off the main thread) and looks for a QR code in it; the handler
     * gets MSG_QR_FOUND with the text as obj, or MSG_QR_NONE.
     */
    public static void scanQRcodeWithURL(final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
                    if (bitmap != null) {
                        text = decode(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (text != null) {
                    handler.obtainMessage(MSG_QR_FOUND, text).sendToTarget();
                } else {
                    handler.sendEmptyMessage(MSG_QR_NONE);
                }
            }
        }).start();
    }

    /* The text of the QR code in the bitmap, or null. */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    /* A width x height QR code of content, with logo (if any) over its middle fifth. */
    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                int lw = width / 5, lh = height / 5;
                Rect dst = new Rect((width - lw) / 2, (height - lh) / 2, (width + lw) / 2, (height + lh) / 2);
                new Canvas(bitmap).drawBitmap(logo, null, dst, null);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
