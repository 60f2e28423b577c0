/*
 * Applies the choice made in the message action dialog to the current email and refreshes the
 * screen's icons.
 */
package me.ele.qichat.ui.mail;

import android.content.DialogInterface;
import android.content.Intent;

class MessageActionListener implements DialogInterface.OnClickListener {
	
	final MessageActivity activity;
	
	MessageActionListener(MessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			// Choices 0 and 1 mark the email read and unread through sendReadBroadcast.
			case 0:
				activity.sendReadBroadcast(activity.email, true);
				break;
			case 1:
				activity.sendReadBroadcast(activity.email, false);
				break;
			// Choices 2 and 3 set the flag locally first, so the "xj.mail.flag" broadcast carries
			// the new state in its "bean" extra.
			case 2:
				activity.email.setFlag(true);
				Intent intent = new Intent("xj.mail.flag");
				intent.putExtra("bean", activity.email);
				activity.sendBroadcast(intent);
				break;
			case 3:
				activity.email.setFlag(false);
				Intent unflagIntent = new Intent("xj.mail.flag");
				unflagIntent.putExtra("bean", activity.email);
				activity.sendBroadcast(unflagIntent);
				break;
		}
		// updateIcons runs after every choice, including any index outside 0 to 3.
		activity.updateIcons();
	}
}
