/*
 * Bundles the video path, output surface and first-frame listener of one decode request.
 * DecodeQueueThread queues these and builds a VideoDecoderThread from the latest one.
 */
package me.ele.qichat.app.view.scalablevideoview;

import android.view.Surface;

public class WorkModel {
    String path;
    Surface surface;
    FirstFrameListener listener;

    public static WorkModel newWorkModel(String path, Surface surface,
        FirstFrameListener listener) {
        WorkModel model = new WorkModel();
        model.path = path;
        model.listener = listener;
        model.surface = surface;
        return model;
    }
}
