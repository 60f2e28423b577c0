/*
 * Progress bar drawn by hand as a line. It draws the reached segment, then the "N%" text, then the
 * unreached segment, all centered on the view's vertical middle. initAttributes overrides the
 * field defaults with StyleableIds attributes. onMeasure takes the full given width, computes the
 * height from the bar and text sizes, and stores progressWidth for onDraw. A single Paint is
 * shared, and its color and stroke width are set again for each piece. RoundProgressBarWidthNumber
 * extends it and reuses these fields.
 */
package me.ele.qichat.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import me.ele.qichat.StyleableIds;

public class HorizontalProgressBarWithNumber extends ProgressBar {

    protected static final int DEFAULT_TEXT_SIZE = 10;//sp
    protected static final int DEFAULT_TEXT_COLOR = 0xFFFC00D1;
    protected static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFd3d6da;
    protected static final int DEFAULT_HEIGHT_REACHED_PROGRESS_BAR = 1;//dp
    protected static final int DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR = 1;
    protected static final int DEFAULT_SIZE_TEXT_OFFSET = 10;

    protected int textColor = DEFAULT_TEXT_COLOR;
    /**
     * Field initializers run after the ProgressBar constructor, so getResources is already usable
     * for the dp and sp conversions.
     */
    protected int textSize = spToPx(DEFAULT_TEXT_SIZE);
    protected int textOffset = dpToPx(DEFAULT_SIZE_TEXT_OFFSET);

    protected int reachedBarHeight = dpToPx(DEFAULT_HEIGHT_REACHED_PROGRESS_BAR);
    /**
     * the progress area bar color
     */
    protected int reachedBarColor = DEFAULT_TEXT_COLOR;

    /**
     * the unreached area bar height
     */
    protected int unreachedBarHeight = dpToPx(DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR);
    /**
     * the unreached area bar color
     */
    protected int unreachedBarColor = DEFAULT_COLOR_UNREACHED_COLOR;

    protected Paint paint = new Paint();
    /**
     * Set in onMeasure and 0 until then.
     */
    protected int progressWidth;//进度条的长度不包括padding

    protected boolean textVisible = true;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableIds.HorizontalProgressBarWithNumber);
        // The numeric indices address entries of StyleableIds.HorizontalProgressBarWithNumber in
        // array order.
        textColor = attributes.getColor(StyleableIds.HorizontalProgressBarWithNumber_progress_text_color, DEFAULT_TEXT_COLOR);
        // Each default is the field's value already converted to pixels, so a missing attribute
        // keeps the dp or sp default.
        textSize = (int) attributes.getDimension(StyleableIds.HorizontalProgressBarWithNumber_progress_text_size, textSize);

        // When no reached color is given, the reached color follows the text color just read, not
        // the constant default.
        reachedBarColor = attributes.getColor(StyleableIds.HorizontalProgressBarWithNumber_progress_reached_color, textColor);
        unreachedBarColor = attributes.getColor(StyleableIds.HorizontalProgressBarWithNumber_progress_unreached_color, DEFAULT_COLOR_UNREACHED_COLOR);

        reachedBarHeight = (int) attributes.getDimension(StyleableIds.HorizontalProgressBarWithNumber_progress_reached_bar_height, reachedBarHeight);
        unreachedBarHeight = (int) attributes.getDimension(StyleableIds.HorizontalProgressBarWithNumber_progress_unreached_bar_height, unreachedBarHeight);

        textOffset = (int) attributes.getDimension(StyleableIds.HorizontalProgressBarWithNumber_progress_text_offset, textOffset);

        // Any non-zero value hides the text; 0 or a missing attribute keeps it visible.
        int textVisibility = attributes.getInt(StyleableIds.HorizontalProgressBarWithNumber_progress_text_visibility, 0);
        if (textVisibility != 0) {
            this.textVisible = false;
        }
        attributes.recycle();
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // When the mode is not EXACTLY, the content height is the tallest of the two bars and the
        // text, plus vertical padding. For example, bars 3 px, text 30 px and padding 10 give 40,
        // which AT_MOST caps at the given size.
        if (mode != MeasureSpec.EXACTLY) {
            // Ascent is negative and descent positive, so this is the full line height of the
            // text.
            float textHeight = paint.descent() - paint.ascent();

            float padding = getPaddingTop() + getPaddingBottom();
            float contentHeight = Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight)) + padding;
            int result = (int) (contentHeight);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
            return result;
        }
        return size;
    }

    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The origin is moved to the left padding and the vertical middle, so y = 0 is the bar's
        // center line.
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        boolean noNeedBg = false;
        // With a max of 0 the ratio is NaN, which the int cast below turns into 0.
        float ratio = getProgress() * 1.0f / getMax();
        float progressPosX = (int) (progressWidth * ratio);
        String text = getProgress() + "%";

        float textWidth = paint.measureText(text);
        // This half sum is negative, so drawing at -textHeight puts the text's middle on y = 0.
        float textHeight = (paint.descent() + paint.ascent()) / 2;

        // For example, width 300, text 40 and 90%: position 270 plus 40 overflows, so the text is
        // pinned at 260 and no unreached line is drawn.
        if (progressPosX + textWidth > progressWidth) {
            progressPosX = progressWidth - textWidth;
            noNeedBg = true;
        }

        float endX = progressPosX - textOffset / 2;
        if (endX > 0) {
            paint.setColor(reachedBarColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, endX, 0, paint);
        }
        if (textVisible) {
            paint.setColor(textColor);
            canvas.drawText(text, progressPosX, -textHeight, paint);
        }
        if (!noNeedBg) {
            // The unreached line starts half an offset after the text and runs to progressWidth.
            float start = progressPosX + textWidth + textOffset / 2;
            paint.setColor(unreachedBarColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(start, 0, progressWidth, 0, paint);
        }
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, measureHeight(heightMeasureSpec));
        // getMeasuredWidth is valid only after setMeasuredDimension; padding is excluded so onDraw
        // works in content coordinates.
        progressWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }
}
