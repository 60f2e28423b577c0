package me.ele.qichat.app.view.scalablevideoview;

/**
 * Told when the first frame of the video at path has been drawn.
 */
public interface FirstFrameListener {
    void onFirstFrameArrived(String path);
}
