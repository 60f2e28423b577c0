/*
 * A clickable span that reports the tag name and the text it covers to an OnTagClickListener when
 * tapped.
 */
package me.ele.qichat.core.mqtt.richtext;

import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
    private String tagName;
    private String text;
    private OnTagClickListener listener;

    public LinkSpan(String tagName, String text, OnTagClickListener listener) {
        this.tagName = tagName;
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener, a tap does nothing.
        if (listener != null) {
            listener.onHtmlTagClick(tagName, text);
        }
    }
}
