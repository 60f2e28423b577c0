/*
 * Plays a video on this view through a decode queue shared by every instance. play gives the queue
 * the path, the surface and a FirstFrameNotifier, and only acts once both a surface and a path
 * exist, so setData and onSurfaceTextureAvailable each try it. pause closes the queue's current
 * decoder only when that decoder draws onto this view's surface. handleMessage with what 0 marks
 * that a frame arrived and passes msg.obj to the listener as the path.
 */
package me.ele.qichat.app.view.scalablevideoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * A silent, looping video in a chat row. Every view shares one decoder queue, so only the video
 * set last plays. The listener hears of the first frame on the main thread.
 */
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener, Handler.Callback {

    /**
     * Created on the first play and shared by all views. getDecodeQueue is synchronized so that
     * two callers can't create two queues.
     */
    private static DecodeQueueThread decodeQueue;

    final WeakHandler<VideoTextureView> handler = new WeakHandler<>(this);
    public boolean newFrameArrived;

    private Surface surface;
    private String path;
    private int rotation;
    private FirstFrameListener listener;

    public VideoTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    private static synchronized DecodeQueueThread getDecodeQueue() {
        if (decodeQueue == null) {
            decodeQueue = new DecodeQueueThread();
        }
        return decodeQueue;
    }

    /* Plays the video file at path, turned by rotation degrees; starts once the surface is up. */
    public void setData(String path, int rotation, FirstFrameListener listener) {
        this.path = path;
        this.rotation = rotation;
        this.listener = listener;
        // Cleared so the view does not report a frame for the new video until one actually
        // arrives.
        this.newFrameArrived = false;
        applyRotation();
        play();
    }

    private void play() {
        if (surface != null && path != null) {
            getDecodeQueue().add(WorkModel.newWorkModel(path, surface, new FirstFrameNotifier(this)));
        }
    }

    /* Stops this view's video, if it is the one playing. */
    public void pause() {
        if (decodeQueue != null) {
            VideoDecoderThread decoder = decodeQueue.currentDecoder;
            // Comparing surfaces keeps a view from stopping a decoder that is now playing another
            // view's video.
            if (decoder != null && surface != null && decoder.surface == surface) {
                decoder.markClose();
            }
        }
        newFrameArrived = false;
    }

    private void applyRotation() {
        int w = getWidth(), h = getHeight();
        Matrix matrix = new Matrix();
        // Whole turns (multiples of 360) keep the identity matrix, which also clears an earlier
        // rotation. Nothing is rotated until the view has a size.
        if (w > 0 && h > 0 && rotation % 360 != 0) {
            matrix.setRotate(rotation, w / 2f, h / 2f);
            if (rotation % 180 != 0) {
                matrix.postScale((float) h / w, (float) w / h, w / 2f, h / 2f);
            }
        }
        setTransform(matrix);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other message codes are consumed with no effect.
        if (msg.what == 0) {
            newFrameArrived = true;
            if (listener != null) {
                listener.onFirstFrameArrived((String) msg.obj);
            }
        }
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // The view has a size by now, so the rotation given earlier is applied before playback
        // starts.
        applyRotation();
        play();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        applyRotation();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Stops this view's decoder before the surface it writes to is released.
        pause();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
