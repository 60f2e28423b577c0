/*
 * Once a token arrives, opens the channel's history page in the in-app browser. The URL carries
 * the token and the channel id as the hid query parameter, and the browser reads it from the
 * "extra_url" extra.
 */
package me.ele.qichat.ui.channel;

import android.content.Intent;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;
import me.ele.qichat.ui.browser.WebBrowserActivity;

class ChannelHistoryTokenCallback extends TokenCallback {

    final ChannelInfoActivity activity;

    ChannelHistoryTokenCallback(ChannelInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess(String token) {
        String url =
                ServerUrls.GET_CHANNEL_HISTORY() + "?token=" + token + "&hid=" + activity.channel.getId();
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        intent.putExtra("extra_url", url);
        activity.startActivity(intent);
    }
}
