/*
 * Callback reporting whether sending a mail succeeded (ok), together with the message that was
 * sent.
 */
package me.ele.qichat.core.mail;

import me.ele.qichat.app.bean.MailMessage;

public interface OnSendResultListener {
    public void onSendResult(boolean ok, MailMessage message);
}
