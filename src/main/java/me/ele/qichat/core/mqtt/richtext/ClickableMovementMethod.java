/*
 * Turns touches on a TextView into clicks on ClickableSpans, firing a span only when the finger
 * lifts within 500 ms of pressing on a span. ACTION_DOWN over a span records the time and selects
 * that span's text. ACTION_UP over a span checks the elapsed time against that record. Touches
 * that miss every span clear the selection, and those touches plus all other actions go on to
 * Touch for scrolling.
 */
package me.ele.qichat.core.mqtt.richtext;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableMovementMethod extends LinkMovementMethod {

    private static ClickableMovementMethod instance;

    /**
     * Shared by every TextView that uses the single instance returned by getInstance.
     */
    private long lastClickTime;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates by removing padding and adding the
            // current scroll. This lets the character offset under the finger be found even in a
            // scrolled view.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {

                if (action == MotionEvent.ACTION_UP) {
                    // Example: a down at time 1000 followed by an up at 1400 clicks the span. An
                    // up at 1600 only consumes the event.
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        links[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    lastClickTime = System.currentTimeMillis();
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                }

                // Consuming the event keeps Touch from also scrolling while a span is pressed.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }

        }

        return Touch.onTouchEvent(widget, buffer, event);

    }
}
