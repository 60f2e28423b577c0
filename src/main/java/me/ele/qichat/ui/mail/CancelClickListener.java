/*
 * Dialog button listener whose click only cancels the dialog, closing it without any further
 * action on the settings screen.
 */
package me.ele.qichat.ui.mail;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

  final SetActivity activity;

  CancelClickListener(SetActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
