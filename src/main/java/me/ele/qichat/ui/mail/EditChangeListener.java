/*
 * Marks the compose screen as modified on every text change of the field this listener is attached
 * to.
 */
package me.ele.qichat.ui.mail;

import com.support.widget.TextChangeListener;

class EditChangeListener implements TextChangeListener {
	
	final WriteMailActivity activity;
	
	EditChangeListener(WriteMailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChange(String text) {
		activity.modified = true;
	}
}
