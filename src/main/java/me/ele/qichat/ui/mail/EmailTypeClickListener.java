/*
 * Handles the provider buttons on the account-type screen. Each known button stores a display
 * label and an address suffix on the activity, and copies both into the activity's add-account
 * intent. It then starts that intent for a result.
 */
package me.ele.qichat.ui.mail;

import android.view.View;

import me.ele.qichat.R;

class EmailTypeClickListener implements View.OnClickListener{
	
	final EmailsActivity activity;
	
	EmailTypeClickListener(EmailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		// Every case sets the same two extras: "email" holds the suffix in emailTitle, and
		// "email_name" holds the label in emailType.
		switch (v.getId()) {
		case R.id.tesent_email:
			activity.emailType = "企业邮箱";
			activity.emailTitle = "@corp.example";
			activity.addAccountIntent.putExtra("email", activity.emailTitle);
			activity.addAccountIntent.putExtra("email_name", activity.emailType);
			break;
		case R.id.qq_email:
			activity.emailType = "QQ邮箱";
			activity.emailTitle = "@qq.com";
			activity.addAccountIntent.putExtra("email", activity.emailTitle);
			activity.addAccountIntent.putExtra("email_name", activity.emailType);
			break;
		case R.id.exchange_email:
			activity.emailType = "Exchange";
			activity.emailTitle = "@exchange.com";
			activity.addAccountIntent.putExtra("email", activity.emailTitle);
			activity.addAccountIntent.putExtra("email_name", activity.emailType);
			break;
		case R.id.yls_email:
			activity.emailType = "163邮箱";
			activity.emailTitle = "@163.com";
			activity.addAccountIntent.putExtra("email", activity.emailTitle);
			activity.addAccountIntent.putExtra("email_name", activity.emailType);
			break;
		case R.id.yel_email:
			activity.emailType = "126邮箱";
			activity.emailTitle = "@126.com";
			activity.addAccountIntent.putExtra("email", activity.emailTitle);
			activity.addAccountIntent.putExtra("email_name", activity.emailType);
			break;
		case R.id.gmail_email:
			activity.emailType = "Gmail";
			activity.emailTitle = "@gmail.com";
			activity.addAccountIntent.putExtra("email", activity.emailTitle);
			activity.addAccountIntent.putExtra("email_name", activity.emailType);
			break;
		case R.id.outlook_email:
			activity.emailType = "Outlook";
			activity.emailTitle = "@outlook.com";
			activity.addAccountIntent.putExtra("email", activity.emailTitle);
			activity.addAccountIntent.putExtra("email_name", activity.emailType);
			break;
		case R.id.other_email:
			activity.emailType = "其他邮箱";
			activity.emailTitle = "";
			activity.addAccountIntent.putExtra("email", activity.emailTitle);
			activity.addAccountIntent.putExtra("email_name", activity.emailType);
			break;
		default:
			// An unrecognised view id returns before the launch, so no add-account screen opens.
			return;
		}
		// The same addAccountIntent object is reused on every click, and request code 1 is used
		// for all provider choices.
		activity.startActivityForResult(activity.addAccountIntent, 1);
	}
}
