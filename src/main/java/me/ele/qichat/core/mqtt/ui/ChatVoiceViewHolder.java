/*
 * Chat row holder for voice messages that adds a name label and a voice status icon. Both are
 * searched across the whole item view, not inside a sub-layout.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.ele.qichat.R;

class ChatVoiceViewHolder extends ChatMessageViewHolder {
    TextView name;
    ImageView voiceStatus;

    public ChatVoiceViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.tv_name);
        voiceStatus = (ImageView) itemView.findViewById(R.id.iv_voice_status);
    }
}
