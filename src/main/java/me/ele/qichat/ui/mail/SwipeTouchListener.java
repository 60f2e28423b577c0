/*
 * Settles a swiped email row when the finger lifts or the gesture is cancelled. The row snaps
 * either open, showing its action buttons, or closed, depending on how far it was scrolled
 * compared with half the action area width. Each outcome passes to the activity's rememberScroll
 * the open scroll view, or null when the row closed. All other touch events pass through.
 */
package me.ele.qichat.ui.mail;

import android.view.MotionEvent;
import android.view.View;

class SwipeTouchListener implements View.OnTouchListener {

  final EmailListAdapter adapter;

  SwipeTouchListener(EmailListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP
        || event.getAction() == MotionEvent.ACTION_CANCEL) {
      EmailViewHolder tag = (EmailViewHolder) v.getTag();
      if (tag.actionContainer.getVisibility() == View.GONE) {
        // Returning false when the actions are hidden leaves the touch to the scroll view.
        return false;
      }
      int actionWidth = tag.actionContainer.getWidth();
      int buttonWidth = tag.deleteButton.getWidth();
      float distance = tag.scrollView.getScrollX();
      if (tag.swiped) {
        // For a row that is already open, the threshold is half the action width; with a 200 px
        // action area, for example, a scroll of 120 keeps it open and 80 closes it.
        if (distance > tag.actionContainer.getWidth() - actionWidth / 2) {
          tag.scrollView.smoothScrollTo(tag.actionContainer.getWidth(), 0);
          tag.deleteButton.getLocationOnScreen(adapter.activity.scrollStartArr);
          adapter.activity.rememberScroll(tag.scrollView, actionWidth,
              tag.deleteButton.getHeight());
        } else {
          tag.scrollView.smoothScrollTo(0, 0);
          tag.swiped = false;
          adapter.activity.rememberScroll(null, actionWidth, 0);
        }
      } else {
        // A closed row opens only when dragged at least half the action width, for example 100 of
        // 200 px.
        if (distance < actionWidth / 2) {
          tag.scrollView.smoothScrollTo(0, 0);
          adapter.activity.rememberScroll(null, actionWidth, 0);
        } else {
          tag.scrollView.smoothScrollTo(tag.actionContainer.getWidth(), 0);
          tag.swiped = true;
          tag.actionContainer.getLocationOnScreen(adapter.activity.scrollStartArr);
          adapter.activity.rememberScroll(tag.scrollView, actionWidth,
              tag.deleteButton.getHeight());
        }
      }
      // Returning true consumes the event, so the scroll view does not also process it.
      return true;
    }
    return false;
  }
}
