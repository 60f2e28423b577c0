/*
 * Routes clicks from the channel info screen to the activity by view id: QR code, history, follow
 * toggle and share options. Any other id is ignored.
 */
package me.ele.qichat.ui.channel;

import android.view.View;

import me.ele.qichat.R;

class ChannelInfoClickListener implements View.OnClickListener {

    final ChannelInfoActivity activity;

    ChannelInfoClickListener(ChannelInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_qrcode:
                // The QR screen needs a channel, so this click does nothing while channel is null.
                if (activity.channel != null) {
                    ChannelQRCodeActivity.startChannelQRCodeActivity(activity, activity.channel);
                }
                break;
            case R.id.tv_history:
                activity.fetchToken();
                break;
            case R.id.tv_focus:
                activity.onFocusButtonClick();
                break;
            case R.id.group_chat:
                activity.showShareOptions();
                break;
            default:
                break;
        }
    }
}
