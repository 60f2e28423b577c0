/*
 * A ScrollView that leaves drags belonging to a shared WebView to that view. With more than one
 * pointer it never intercepts. For single-pointer moves it compares the step since the last event.
 * It leaves the gesture to the child when the move is mostly horizontal or the web view is
 * scrolled.
 */
package me.ele.qichat.ui.mail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ScrollView;

public class EmailScrollView extends ScrollView {

    WebView shareMoveView;
    float lastX;
    float lastY;
    float deltaX;
    float deltaY;

    public EmailScrollView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() <= 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Starting point for the first move step; each later move measures from the
                    // previous event.
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (shareMoveView != null) {
                        deltaX = Math.abs(ev.getX() - lastX);
                        deltaY = Math.abs(ev.getY() - lastY);
                        lastX = ev.getX();
                        lastY = ev.getY();
                        // Let the web view handle horizontal moves and moves while it is scrolled
                        if ((deltaX > deltaY || shareMoveView.getScrollY() > 0)) {
                            // The scroll view still processes the event itself, even though it
                            // does not intercept it.
                            onTouchEvent(ev);
                            return false;
                        }
                    }
                default:
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }


    public void setShareMoveView(WebView moveView) {
        shareMoveView = moveView;
    }

}
