/*
 * Compares each accelerometer reading with the previous one stored on the dialog and sets
 * shakeDetected when any axis changed by more than 1.5. AutoFocusTask acts on that flag at its
 * next one-second tick. Readings that arrive after dismissal are ignored.
 */
package me.ele.qichat.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 侦听传感器，晃动超过阈值1.5时标记需要自动聚焦。
 *
 */
class MotionSensorListener implements SensorEventListener {
    final VideoRecordDialog dialog;

    MotionSensorListener(VideoRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (dialog.dismissed)
            return;
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float currentX = event.values[0];
            float currentY = event.values[1];
            float currentZ = event.values[2];
            // Seeding with the first reading makes its deltas zero, so startup never counts as a
            // shake.
            if (!dialog.sensorReady) {// 初次启动
                dialog.lastX = currentX;
                dialog.lastY = currentY;
                dialog.lastZ = currentZ;
                dialog.sensorReady = true;
            }
            // 计算变化量
            float deltaX = Math.abs(dialog.lastX - currentX);
            float deltaY = Math.abs(dialog.lastY - currentY);
            float deltaZ = Math.abs(dialog.lastZ - currentZ);
            // For example, last X 0.2 and current X 2.0 gives 1.8, which is over 1.5, so the flag
            // is set; only AutoFocusRetryCallback clears it.
            if (deltaX > 1.5 || deltaY > 1.5 || deltaZ > 1.5) {
                dialog.shakeDetected = true;
            }
            // Storing the current reading makes the next event measure change since this one, not
            // since start.
            dialog.lastX = currentX;
            dialog.lastY = currentY;
            dialog.lastZ = currentZ;
        }
    }
}
