/*
 * Registered in prepareRecorder. On a MediaRecorder error it resets that recorder; only if the
 * reset itself throws does it close the dialog and report failure.
 */
package me.ele.qichat.utils;

import android.media.MediaRecorder;

/**
 * MediaRecorder错误:重置MediaRecorder
 *
 */
class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    final VideoRecordDialog dialog;

    RecorderErrorListener(VideoRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (mr != null) {
            try {
                mr.reset();
            } catch (Exception e) {
                dialog.handleError(e, true);
            }
        }
    }
}
