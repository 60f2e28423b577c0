/*
 * Holds an anchor's href and its token and open_inner flags until HtmlConverter reaches the
 * closing tag.
 */
package me.ele.qichat.core.mqtt.richtext;

class AnchorSpan {

    public String url;
    public boolean needToken;
    public boolean openInner;

    public AnchorSpan(String url, boolean needToken, boolean openInner) {
        this.url = url;
        this.needToken = needToken;
        this.openInner = openInner;
    }

}
