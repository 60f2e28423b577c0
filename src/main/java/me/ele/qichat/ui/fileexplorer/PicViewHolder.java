/*
 * Caches one grid cell's selection icon and drawee image so PicAdapter can rebind recycled cells.
 */
package me.ele.qichat.ui.fileexplorer;

import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

class PicViewHolder {
    PicViewHolder(PicAdapter adapter) {
        this.adapter = adapter;
    }
    final PicAdapter adapter;
    ImageView selectIcon;
    SimpleDraweeView image;
}
