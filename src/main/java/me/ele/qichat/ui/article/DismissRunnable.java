/*
 * Delayed task that removes the option dialog even after the host's state has been saved.
 */
package me.ele.qichat.ui.article;

class DismissRunnable implements Runnable {

  final OptionDialog dialog;

  DismissRunnable(OptionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.dismissAllowingStateLoss();
  }
}
