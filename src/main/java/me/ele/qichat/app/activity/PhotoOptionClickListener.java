/*
 * Handles the three buttons of the avatar photo popup. The camera button starts an image capture
 * with request 100. The album button opens an image picker with request 101. Cancel only closes
 * the popup. UserInfoAcitivity.onActivityResult receives both results and sends them on to
 * cropping.
 */
package me.ele.qichat.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import me.ele.qichat.R;

class PhotoOptionClickListener implements View.OnClickListener {
    final UserInfoAcitivity userInfoActivity;

    PhotoOptionClickListener(UserInfoAcitivity activity) {
        userInfoActivity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The output file is set only when storage is mounted; onActivityResult shows a
                // no-storage toast for request 100 in the other case.
                if (userInfoActivity.isStorageMounted()) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(userInfoActivity.tempImageFile));
                }
                userInfoActivity.startActivityForResult(intent, 100);
                break;

            case R.id.alubm:
                Intent albumIntent = new Intent();
                albumIntent.setType("image/*");
                albumIntent.setAction(Intent.ACTION_GET_CONTENT);
                userInfoActivity.startActivityForResult(albumIntent, 101);
                break;
        }

        // Runs after every button, including cancel and any unmatched id, so each choice closes
        // the popup.
        userInfoActivity.photoPopup.dismiss();
    }
}
