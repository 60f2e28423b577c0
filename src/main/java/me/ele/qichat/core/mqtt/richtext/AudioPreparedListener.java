/*
 * Starts playback once the MediaPlayer is prepared, after asking the owning AudioPlayer to request
 * transient audio focus.
 */
package me.ele.qichat.core.mqtt.richtext;

import android.media.MediaPlayer;

class AudioPreparedListener implements MediaPlayer.OnPreparedListener {

    final AudioPlayer player;

    AudioPreparedListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.requestFocus();
        mp.start();
    }
}
