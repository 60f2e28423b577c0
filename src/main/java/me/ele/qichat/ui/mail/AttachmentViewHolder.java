/*
 * Holds the views of one attachment row (icons, name, progress bar) together with the attachment
 * they display.
 */
package me.ele.qichat.ui.mail;

import android.widget.ImageView;
import android.widget.TextView;

import com.support.widget.ColorProgressBar;

import me.ele.qichat.app.bean.MailMessage;

class AttachmentViewHolder {
	ImageView icon, thumb;
	TextView name;
	ColorProgressBar progress;
	MailMessage.Attach attachment;
}
