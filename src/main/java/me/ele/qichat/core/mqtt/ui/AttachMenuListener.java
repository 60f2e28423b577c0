/*
 * Routes each attach-menu action to the owning chat activity: most actions call straight into it,
 * and location sharing first checks that the current chat may be sent to before it opens the place
 * picker.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Intent;

import me.ele.qichat.ui.chat.ChoosePoiActivity;

class AttachMenuListener implements ChatMoreActionListener {

    final ChatActivityNew activity;

    AttachMenuListener(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onSmallVideoClick() {
        activity.showActionDialog();
    }

    @Override
    public void onChoosePictureClick() {
        activity.openPictureSelect();
    }

    @Override
    public void onTakePhotoClick() {
        activity.openCamera();
    }

    @Override
    public void onShareLocationClick() {
        if (!activity.canSendTo(activity.chatId, activity.chatType)) {
            return;
        }

        Intent locationIntent = new Intent(activity, ChoosePoiActivity.class);
        // The chosen place comes back to the activity's result handling under request code 7, so
        // that code must match there.
        activity.startActivityForResult(locationIntent, 7);
    }

    @Override
    public void onSendSMSClick() {
        activity.sendSms();
    }

    @Override
    public void onTelephoneClick() {
        activity.confirmCall(true, null);
    }
}
