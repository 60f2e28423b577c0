package me.ele.qichat.utils;

import android.media.MediaPlayer;

/**
 * The video is ready: the wait dialog goes and playback starts.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlaybackActivity activity;

    VideoPreparedListener(VideoPlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.closeWaitDialog();
        activity.videoView.start();
    }
}
