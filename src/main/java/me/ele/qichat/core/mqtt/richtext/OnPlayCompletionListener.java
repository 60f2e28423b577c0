/*
 * Notified with the id of a voice message whose playback reached its end.
 */
package me.ele.qichat.core.mqtt.richtext;

public interface OnPlayCompletionListener {
    void onCompletion(String messageId);
}
