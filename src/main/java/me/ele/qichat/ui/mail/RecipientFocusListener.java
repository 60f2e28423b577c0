/*
 * Adds whatever was typed into a recipient field as an address when that field loses focus.
 */
package me.ele.qichat.ui.mail;

import android.view.View;
import android.widget.EditText;

class RecipientFocusListener implements View.OnFocusChangeListener {
	
	final WriteMailActivity activity;
	
	RecipientFocusListener(WriteMailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			// Remembers the focused field, which the focus-loss branch later uses. A gain must
			// therefore come before each loss.
			activity.pendingRecipient = (EditText) view;
		} else {
			// The field is trimmed before the length check, so input made only of spaces adds no
			// address.
			activity.pendingRecipient.setText(activity.pendingRecipient.getText().toString().trim());
			if (activity.pendingRecipient.getText().toString().length() > 0) {
				activity. addAddress(activity.pendingRecipient);
			}
			// Cleared so that the field is forgotten once its text has been handled.
			activity.pendingRecipient = null;
		}
	}
}
