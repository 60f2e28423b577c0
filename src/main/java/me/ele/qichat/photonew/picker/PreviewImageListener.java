/*
 * Once a preview's final image is set, passes its width and height to the PhotoDraweeView so the
 * zoomable view can size itself to the picture; nothing happens when the image info or the view is
 * missing.
 */
package me.ele.qichat.photonew.picker;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import me.ele.qichat.app.frescophotoview.PhotoDraweeView;

class PreviewImageListener extends BaseControllerListener<ImageInfo> {
    final PreviewPagerAdapter adapter;
    final PhotoDraweeView view;

    PreviewImageListener(PreviewPagerAdapter adapter, PhotoDraweeView view) {
        this.adapter = adapter;
        this.view = view;
    }

    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        if (imageInfo != null && this.view != null) {
            this.view.update(imageInfo.getWidth(), imageInfo.getHeight());
        }
    }
}
