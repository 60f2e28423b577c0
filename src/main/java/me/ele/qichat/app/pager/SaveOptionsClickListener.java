/*
 * One listener for all popup buttons, dispatched by view id. Every click ends by dismissing the
 * popup, including cancel, which has no case of its own. The QR button opens the stored link with
 * a VIEW intent only when it is non-empty. Forward calls transmit only when the host is
 * ImagePagerActivity. Save passes the URL and GIF flag to ImageSaver.
 */
package me.ele.qichat.app.pager;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import me.ele.qichat.R;
import me.ele.qichat.utils.ImageSaver;

class SaveOptionsClickListener implements View.OnClickListener {
    final ImageDetailFragment mFragment;

    SaveOptionsClickListener(ImageDetailFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_qrcode:
                if (!TextUtils.isEmpty(mFragment.mQrCodeUrl)) {
                    Uri uri = Uri.parse(mFragment.mQrCodeUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mFragment.startActivity(intent);
                }
                break;
            case R.id.save_sendother:
                FragmentActivity pager = mFragment.getActivity();
                if (pager instanceof ImagePagerActivity) {
                    ((ImagePagerActivity) pager).transmit();
                }
                break;
            case R.id.save_ok:
                ImageSaver.saveImage(mFragment.getActivity(), mFragment.mUrl, mFragment.mIsGif);
                break;
        }
        mFragment.mPopupWindow.dismiss();
    }
}
