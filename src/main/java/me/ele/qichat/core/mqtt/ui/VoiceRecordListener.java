/*
 * Connects the voice recorder widget to the chat activity.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Context;
import android.media.AudioManager;

import me.ele.qichat.core.widgets.RecordStateCallback;

class VoiceRecordListener implements RecordStateCallback {

    final ChatActivityNew activity;

    VoiceRecordListener(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onStartRecord() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting a recording stops any clip that is playing. Its id is read before stopping, so
        // the row can be found and redrawn afterwards.
        if (activity.voicePlayer != null && activity.voicePlayer.getCurPlaying() != null) {
            String id = activity.voicePlayer.getCurPlaying().getId();
            activity.voicePlayer.stopPlaying(activity);
            activity.adapter.updateView(id, activity.layoutManager);
        }

    }

    @Override
    public void onFinishedRecord(String audioPath, int audioTime) {
        // The recorded file is sent with its duration as a string, for example 7 becomes "7".
        activity.sendVoice(activity.chatId, activity.chatName, activity.chatType, audioPath,
                "" + audioTime);
    }

}
