/*
 * Shows the text as a short toast using the owning MailResultHandler's context, run from that
 * handler's queue.
 */
package me.ele.qichat.core.mail;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final String text;
    final MailResultHandler host;

    ToastRunnable(MailResultHandler host, String text) {
        this.host = host;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(host.context, text, Toast.LENGTH_SHORT).show();
    }
}
