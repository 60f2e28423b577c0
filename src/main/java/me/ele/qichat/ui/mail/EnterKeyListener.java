/*
 * Turns an Enter key press in a recipient field into an added address.
 */
package me.ele.qichat.ui.mail;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 邮件撰写页面收件人编辑框回车时间监听器
 * 
 *
 */
class EnterKeyListener implements View.OnKeyListener {
	
	final WriteMailActivity activity;
	
	/**
	 * Holds the time of the last Enter key handled, used to drop a second event arriving within 50
	 * ms.
	 */
	long lastKeyTime;
	
	EnterKeyListener(WriteMailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// Android delivers both key-down and key-up events for one press, and both come here.
			// If the down event arrives at t and the up event at t+30 ms, only the first calls
			// addAddress.
			if (System.currentTimeMillis() - lastKeyTime > 50) {
				lastKeyTime = System.currentTimeMillis();
				EditText edit = (EditText) view;
				if (edit.getText().toString().length() > 0) {
					activity.addAddress(edit);
				}
			}
			// Every Enter event is consumed, including the ones dropped by the time check, so the
			// field never receives the key itself.
			consumed = true;
		}
		return consumed;
	}
}
