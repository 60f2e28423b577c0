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
                if (userInfoActivity.fetchToken()) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(userInfoActivity.tempImageFile));
                }
                userInfoActivity.startActivityForResult(intent, 100);
                break;

            case R.id.alubm:
                Intent intent2 = new Intent();
                intent2.setType("image/*");
                intent2.setAction(Intent.ACTION_GET_CONTENT);
                userInfoActivity.startActivityForResult(intent2, 101);
                break;
        }

        userInfoActivity.photoPopup.dismiss();
    }
}
