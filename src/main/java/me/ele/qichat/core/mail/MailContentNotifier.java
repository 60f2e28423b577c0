/*
 * Runnable posted by MailFetchTask after the body is parsed; on the handler's thread it passes the
 * email and its type to each listener's onReceiveMailContent.
 */
package me.ele.qichat.core.mail;

class MailContentNotifier implements Runnable {

    final MailFetchTask fetchTask;

    MailContentNotifier(MailFetchTask fetchTask) {
        this.fetchTask = fetchTask;
    }

    @Override
    public void run() {
        for (int i = 0; i < fetchTask.listeners.size(); i++) {
            fetchTask.listeners.get(i).onReceiveMailContent(fetchTask.email, fetchTask.email.getType());
        }
    }

}
