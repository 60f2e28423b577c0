/*
 * Drives the scan loop between the thread that builds this handler and a private decode thread.
 * The constructor sets up the reader and the decode thread, starts the preview and requests the
 * first frame. Each frame goes to the decode thread, whose result comes back here as
 * decode_succeeded or decode_failed. A failure asks for the next frame, so only one frame is in
 * flight at a time, and a success pauses the loop until restart_preview. The state field gates
 * every step, and quitSynchronously must be called when scanning ends to stop the camera and the
 * decode thread.
 */
package me.ele.qichat.core.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import me.ele.qichat.R;
import me.ele.qichat.core.zxing.activity.MipcaActivityCapture;
import me.ele.qichat.core.zxing.camera.CameraManager;

/**
 * Runs the scan on the activity's thread: starts the preview, keeps the camera focusing, passes
 * preview frames to a decode thread one at a time and delivers the first code found.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * PREVIEW means frames and focus are being requested; SUCCESS means a result was delivered and
     * the loop is paused; DONE is final after quitSynchronously.
     */
    private enum State {PREVIEW, SUCCESS, DONE}

    private final MipcaActivityCapture activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.activity = activity;
        final MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With no formats given, the reader looks only for QR codes.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Bound to the decode thread's looper, so decoding never blocks the thread this handler
        // runs on.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.quit) {
                    Looper.myLooper().quit();
                }
            }
        };

        // Starting in SUCCESS lets restartPreviewAndDecode below pass its state check and begin
        // the first round.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    /** On the decode thread: looks for a code in the frame and reports back. */
    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, width, height)));
            // decodeWithState reuses the hints set once in the constructor instead of setting them
            // again for each frame.
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException | IllegalArgumentException e) {
            // nothing found in this frame
        } finally {
            // Reset runs whether or not a code was found, so each frame starts from a fresh
            // reader.
            reader.reset();
        }
        if (result != null) {
            // obtainMessage on this outer handler queues the message onto the thread this handler
            // belongs to, not the decode thread.
            obtainMessage(R.id.decode_succeeded, result).sendToTarget();
        } else {
            obtainMessage(R.id.decode_failed).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // focus again while previewing, until a code is found
            if (state == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // A result that arrives after quit or after an earlier success is dropped, so
            // handleDecode runs at most once per round.
            if (state == State.PREVIEW) {
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj, null);
            }
        } else if (message.what == R.id.decode_failed) {
            if (state == State.PREVIEW) {
                CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
            }
        }
    }

    /** Stops the preview and the decode thread, and drops any result still queued. */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // The quit message is queued behind any pending decode, so the decode thread finishes that
        // frame and then stops its looper.
        decodeHandler.obtainMessage(R.id.quit).sendToTarget();
        try {
            // Waits at most half a second; if decoding takes longer, the method goes on anyway.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Clears messages the decode thread or the camera may have posted before stopping, so none
        // are handled after this returns.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.auto_focus);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            activity.drawViewfinder();
        }
    }
}
