/*
 * Opens the compose screen from the message screen in the mode picked from a list dialog. Item 0
 * passes TYPE_HF, item 1 passes TYPE_ZF and item 2 passes TYPE_ALL as the "type" extra.
 */
package me.ele.qichat.ui.mail;

import android.content.DialogInterface;
import android.content.Intent;

class WriteMailChoiceListener implements DialogInterface.OnClickListener {

  final MessageActivity activity;

  WriteMailChoiceListener(MessageActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // The shared static email is set before the switch, so it changes even for an index outside 0
    // to 2, which starts nothing.
    MessageActivity.EMAIL = activity.email;
    switch (which) {
      case 0: {
        Intent intent = new Intent(activity.activity, WriteMailActivity.class);
        intent.putExtra("type", MessageActivity.TYPE_HF);
        activity.startActivity(intent);
        break;
      }

      case 1: {
        Intent intent = new Intent(activity.activity, WriteMailActivity.class);
        intent.putExtra("type", MessageActivity.TYPE_ZF);
        activity.startActivity(intent);
        break;
      }

      case 2: {
        Intent intent = new Intent(activity.activity, WriteMailActivity.class);
        intent.putExtra("type", MessageActivity.TYPE_ALL);
        activity.startActivity(intent);
        break;
      }
    }
  }
}
