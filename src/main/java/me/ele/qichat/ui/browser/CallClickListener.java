/*
 * Confirm action of the call dialog built by BrowserWebViewClient: it dials the number it was
 * given through the owner's activity, then closes the dialog.
 */
package me.ele.qichat.ui.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallClickListener implements DialogInterface.OnClickListener {
    final BrowserWebViewClient owner;
    final String phoneNumber;

    CallClickListener(BrowserWebViewClient owner, String phoneNumber ) {
        this.owner = owner;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ACTION_CALL places the call directly rather than opening the dialer, and it needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));
        owner.activity.startActivity(intent);
        dialog.dismiss();
    }
}
