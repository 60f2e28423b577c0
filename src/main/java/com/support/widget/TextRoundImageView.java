/*
 * Image view subclass that can draw a text label over a rounded rectangle instead of its image.
 * setTextBitmap stores the text and switches to text mode, and each setImage override switches
 * back to the superclass drawing. The XML constructor reads colors, stroke and text size from
 * CirclePageIndicator styleable attributes. The one-argument constructor keeps the field defaults.
 */
package com.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import com.support.StyleableAttributes;

public class TextRoundImageView extends CircularImageView
{

    private String text = "";
    private int viewWidth;
    private int viewHeight;
    private int textColor = Color.BLUE;
    private int backgroundColor = Color.BLUE;
    private int strokeColor = Color.BLUE;
    private float strokeWidth = 0f;
    private float textSize = 16f;
    /**
     * When true, the shape is only outlined; otherwise it is filled and outlined.
     */
    private boolean isStroke = true;
    /**
     * Selects the onDraw branch: text label when true, superclass drawing when false.
     */
    private boolean showText = false;

    public TextRoundImageView(final Context context)
    {
        super(context);
    }

    public TextRoundImageView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(final Context context, final AttributeSet attrs)
    {
        final TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableAttributes.CirclePageIndicator);

        // Each read falls back to the current field value, so any unset attribute keeps its
        // default.
        strokeColor = array.getColor(StyleableAttributes.CirclePageIndicator_strokeColor, strokeColor);
        strokeWidth = array.getDimension(StyleableAttributes.CirclePageIndicator_cStrokeWidth, strokeWidth);
        backgroundColor = array.getColor(StyleableAttributes.CirclePageIndicator_cBackground, backgroundColor);
        textColor = array.getColor(StyleableAttributes.CirclePageIndicator_cTextColor, textColor);
        isStroke = array.getBoolean(StyleableAttributes.CirclePageIndicator_cIsStroke, isStroke);
        textSize = array.getDimension(StyleableAttributes.CirclePageIndicator_cTextSize, textSize);

        // Returns the TypedArray to the framework; it must not be read afterwards.
        array.recycle();
    }

    @Override
    public void onDraw(final Canvas canvas)
    {
        // Sizes are read on every draw, so the shape follows layout changes.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if(showText){
            int cY = viewHeight>>1;//绘制圆心
            int cX =viewWidth>>1;//绘制圆心
            // Half the smaller side: a 120x80 view gives centre (60,40) and radius 40.
            int radius = Math.min(cX, cY);//半径
            Paint txtPaint = new Paint();
            txtPaint.setAntiAlias(true);
            txtPaint.setColor(backgroundColor);//画笔颜色
            txtPaint.setStyle(isStroke?Paint.Style.STROKE:Paint.Style.FILL_AND_STROKE);//描边或填充
            if (strokeWidth >0) {
                txtPaint.setStrokeWidth(strokeWidth);//设置线宽
                // Pulls the shape inward so the stroke stays inside the view; a 4px stroke turns
                // radius 40 into 36.
                radius-=strokeWidth;
            }

            RectF rect = new RectF(cX - radius, cY - radius, cX + radius,cY + radius);//圆角矩形区域
            // The corner radius is cX/5, so cX 60 gives 12 and the result is a rounded square, not
            // a circle.
            canvas.drawRoundRect(rect,cX/5f,cX/5f,txtPaint);
            txtPaint.setColor(textColor);
            txtPaint.setTextSize(textSize);
            txtPaint.setStyle(Paint.Style.FILL);
            // Resets to plain fill with no stroke, so the text does not inherit the shape's
            // outline.
            txtPaint.setStrokeWidth(0);

            Paint.FontMetricsInt fontMetrics = txtPaint.getFontMetricsInt();
            Rect bounds = new Rect(0,0,viewWidth,viewHeight);
            // Vertically centres the font box in the view: with top -15, bottom 4 and height 80,
            // (80-4-15)/2 = 30 and 30+15 gives a baseline of 45.
            int baseline = bounds.top + (bounds.bottom - bounds.top - fontMetrics.bottom
                    + fontMetrics.top) / 2 - fontMetrics.top;
            // 下面这行是实现水平居中，drawText对应传入tr.centerX()
            txtPaint.setTextAlign(Paint.Align.CENTER);

            canvas.drawText(text, bounds.centerX(), baseline, txtPaint);
        }else{
            super.onDraw(canvas);
        }
    }

    public void setHeadBackgroundColor(int color){
        // Takes a color resource id, not a color value, and resolves it before redrawing.
        backgroundColor=getResources().getColor(color);
        invalidate();
    }

    @Override
    public void setImageBitmap(final Bitmap bm)
    {
        // Setting any image leaves text mode, so the next draw shows the image.
        showText=false;
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(final Drawable drawable)
    {
        showText=false;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(final int resId)
    {
        showText=false;
        super.setImageResource(resId);
    }

    public void setTextBitmap(String text){
        this.text = text;
        // Enables text mode; the invalidate below triggers a redraw with the current colors and
        // size.
        showText=true;

        invalidate();
    }
}
