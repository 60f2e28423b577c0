/*
 * Handles the channel info options dialog by matching both the row position and its label. Row 0
 * with the share label shares the channel, and row 1 with the unfollow label opens the unfollow
 * confirmation. Either action then dismisses the dialog; any other pair does nothing and leaves it
 * open.
 */
package me.ele.qichat.ui.channel;

import me.ele.qichat.core.mqtt.ui.ShareActivity;
import me.ele.qichat.ui.article.OptionClickListener;

class ChannelInfoOptionListener implements OptionClickListener {

    final ChannelInfoActivity activity;

    ChannelInfoOptionListener(ChannelInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionClick(int position, String option) {
        if (position == 0 && option.equals("分享公众号")) {
            if (activity.channel != null) {
                ShareActivity.shareChannel(activity, activity.channel.getId(), activity.channel.getName(),
                        activity.channel.getAvtUrl());
            }
            if (activity.optionsDialog != null) {
                activity.optionsDialog.dismiss();
            }
        } else if (position == 1 && option.equals("取消关注")) {
            activity.showUnfocusDialog();
            if (activity.optionsDialog != null) {
                activity.optionsDialog.dismiss();
            }
        }
    }
}
