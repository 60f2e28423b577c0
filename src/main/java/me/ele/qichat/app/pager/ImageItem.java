/*
 * Holds one pager image: its URL and whether it is a GIF. Both fields are set only in the
 * constructor.
 */
package me.ele.qichat.app.pager;

class ImageItem {
    private String url;
    private boolean gif;

    public ImageItem(String url, boolean gif) {
        this.url = url;
        this.gif = gif;
    }

    public String getUrl() {
        return url;
    }

    public boolean isGif() {
        return gif;
    }

}
