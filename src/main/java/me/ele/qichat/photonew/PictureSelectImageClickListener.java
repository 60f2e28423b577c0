/*
 * Handles a tap on a grid image's select control by bringing the shared selection in line with the
 * item's isSelected flag.
 */
package me.ele.qichat.photonew;

import com.support.util.Logger;

import me.ele.qichat.photonew.picker.OnImageClickListener;

class PictureSelectImageClickListener implements OnImageClickListener {
    final PictureSelectActivity activity;

    PictureSelectImageClickListener(PictureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onImageClicked(PictureItem item) {
        Logger.v("msg", "" + item.imagePath);
        boolean result;

        // Adds the item when its flag is already set and removes it otherwise. The result says
        // whether the change was accepted, and the send button is refreshed only then.
        if (item.isSelected) {
            result = PictureSelectActivity.addSelected(activity, item);

        } else {
            result = PictureSelectActivity.removeSelected(activity, item);
        }

        if (result) {
            activity.updateSendButton();
        }

        return result;
    }
}
