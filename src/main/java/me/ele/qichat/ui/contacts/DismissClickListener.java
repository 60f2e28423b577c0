/*
 * Dialog button listener whose only action is dismissing the dialog, whichever button was pressed.
 */
package me.ele.qichat.ui.contacts;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final ContactInfoActivity activity;

    DismissClickListener(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
