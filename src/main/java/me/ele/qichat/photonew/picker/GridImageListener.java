/*
 * Reacts to the load of one grid thumbnail: the selection icon of that cell's holder is shown once
 * the final image is set and hidden when loading fails, so a cell whose image cannot be read
 * offers no way to select it.
 */
package me.ele.qichat.photonew.picker;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

class GridImageListener extends BaseControllerListener<ImageInfo> {
    final ImageGridAdapter adapter;
    final ImageViewHolder holder;

    GridImageListener(ImageGridAdapter adapter, ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        holder.selectIcon.setVisibility(View.VISIBLE);
    }

    public void onFailure(String id, Throwable throwable) {
        holder.selectIcon.setVisibility(View.GONE);
    }
}
