package com.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A vertical index bar of the letters A-Z and #. Touching it shows the letter under the finger in a
 * popup in the middle of the screen and reports it to the OnTextItemClickListener; the popup goes
 * away shortly after the finger lifts (DismissRunnable).
 */
public class BladeView extends View {

    private static final String[] INDEXES = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    PopupWindow popup;
    private TextView popupText;
    private OnTextItemClickListener listener;
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler();
    private final Runnable dismissRunnable = new DismissRunnable(this);

    public BladeView(Context context) {
        super(context);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        float singleHeight = height / (float) INDEXES.length;
        paint.setTextSize(Math.min(singleHeight * 0.8f, getResources().getDisplayMetrics().scaledDensity * 12));
        for (int i = 0; i < INDEXES.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(INDEXES[i]) / 2f;
            float y = singleHeight * i + singleHeight;
            canvas.drawText(INDEXES[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int index = (int) (event.getY() / getHeight() * INDEXES.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != choose && index >= 0 && index < INDEXES.length) {
                    choose = index;
                    performItemClicked(index);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                dismissPopup();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void showPopup(int item) {
        if (popup == null) {
            handler.removeCallbacks(dismissRunnable);
            popupText = new TextView(getContext());
            popupText.setBackgroundColor(Color.GRAY);
            popupText.setTextColor(Color.WHITE);
            popupText.setTextSize(50);
            popupText.setGravity(Gravity.CENTER);
            int size = (int) (80 * getResources().getDisplayMetrics().density);
            popup = new PopupWindow(popupText, size, size);
        }
        popupText.setText(INDEXES[item]);
        if (popup.isShowing()) {
            popup.update();
        } else if (getWindowToken() != null) {
            popup.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    private void dismissPopup() {
        handler.postDelayed(dismissRunnable, 800);
    }

    public void setOnItemClickListener(OnTextItemClickListener listener) {
        this.listener = listener;
    }

    private void performItemClicked(int item) {
        if (listener != null) {
            listener.onItemClick(INDEXES[item]);
            showPopup(item);
        }
    }
}
