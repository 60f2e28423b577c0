/*
 * Snaps a swiped mail row fully open or fully closed when the finger lifts or the gesture is
 * cancelled. It then tells InboxFragment which scroll view is open, the action area's width and
 * the delete button's height. The row's ItemViewHolder comes from the scroll view's tag set in
 * getView.
 */
package me.ele.qichat.ui.mail.adapter;

import android.view.MotionEvent;
import android.view.View;

class RowTouchListener implements View.OnTouchListener {
    final MailListAdapter adapter;

    RowTouchListener(MailListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;

        // In edit mode every event is consumed, so rows never scroll. Outside edit mode, down and
        // move events return false so the scroll view follows the finger.
        if (this.adapter.fragment.editMode) {
            handled = this.adapter.fragment.editMode;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            ItemViewHolder holder = (ItemViewHolder) v.getTag();

            // A row whose actions are hidden is left to the scroll view's own handling.
            if (holder.actionLayout.getVisibility() == View.GONE) {
                return false;
            }

            int actionWidth = holder.actionLayout.getWidth();
            holder.deleteButton.getWidth();

            float scrollPos = holder.scrollView.getScrollX();

            // Snap the row open or closed depending on how far it was swiped
            if (holder.swiped) {
                // Both branches split at half the action width. With a 200-pixel action area, an
                // open row stays open above scrollX 100, and a closed row opens at 100 or more.
                if (scrollPos > holder.actionLayout.getWidth() - actionWidth / 2) {
                    holder.scrollView.smoothScrollTo(holder.actionLayout.getWidth(), 0);
                    // The delete button's screen position is written into the fragment's shared
                    // scrollOrigin array before the fragment is told which row is open.
                    holder.deleteButton.getLocationOnScreen(this.adapter.fragment.scrollOrigin);
                    this.adapter.fragment.setScrollView(holder.scrollView, actionWidth, holder.deleteButton.getHeight());
                } else {
                    holder.scrollView.smoothScrollTo(0, 0);
                    holder.swiped = false;
                    // Passing null tells the fragment that no row is open.
                    this.adapter.fragment.setScrollView(null, actionWidth, 0);
                }
            } else if (scrollPos < actionWidth / 2) {
                holder.scrollView.smoothScrollTo(0, 0);
                this.adapter.fragment.setScrollView(null, actionWidth, 0);
            } else {
                holder.scrollView.smoothScrollTo(holder.actionLayout.getWidth(), 0);
                holder.swiped = true;
                holder.actionLayout.getLocationOnScreen(this.adapter.fragment.scrollOrigin);
                this.adapter.fragment.setScrollView(holder.scrollView, actionWidth, holder.deleteButton.getHeight());
            }
            // Consuming every up or cancel outside edit mode stops the scroll view's own handling
            // of it, so no fling follows the snap.
            handled = true;
        }

        return handled;
    }
}
