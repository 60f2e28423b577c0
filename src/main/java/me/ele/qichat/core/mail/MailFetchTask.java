/*
 * Parses one fetched message into an Email and reports it to listeners on a Handler's thread in
 * two stages. Header info is reported first, then content once the body and read flag are settled.
 * Both notifiers read the package-visible email and listeners fields of this task.
 */
package me.ele.qichat.core.mail;

import android.os.Handler;

import java.io.IOException;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;

import me.ele.qichat.app.bean.Email;

class MailFetchTask {

    public int type;
    Email email;
    List<MailCallback> listeners;
    private MailManager mailBox;
    private Message message;
    private Handler handler;
    private int index;

    public MailFetchTask(Message message, Handler handler,
                         List<MailCallback> listeners, MailManager mailBox, Email email) {
        this.index = email.getIndex();
        this.handler = handler;
        this.message = message;
        this.listeners = listeners;
        this.email = email;
        // Copied once here, so run uses the type the email had at construction.
        this.type = email.getType();
        this.email.setIndex(index);
        this.mailBox = mailBox;
        this.email.setUsername(mailBox.getAccount().getUsername());
    }

    public Email getEmail() {
        return email;
    }

    public void run() throws IOException, MessagingException {
        MailUtils.ParseInfo(email, message);

        mailBox.getFolder(type);

        email.setBodyText(MailUtils.getMailBodyText(message));

        handler.post(new MailInfoNotifier(this));
        try {
            // For type 2 the server flag is left alone and the email is only marked read; errors
            // in either branch are ignored so the content notice is still posted.
            if (type != 2) {
                message.setFlag(Flags.Flag.SEEN, email.isRead());
            } else {
                email.setRead(true);
            }
        } catch (Exception e) {
        }

        handler.post(new MailContentNotifier(this));
    }
}
