/*
 * Dialog button listener that dials the stored number directly with ACTION_CALL and a "tel:" URI,
 * then dismisses the dialog. ACTION_CALL needs the CALL_PHONE permission, and startActivity throws
 * without it.
 */
package me.ele.qichat.ui.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallDialogClickListener implements DialogInterface.OnClickListener {

    final ContactInfoActivity activity;
    final String phone;

    CallDialogClickListener(ContactInfoActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
