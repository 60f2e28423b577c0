/*
 * Tracks the proximity sensor in ChatHistoryActivity.proximityNear and, while a voice message
 * plays, switches the speakerphone by the same rule ChatItemClickHandler2 applies when playback
 * starts.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;

class ProximitySensorListener implements SensorEventListener {

    final ChatHistoryActivity activity;

    ProximitySensorListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float distance = event.values[0];
            // proximityNear is true only at a reading of exactly 0; any nonzero distance clears it.
            activity.proximityNear = distance == 0;
            // With nothing playing, only the flag is updated, and the speaker choice waits until
            // the next voice tap reads it.
            if (activity.audioPlayer != null && activity.audioPlayer.getCurPlaying() != null) {
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setSpeakerphoneOn(!(activity.wiredHeadsetOn || activity.proximityNear));
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
