/*
 * Receives the list of image strings for the scrolling pager.
 */
package me.ele.qichat.app.work.workbench2;

import java.util.List;

public interface ScrollImagesListener {
    public void onScrollImages(List<String> images);
}
