/*
 * Radio button that paints a badge over itself. When a positive count is set, the badge is a
 * numbered circle; otherwise, a small red dot is drawn when the hint flag is on. Sizes and colors
 * come from styled attributes with pixel defaults. Both update methods store the value and request
 * a redraw, and onDraw paints the badge on top of the normal button.
 */
package me.ele.qichat.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import me.ele.qichat.StyleableIds;

public class NumberRadioButton extends RadioButton {
    // 默认小圓点半徑
    private int cornerRadius = 20;
    // 默认小圓點內文字大小
    private float textSize = 26;
    // 默认小圓點顏色
    private int badgeColor = 0xFFFF0000;
    // 默认小圓點數字文字顏色
    private int textColor = 0xFFFFFFFF;
    // 默认小圓點顯示數字
    private int cornerNumber = 0;
    // 默认小圓點距離RadioButton頂部距離
    private int badgeMarginTop = 10;

    private boolean workHint;

    public NumberRadioButton(Context context) {
        this(context, null);
    }

    public NumberRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, StyleableIds.RbtCorner);
        // Reads the attributes by position, so StyleableIds.RbtCorner must list radius, text size,
        // text color, badge color and top margin in that order.
        cornerRadius = (int) typedArray.getDimension(0, cornerRadius);
        textSize = typedArray.getDimension(1, textSize);
        textColor = typedArray.getInt(2, textColor);
        badgeColor = typedArray.getInt(3, badgeColor);
        badgeMarginTop = (int) typedArray.getDimension(4, badgeMarginTop);
        typedArray.recycle();

        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A count takes priority over the hint dot; zero or a negative count shows no number and
        // falls back to the dot if the hint is on.
        if (cornerNumber > 0) { // 當有需要填入小圓點數字時
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            int drawX = getMeasuredWidth() / 2;
            int drawY = 0 + getMeasuredHeight();
            // 開始位置
            int circleX = drawX + cornerRadius;
            int circleY = badgeMarginTop + cornerRadius;
            paint.setColor(badgeColor);
            canvas.drawCircle(circleX, circleY, cornerRadius, paint);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            String text = "";
            // Counts above 99 show an ellipsis instead of digits.
            if (cornerNumber > 99) {
                text = "...";
            } else {
                text = "" + cornerNumber;
            }
            // 設置繪製文字的起始位子
            int txtWidth = (int) paint.measureText(text);
            int txtHeight = (int) paint.measureText("0");
            // Centers the text horizontally on the circle's center.
            int txtX = circleX - txtWidth / 2;
            int txtY = circleY + txtHeight / 2 + 1;
            canvas.drawText(text, txtX, txtY, paint);
        } else if (this.workHint) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // This dot scales with the width: for width 200 it has radius 10 and sits at x 140, at
            // the same height as the count badge's center.
            int cornerRadius = getMeasuredWidth() / 20;
            int circleX = getMeasuredWidth() / 2 + getMeasuredWidth() / 5;
            int circleY = this.cornerRadius + badgeMarginTop;
            paint.setColor(this.badgeColor);
            paint.setColor(0xFFFF0000);
            canvas.drawCircle(circleX, circleY, cornerRadius, paint);
        }
    }

    /**
     * 更新角標數字並重繪
     * @param cornerNumber 角標數字，大於99時顯示"..."
     */
    public void updateCornerNumber(int cornerNumber) {
        this.cornerNumber = cornerNumber;
        // postInvalidate lets the count be updated from a non-UI thread.
        postInvalidate();
    }

    /**
     * 是否顯示小红点
     */
    public void updateWorkHint(boolean hint) {
        this.workHint = hint;
        // Has no visible effect while a positive count is set, since the count badge is drawn
        // instead.
        postInvalidate();
    }
}
