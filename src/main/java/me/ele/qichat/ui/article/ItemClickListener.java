/*
 * Passes a tapped row's index and text to the dialog's option listener, then closes the dialog.
 */
package me.ele.qichat.ui.article;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

  final OptionDialog dialog;

  ItemClickListener(OptionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // With no listener, or a row outside the options array, the callback is skipped, but the
    // dialog still closes.
    if (dialog.optionClickListener != null && position >= 0 && position < dialog.options.length) {
      dialog.optionClickListener.onOptionClick(position, dialog.options[position]);
    }
    dialog.dismiss();
  }
}
