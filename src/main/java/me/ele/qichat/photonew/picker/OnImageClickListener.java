/*
 * Callback told of a selection change; returning true lets the grid show it.
 */
package me.ele.qichat.photonew.picker;

import me.ele.qichat.photonew.PictureItem;

public interface OnImageClickListener {
    boolean onImageClicked(PictureItem pictureItem);
}
