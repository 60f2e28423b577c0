package me.ele.qichat.app.pager;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import me.ele.qichat.utils.QrCodeUtils;

class QrCodeHandler extends Handler {
    final ImageDetailFragment mFragment;

    QrCodeHandler(ImageDetailFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case QrCodeUtils.MSG_QR_FOUND:
                String qr = (String) msg.obj;
                if (qr.startsWith("http://") || qr.startsWith("https://")) {
                    mFragment.mQrCodeUrl = qr;
                    // The option view exists only after showSavePopup has run, so a result that
                    // arrives earlier only stores the URL.
                    if (null != mFragment.mQrCodeView) {
                        mFragment.mQrCodeView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case QrCodeUtils.MSG_QR_NONE:
                mFragment.mQrCodeUrl = "";
                break;
        }
    }
}
