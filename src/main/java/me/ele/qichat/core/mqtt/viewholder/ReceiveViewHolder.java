/*
 * Row holder for incoming messages. The base constructor inflates layout_chat_receive around the
 * given content layout, then initViews caches the row's widgets, including a sender-name text that
 * the send row lacks, into public fields. initViews must run after the super constructor because
 * it reads rootView. Any id absent from the inflated layout leaves its field null.
 */
package me.ele.qichat.core.mqtt.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import me.ele.qichat.R;

public class ReceiveViewHolder extends BaseChatViewHolder {

    public TextView tvTime;
    public TextView tvName;
    public SimpleDraweeView ivHead;
    public ImageView ivVoiceStatus;
    public TextView tvVoiceLength;
    public View failIcon;
    public ProgressBar progressBar;
    public ImageView ivSelect;

    public ReceiveViewHolder(Context context, ViewGroup parent, int contentLayout) {
        super(context, parent, R.layout.layout_chat_receive, contentLayout);
        initViews();
    }

    private void initViews() {
        tvTime = (TextView) rootView.findViewById(R.id.tv_time);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        ivSelect = (ImageView) rootView.findViewById(R.id.iv_select_icon);
        ivVoiceStatus = (ImageView) rootView.findViewById(R.id.iv_voice_status);
        tvVoiceLength = (TextView) rootView.findViewById(R.id.tv_voice_length);
        failIcon = rootView.findViewById(R.id.iv_fail_icon);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        ivHead = (SimpleDraweeView) rootView.findViewById(R.id.iv_head);
    }
}
