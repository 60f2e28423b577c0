/*
 * Click handler that closes the option dialog through its own dismiss, so the exit animation plays
 * first.
 */
package me.ele.qichat.ui.article;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

  final OptionDialog dialog;

  DismissClickListener(OptionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
