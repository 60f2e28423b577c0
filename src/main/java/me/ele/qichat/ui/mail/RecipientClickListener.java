/*
 * Opens the compose screen addressed to the recipient whose label was tapped on the message
 * screen.
 */
package me.ele.qichat.ui.mail;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

class RecipientClickListener implements View.OnClickListener {
	final MessageActivity activity;
	
	RecipientClickListener(MessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			// Only a TextView whose tag is a String starts compose. That tag is passed as the
			// "emailname" extra.
			if (tv.getTag() instanceof String ) {
				String emailname = tv.getTag().toString();
				Intent intent = new Intent(activity.activity, WriteMailActivity.class);
				intent.putExtra("emailname", emailname);
				activity.startActivity(intent);
			}
		}
	}
}
