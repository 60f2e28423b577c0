/*
 * Callback contract through which chat list rows report taps and long presses, each passing the
 * ChatMessage involved; image taps also pass coordinates, selection taps the new selected state,
 * and head long presses a name.
 */
package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.core.mqtt.message.ChatMessage;

public interface ChatItemClickListener {
    public void onHeadClick(ChatMessage message);
    public void onImageClick(ChatMessage message, int x, int y);
    public void onVoiceClick(ChatMessage message);
    public void onLocationClick(ChatMessage message);
    public void onShareClick(ChatMessage message);
    public void onFileClick(ChatMessage message);
    public void onFailClick(ChatMessage message);
    public void onContentClick(ChatMessage message);
    public void onSelecetClick(ChatMessage message, boolean select);
    public void onHeadLongClick(ChatMessage message ,String name);

}
