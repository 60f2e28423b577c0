/*
 * Plays voice ChatMessages through the call audio stream, one at a time, and tracks which message
 * is playing. onClick is the entry point: it stops any current playback, then either toggles the
 * same message off or starts a new one. startPlaying switches AudioManager into in-call mode and
 * prepares a fresh MediaPlayer from the message content. It leaves the actual start to
 * AudioPreparedListener. On a natural end, AudioCompletionListener tears everything down and
 * reports the message id. Both listeners read and clear mediaPlayer and playingMessage directly,
 * so these fields are package-private.
 */
package me.ele.qichat.core.mqtt.richtext;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.support.util.ToastUtils;

import java.io.IOException;

import me.ele.qichat.core.mqtt.message.ChatMessage;

/**
 * Voice Message controller
 * 播放语音的播放器
 */
public class AudioPlayer {

    MediaPlayer mediaPlayer;

    /**
     * Set only after prepare succeeds, and cleared again by stopPlaying or by the completion
     * listener.
     */
    ChatMessage playingMessage;

    OnPlayCompletionListener listener;

    private Context context;

    public AudioPlayer(Context context, OnPlayCompletionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Does nothing when the constructor got a null context. No focus-change listener is passed, so
     * later focus losses are not reported back.
     */
    final void requestFocus() {
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Uses the context passed in rather than the field, so playback works even when the
     * constructor got a null context.
     */
    private boolean startPlaying(Context context, ChatMessage message, boolean speaker) {
        boolean result = true;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // In-call mode with STREAM_VOICE_CALL plays through the earpiece unless speaker is true.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(speaker);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

        mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this, audioManager));
        mediaPlayer.setOnPreparedListener(new AudioPreparedListener(this));

        try {
            // The message content is used directly as the data source path or URL. prepare()
            // blocks until the player is ready, so playingMessage is set only once preparation has
            // succeeded.
            mediaPlayer.setDataSource(message.getContent());
            mediaPlayer.prepare();
            playingMessage = message;
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException exp) {
            exp.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
            result = false;
        }
        if (!result) {
            ToastUtils.showToast(context, "文件损坏，无法播放", Toast.LENGTH_SHORT);
        }
        return result;
    }

    final void releaseFocus() {
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }
    }

    public ChatMessage getCurPlaying() {
        return playingMessage;
    }

    /**
     * Compares by reference, so only the very object now playing counts as the same message.
     * Example: tapping the playing message returns false and leaves nothing playing. Tapping a
     * different message stops the first one and returns whether the second started.
     */
    public boolean onClick(Context context, ChatMessage message, boolean speaker) {
        boolean result;
        if (message == playingMessage) {
            stopPlaying(context);
            result = false;
        } else {
            stopPlaying(context);
            result = startPlaying(context, message, speaker);
        }
        return result;
    }

    /**
     * Audio mode and focus are reset even when nothing is playing. The player is stopped and
     * released only when a message is marked as playing.
     */
    public void stopPlaying(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        releaseFocus();

        if (playingMessage != null && mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            playingMessage = null;
        }
    }

}
