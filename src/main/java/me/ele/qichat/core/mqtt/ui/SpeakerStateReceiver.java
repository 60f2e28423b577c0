package me.ele.qichat.core.mqtt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

class SpeakerStateReceiver extends BroadcastReceiver {

    final ChatActivityNew activity;

    SpeakerStateReceiver(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The headset state comes from the plug broadcast's extra "state", where 1 means plugged.
        // The speaker is switched only while a clip is playing.
        if (intent.hasExtra("state")) {
            int state = intent.getIntExtra("state", 0);
            activity.headsetPlugged = state == 1;
            if (activity.voicePlayer != null && activity.voicePlayer.getCurPlaying() != null) {
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setSpeakerphoneOn(!activity.headsetPlugged && !activity.proximityNear);
            }
        }
    }

}
