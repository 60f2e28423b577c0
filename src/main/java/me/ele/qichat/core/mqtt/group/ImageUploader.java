/*
 * Uploads the local files behind queued image, location and video messages and passes each message
 * on for sending. Tasks are taken one at a time from the TaskQueue base into processTask, which
 * calls upload to pick the path by content type. Each file is read (photos are turned upright from
 * their EXIF orientation), Base64-encoded and posted, and the returned hash replaces the local
 * path in the message. On success the rewritten message goes to MessageProcessor; on failure or
 * exception a MessageStatusEvent with success false goes there instead.
 */
package me.ele.qichat.core.mqtt.group;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.dispatch.TaskQueue;
import me.ele.qichat.core.mqtt.event.MessageStatusEvent;
import me.ele.qichat.core.mqtt.event.UploadImageEvent;
import me.ele.qichat.core.mqtt.message.ChatMessage;
import okhttp3.Response;

/**
 * Upload queue for the files of image (2), location (5) and video (8) messages. Each task carries
 * a token and a message whose content still names local files; the files go to the storage server
 * one task at a time, the message content is rewritten to the returned hashes and the message is
 * handed to MessageProcessor for sending. A failed upload is reported as a failed send.
 */
public class ImageUploader extends TaskQueue {

    /**
     * The JVM initializes Holder only once, on the first getInstance call, so the single instance
     * is created lazily.
     */
    private static final class Holder {
        static final ImageUploader instance = new ImageUploader();
    }

    private ImageUploader() {
    }

    public static ImageUploader getInstance() {
        return Holder.instance;
    }

    @Override
    public void processTask(Object obj) {
        // Objects of any other type are dropped silently, as is a task without a message.
        if (!(obj instanceof UploadImageEvent)) {
            return;
        }
        UploadImageEvent task = (UploadImageEvent) obj;
        ChatMessage msg = task.getImageMsg();
        if (msg == null) {
            return;
        }
        boolean ok = false;
        // Any exception from reading, posting or JSON parsing is caught here, leaves ok false and
        // is reported as a failed send.
        try {
            ok = upload(task.getToken(), msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ok) {
            MessageProcessor.getInstance().enqueue(msg);
        } else {
            // The message's getTo value is used as the chat id of the failure status.
            MessageProcessor.getInstance().enqueue(new MessageStatusEvent(msg.getId(), msg.getTo(),
                    msg.getChatType(), false));
        }
    }

    private static boolean upload(String token, ChatMessage msg) throws IOException, JSONException {
        switch (msg.getContentType()) {
            case 2: {
                String path = msg.getContent();
                // Content that is not an absolute path counts as already uploaded and succeeds
                // when non-empty; null content fails.
                if (path == null || !path.startsWith("/")) {
                    // already uploaded
                    return !TextUtils.isEmpty(path);
                }
                // imageType 1 sets the gif flag, so those bytes are posted without rotation or
                // re-encoding.
                String hash = uploadData(token, readImage(path, msg.getImageType() == 1));
                if (hash == null) return false;
                msg.setContent(hash);
                return true;
            }
            case 5: {
                String file = msg.getLocationImgFile();
                // With no snapshot file the upload is skipped, but the location data is still
                // written into the content.
                if (!TextUtils.isEmpty(file)) {
                    String hash = uploadData(token, readImage(file, false));
                    if (hash == null) return false;
                    msg.setLocationImgHash(hash);
                }
                msg.locationData2Content();
                return true;
            }
            case 8: {
                // The content is a JSON object; when it has no "local" object it counts as already
                // uploaded and succeeds only when "mvu" is non-empty.
                JSONObject json = new JSONObject(msg.getContent());
                JSONObject local = json.optJSONObject("local");
                if (local == null) {
                    return !TextUtils.isEmpty(json.optString("mvu"));
                }
                String videoHash = uploadData(token, readFile(local.optString("mvu")));
                // The video goes up before the thumbnail, and either failure returns before the
                // JSON is changed, so the message keeps its local paths.
                if (videoHash == null) return false;
                String thumbHash = uploadData(token, readImage(local.optString("imu"), false));
                if (thumbHash == null) return false;
                // The "local" object stays in the JSON; only the top-level mvu, imu, r and t are
                // overwritten.
                json.put("mvu", videoHash);
                json.put("imu", thumbHash);
                json.put("r", local.optString("r"));
                json.put("t", local.optString("t"));
                msg.setContent(json.toString());
                return true;
            }
            // Other content types have nothing to upload and go straight on to sending.
            default:
                return true;
        }
    }

    /**
     * Posts {"token","data"(Base64)} to the storage server and returns the "hash" of its answer, or
     * null on any failure.
     */
    private static String uploadData(String token, byte[] data) throws JSONException, IOException {
        if (data == null) return null;
        JSONObject body = new JSONObject();
        body.put("token", token);
        body.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
        Response response = ChatApi2.uploadImage(body.toString());
        if (response == null) return null;
        try {
            if (!response.isSuccessful() || response.body() == null) return null;
            JSONObject answer = new JSONObject(response.body().string());
            String hash = answer.optString("hash");
            // A missing "code" reads as -1, so the answer counts only with code 0 and a non-empty
            // hash.
            if (answer.optInt("code", -1) != 0 || TextUtils.isEmpty(hash)) return null;
            return hash;
        } finally {
            // The response is closed on every path after the null check, including the early
            // returns.
            response.close();
        }
    }

    private static byte[] readFile(String path) throws IOException {
        // A missing path or file yields null, which uploadData turns into a failed upload.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) return null;
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * GIFs go up as they are; a photo taken rotated is turned upright and sent as JPEG.
     */
    private static byte[] readImage(String path, boolean gif) throws IOException {
        byte[] data = readFile(path);
        if (data == null || gif) return data;
        int degree = readPictureDegree(path);
        // Unrotated photos keep their original bytes and format; only rotated ones are decoded and
        // re-encoded.
        if (degree == 0) return data;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // When decoding fails, the original bytes are sent rather than failing the upload.
        if (bitmap == null) return data;
        bitmap = rotateBitmap(bitmap, degree);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The rotated photo is always sent as JPEG at quality 90, whatever its original format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Rotation recorded in the file's EXIF orientation: 0, 90, 180 or 270.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // An unreadable file or EXIF block counts as upright.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        // createBitmap can hand back the same bitmap, so the source is recycled only when a new
        // one was made.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Fits an image of the given width/height ratio into maxWidth x maxHeight.
     */
    public static void calculateSize(EncodedImage output, float ratio, int maxWidth, int maxHeight) {
        if (ratio <= 0) ratio = 1;
        // The image is width-bound when it is at least as wide as the box, or when maxHeight gives
        // no box. Example: ratio 2 in 200x300 gives 200x100; ratio 0.5 in 200x200 gives 100x200.
        if (maxHeight <= 0 || ratio >= (float) maxWidth / maxHeight) {
            output.width = maxWidth;
            output.height = maxWidth / ratio;
        } else {
            output.height = maxHeight;
            output.width = maxHeight * ratio;
        }
    }
}
