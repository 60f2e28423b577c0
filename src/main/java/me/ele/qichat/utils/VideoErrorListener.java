package me.ele.qichat.utils;

import android.media.MediaPlayer;

import com.support.util.ToastUtils;

/**
 * The video can't be played: the wait dialog goes and the user is told.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlaybackActivity activity;

    VideoErrorListener(VideoPlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.closeWaitDialog();
        ToastUtils.show(activity, "视频无法播放");
        return true;
    }
}
