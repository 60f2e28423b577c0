package me.ele.qichat.signin.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.support.util.Logger;

/**
 * A ListView that leaves mostly horizontal drags to its children.
 */
public class MyListView extends ListView {
  public MyListView(Context context) {
    super(context);
  }

  public MyListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private float absDeltaX = 0;
  private float absDeltaY = 0;
  private float startX = 0f, startY = 0f, endX = 0f, endY = 0f;

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_MOVE:
        endX = ev.getX();
        endY = ev.getY();

        Logger.v("ly","xEnd =  " +endX +"  yEnd= "+endY);
        break;
      case MotionEvent.ACTION_DOWN:
        startX = ev.getX();
        startY = ev.getY();
        endX = startX;
        endY = startY;

        Logger.v("ly","xStart =  " +startX +"  yStart= "+startY);

        break;
    }

    // The deltas use the last DOWN point and the latest MOVE point. Example: a start of (10,10)
    // and a move to (60,20) give 50 against 10, so the gesture is not intercepted. On the DOWN
    // itself, the end point is reset to the start point.
    absDeltaX = Math.abs(endX - startX);
    absDeltaY = Math.abs(endY - startY);

    // Mostly horizontal gestures are not intercepted by the list.
    if (absDeltaX > absDeltaY) {
      return false;
    }
    // Equal deltas, including no movement, fall back to the default interception.
    return super.onInterceptTouchEvent(ev);
  }
}
