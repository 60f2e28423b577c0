/*
 * Cancel action of the call dialog in BrowserWebViewClient; it only closes the dialog.
 */
package me.ele.qichat.ui.browser;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final BrowserWebViewClient owner;
    CancelClickListener(BrowserWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
