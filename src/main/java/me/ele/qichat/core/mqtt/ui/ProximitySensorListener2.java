package me.ele.qichat.core.mqtt.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;

class ProximitySensorListener2 implements SensorEventListener {

    final ChatActivityNew activity;

    ProximitySensorListener2(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
            return;
        }
        float distance = event.values[0];
        // A distance of exactly 0 sets proximityNear. Any other reading clears it.
        activity.proximityNear = distance == 0;
        // Same rule as SpeakerStateReceiver: the speaker is on only when neither headsetPlugged
        // nor proximityNear is set, and only while a clip plays.
        if (activity.voicePlayer != null && activity.voicePlayer.getCurPlaying() != null) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(!activity.headsetPlugged && !activity.proximityNear);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
