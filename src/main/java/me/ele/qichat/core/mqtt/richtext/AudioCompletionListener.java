/*
 * Cleans up after a voice message finishes on its own. It releases the player, gives up audio
 * focus and restores normal audio mode with the speaker off, then clears the playing message and
 * reports its id.
 */
package me.ele.qichat.core.mqtt.richtext;

import android.media.AudioManager;
import android.media.MediaPlayer;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    final AudioManager audioManager;

    final AudioPlayer player;

    AudioCompletionListener(AudioPlayer player, AudioManager audioManager) {
        this.player = player;
        this.audioManager = audioManager;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.mediaPlayer.release();

        player.releaseFocus();

        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);

        // The id has to be read before playingMessage is cleared, since the listener is told which
        // message ended.
        String id = player.playingMessage.getId();
        player.playingMessage = null;
        if (player.listener != null) {
            player.listener.onCompletion(id);
        }
    }
}
