/*
 * Connect callback that calls MailSender.send again whatever success or error says; that call
 * starts a SendMailTask only if MailManager.instance is then non-null, otherwise it asks
 * MailManager again.
 */
package me.ele.qichat.core.mail;

import me.ele.qichat.app.bean.MailMessage;

final class SendAfterConnect implements ConnectCallback {
    final MailMessage message;
    final OnSendResultListener callback;

    SendAfterConnect(MailMessage message, OnSendResultListener callback) {
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onConnect(boolean success, String error) {
        MailSender.send(message, callback);
    }
}
