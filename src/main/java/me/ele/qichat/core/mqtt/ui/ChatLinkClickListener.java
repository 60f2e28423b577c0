package me.ele.qichat.core.mqtt.ui;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.Toast;

import me.ele.qichat.core.mqtt.richtext.HtmlUtils;
import me.ele.qichat.core.mqtt.richtext.OnTagClickListener;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.ui.browser.WebBrowserActivity;

class ChatLinkClickListener implements OnTagClickListener {
    final ChatActivityNew chatActivity;

    ChatLinkClickListener(ChatActivityNew activity) {
        chatActivity = activity;
    }

    @Override
    public void onATagClick(String url, boolean needsToken, boolean useWebView) {
        if (url != null) {
            // The token route wins over useWebView, and nothing opens synchronously here: the page
            // opens only when TokenLinkCallback receives a token.
            if (needsToken && HtmlUtils.canAddToken(url)) {
                TokenManager.getInstance().getToken(new TokenLinkCallback(this, url));
            } else if (useWebView) {
                String fullUrl = url;
                if (!fullUrl.startsWith("http")) {
                    fullUrl = "http://" + fullUrl;
                }
                Intent webIntent = new Intent(chatActivity, WebBrowserActivity.class);
                webIntent.putExtra("extra_url", fullUrl);
                chatActivity.startActivity(webIntent);
            } else {
                String fullUrl = url;
                if (!fullUrl.startsWith("http")) {
                    fullUrl = "http://" + fullUrl;
                }
                Intent intent = new Intent();
                // ACTION_VIEW with the parsed URI lets the system choose the handler outside this
                // app, unlike the web-view branch.
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(fullUrl));
                chatActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void onHtmlTagClick(String tag, String text) {
        if ("code".equals(tag)) {
            // System services come from chatActivity.activity, while the toast below uses
            // chatActivity itself as its context.
            ClipboardManager clipboardManager = (ClipboardManager) chatActivity.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Creates a plain text clip to put on the clipboard
            ClipDescription description = new ClipDescription(null, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
            ClipData clip = new ClipData(description, new ClipData.Item(text));
            // Set the clipboard's primary clip.
            clipboardManager.setPrimaryClip(clip);

            Vibrator vibrator = (Vibrator) chatActivity.activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
            Toast.makeText(chatActivity, "复制成功", Toast.LENGTH_SHORT).show();
        } else if ("mobile".equals(tag)) {
            // The span text is passed through unchanged as the value to confirm.
            chatActivity.confirmCall(false, text);
        }
    }
}
