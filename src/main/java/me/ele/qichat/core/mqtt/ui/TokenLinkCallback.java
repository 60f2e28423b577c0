/*
 * Opens a chat link in the in-app browser once ChatLinkClickListener's token request succeeds,
 * appending the token as a query parameter unless one is already present. onError does nothing, so
 * a failed token fetch opens no page.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Intent;

import me.ele.qichat.core.util.TokenCallback;
import me.ele.qichat.ui.browser.WebBrowserActivity;

class TokenLinkCallback extends TokenCallback {
    final ChatLinkClickListener listener;
    final String url;

    TokenLinkCallback(ChatLinkClickListener linkClickListener, String aUrl) {
        listener = linkClickListener;
        url = aUrl;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess(String token) {
        String realUrl = url;
        if (!realUrl.startsWith("http")) {
            realUrl = "https://" + realUrl;
        }
        // with a fragment, only the part after the last '#' is checked for existing parameters
        String urlParam = url;
        // For "a.test/p#/v?x=1" the fragment "/v?x=1" has a "?", so "&token=…" is appended. For
        // "a.test/p#", split drops the trailing empty part, leaving one element, so urlParam is ""
        // and "?token=…" is appended.
        if (url != null && url.contains("#")) {
            String[] strArray = url.split("#");
            if (strArray.length >= 2) {
                urlParam = strArray[strArray.length - 1];
            } else {
                urlParam = "";
            }
        }
        // The check runs on the original url or its fragment, but the token is always appended to
        // the end of realUrl.
        if (urlParam != null && !urlParam.contains("token=")) {
            if (!urlParam.contains("?")) {
                realUrl += "?token=" + token;
            } else {
                realUrl += "&token=" + token;
            }
        }
        Intent webIntent = new Intent(listener.chatActivity, WebBrowserActivity.class);
        webIntent.putExtra("extra_url", realUrl);
        listener.chatActivity.startActivity(webIntent);
    }
}
