package me.ele.qichat.core.mqtt.richtext;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable range made when an a tag closes; a click reports its href and flags.
 */
class ArticleViewHolder extends ClickableSpan {
    private final String url;
    private final boolean needToken;
    private final boolean openInner;
    private final OnTagClickListener listener;

    ArticleViewHolder(String url, boolean needToken, boolean openInner, OnTagClickListener listener) {
        this.url = url;
        this.needToken = needToken;
        this.openInner = openInner;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onATagClick(url, needToken, openInner);
        }
    }
}
