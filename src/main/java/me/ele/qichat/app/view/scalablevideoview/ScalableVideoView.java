/*
 * Plays video through a MediaPlayer that draws into this TextureView's surface. Each time the
 * video or view size changes, it sets a transform so the picture keeps its proportions. The
 * surface and the player can appear in either order, and whichever comes second connects them.
 * setDataSource creates or resets the player, prepareAsync needs a listener, and MediaPlayer
 * allows start only once preparing has finished. release frees the player and also runs when the
 * view leaves the window.
 */
package me.ele.qichat.app.view.scalablevideoview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import me.ele.qichat.StyleableIds;

/**
 * A video player view (MediaPlayer on a TextureView). The picture keeps the video's proportions:
 * scalableType 0 fits it inside the view, 1 fills the view and crops.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer player;
    private Surface surface;
    private int scalableType;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.scaleStyle);
            // Without the attribute, or when constructed without attrs, the type stays 0, which
            // fits the video inside the view.
            scalableType = a.getInt(StyleableIds.scaleStyle_scalableType, 0);
            a.recycle();
        }
        setSurfaceTextureListener(this);
    }

    private void initPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnVideoSizeChangedListener(this);
            // If the surface already exists, the new player draws to it at once; otherwise
            // onSurfaceTextureAvailable connects it later.
            if (surface != null) {
                player.setSurface(surface);
            }
        } else {
            // Resets an existing player to idle, which MediaPlayer requires before another
            // setDataSource.
            player.reset();
        }
    }

    public void setDataSource(String path) throws IOException {
        initPlayer();
        player.setDataSource(path);
    }

    /**
     * setLooping, setOnErrorListener and prepareAsync use the player without a null check, so
     * setDataSource must come first.
     */
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void prepareAsync(MediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
        player.prepareAsync();
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void scaleVideo(VideoSize video) {
        float vw = getWidth(), vh = getHeight();
        // Skipped until both the video size and the view size are known.
        if (video.getWidth() <= 0 || video.getHeight() <= 0 || vw <= 0 || vh <= 0) {
            return;
        }
        // TextureView stretches the video over the whole view. sx and sy undo that stretch, and
        // fit then scales uniformly. For a 1920x1080 video in a 1080x1080 view, sx is 1.78 and sy
        // is 1. Fitting gives 0.5625, so the video is full width and about 608 high. Filling gives
        // 1, so the width overflows and is cropped.
        float sx = video.getWidth() / vw, sy = video.getHeight() / vh;
        float fit = scalableType == 1 ? Math.max(vw / video.getWidth(), vh / video.getHeight())
                : Math.min(vw / video.getWidth(), vh / video.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(sx * fit, sy * fit, vw / 2, vh / 2);
        setTransform(matrix);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        scaleVideo(new VideoSize(width, height));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (player != null) {
            // On a resize of the view, the scale is recomputed with the player's current video
            // size.
            scaleVideo(new VideoSize(player.getVideoWidth(), player.getVideoHeight()));
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself, while the Surface
        // wrapper is released here.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window frees the player, so after reattaching, setDataSource is needed again
        // before playing.
        release();
    }
}
