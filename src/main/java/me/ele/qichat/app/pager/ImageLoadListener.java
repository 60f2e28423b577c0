/*
 * Controller listener that hides the spinner whether loading fails or succeeds. On success it
 * marks the image loaded and passes its size to the photo view. If the info or the view is null,
 * the image is not marked loaded, so a long press does nothing.
 */
package me.ele.qichat.app.pager;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.support.util.Logger;

class ImageLoadListener extends BaseControllerListener<ImageInfo> {
    final ImageDetailFragment mFragment;

    ImageLoadListener(ImageDetailFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        mFragment.mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        mFragment.mProgressBar.setVisibility(View.GONE);
        if (imageInfo == null || mFragment.mPhotoView == null) {
            return;
        }
        mFragment.mImageLoaded = true;

        Logger.v("msg", imageInfo.getWidth() + "x" + imageInfo.getHeight());
        mFragment.mPhotoView.update(imageInfo.getWidth(), imageInfo.getHeight());
    }
}
