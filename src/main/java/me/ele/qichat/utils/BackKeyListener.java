package me.ele.qichat.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 返回按钮点击
 *
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final VideoRecordDialog dialog;

    BackKeyListener(VideoRecordDialog videoRecordDialog) {
        dialog = videoRecordDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            dialog.dismiss();
        // Back closes the dialog and is consumed; other keys pass through.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
