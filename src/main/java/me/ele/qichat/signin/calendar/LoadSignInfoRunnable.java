/*
 * Starts the fragment's sign-in load when run, as posted with a delay from onCreateView.
 */
package me.ele.qichat.signin.calendar;

class LoadSignInfoRunnable implements Runnable {

    final CalendarFragment fragment;

    LoadSignInfoRunnable(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void run() {
        fragment.loadSignInfo();
    }
}
