/*
 * Marks the compose screen as modified when text is entered into the field this filter is attached
 * to.
 */
package me.ele.qichat.ui.mail;

import android.text.InputFilter;
import android.text.Spanned;

class TextChangeFilter implements InputFilter {
	final WriteMailActivity activity;
	
	TextChangeFilter(WriteMailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Any call whose source is not the empty String sets the flag.
		if (!"".equals(source)) {
			activity.modified = true;
		}
		// Returning null tells Android to accept the edit unchanged, so this filter only observes
		// the input.
		return null;
	}
}
