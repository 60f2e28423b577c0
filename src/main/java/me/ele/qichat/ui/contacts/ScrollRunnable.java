/*
 * Scrolls the selected-contacts strip to its end by setting a very large scrollX, which the scroll
 * view clamps to its furthest position.
 */
package me.ele.qichat.ui.contacts;

class ScrollRunnable implements Runnable {

    final ContactsActivity activity;

    ScrollRunnable(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.selectedScrollView.setScrollX(100000);
    }
}
