/*
 * Callbacks for taps on anchors, with their flags, and on other tagged text.
 */
package me.ele.qichat.core.mqtt.richtext;

public interface OnTagClickListener {

    void onATagClick(String url, boolean needToken, boolean openInner);

    void onHtmlTagClick(String tagName, String text);
}
