/*
 * Runnable posted first by MailFetchTask.run; on the handler's thread it hands the parsed email
 * and its type to each listener's onReceiveMailInfo.
 */
package me.ele.qichat.core.mail;

class MailInfoNotifier implements Runnable {

    final MailFetchTask fetchTask;

    MailInfoNotifier(MailFetchTask fetchTask) {
        this.fetchTask = fetchTask;
    }

    @Override
    public void run() {
        for (int i = 0; i < fetchTask.listeners.size(); i++) {
            fetchTask.listeners.get(i).onReceiveMailInfo(fetchTask.email, fetchTask.email.getType());
        }
    }
}
