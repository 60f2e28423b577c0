/*
 * Holds one grid cell's views and the picture it shows; the adapter rewrites item on each bind,
 * and the click and load listeners reach the cell through this object.
 */
package me.ele.qichat.photonew.picker;

import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import me.ele.qichat.photonew.PictureItem;

class ImageViewHolder {
    final ImageGridAdapter adapter;
    SimpleDraweeView image;
    View mask;
    ImageView selectIcon;
    PictureItem item;
    View gifIcon;

    ImageViewHolder(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }
}
