/*
 * Updates the port fields of the account configuration screen when an SSL switch is toggled.
 */
package me.ele.qichat.ui.mail;

import android.widget.CompoundButton;

class PortToggleListener implements CompoundButton.OnCheckedChangeListener {
	final ConfigActivity activity;
	
	PortToggleListener(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		// The receive switch sets its port field to 993 when on and 143 when off. The send switch
		// sets 465 when on and 25 when off.
		if (btn == activity.recSslSwitch) {
			if (isChecked) {
				activity.recPortInput.setText("993");
			} else {
				activity.recPortInput.setText("143");
			}
		} else if (btn == activity.sendSslSwitch) {
			if (isChecked) {
				activity.sendPortInput.setText("465");
			} else {
				activity.sendPortInput.setText("25");
			}
		}
	}
	
}
