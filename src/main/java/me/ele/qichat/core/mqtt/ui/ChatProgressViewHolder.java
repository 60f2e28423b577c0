/*
 * Chat row holder that adds a single ProgressBar to the shared message views, looked up by the
 * progressBar id in the same item view.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;
import android.widget.ProgressBar;

import me.ele.qichat.R;

class ChatProgressViewHolder extends ChatMessageViewHolder {
    ProgressBar progressBar;

    public ChatProgressViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
    }
}
