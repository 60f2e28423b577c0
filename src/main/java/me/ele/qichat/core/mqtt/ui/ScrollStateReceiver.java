package me.ele.qichat.core.mqtt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

class ScrollStateReceiver extends BroadcastReceiver {

    final ChatHistoryActivity activity;

    ScrollStateReceiver(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The plug broadcast carries the headset state in the extra "state".
        if (intent.hasExtra("state")) {
            // Only the value 1 sets wiredHeadsetOn; any other value clears it.
            activity.wiredHeadsetOn = intent.getIntExtra("state", 0) == 1;
            // The speaker is switched only while a voice message plays, and is on only when
            // neither wiredHeadsetOn nor proximityNear is set.
            if (activity.audioPlayer != null && activity.audioPlayer.getCurPlaying() != null) {
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setSpeakerphoneOn(!(activity.wiredHeadsetOn || activity.proximityNear));
            }
        }
    }
}
