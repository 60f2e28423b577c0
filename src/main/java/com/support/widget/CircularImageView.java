/*
 * Draws the view's drawable as a centred circle, scaled so the bitmap's shorter side fills the
 * circle's diameter, with an optional solid ring around it. onDraw turns the drawable into a
 * bitmap through toBitmap and builds a shader whose matrix scales and centres that bitmap. It
 * paints the border disc first and the image disc over it, so the ring is the strip between the
 * two radii. The border flag, width and colour come from XML attributes in the two-argument
 * constructor; the one-argument constructor leaves the border off.
 */
package com.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.support.StyleableAttributes;

/**
 * An ImageView that shows its image cropped to a centred circle, with an optional border ring
 * (civ_border, civ_borderColor, civ_borderWidth).
 */
public class CircularImageView extends ImageView {

    /**
     * Set only from attributes; while false, borderWidth is ignored and the image fills the whole
     * circle.
     */
    private boolean hasBorder;
    private int borderWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw and reset before each use, so no allocation is needed for it.
     */
    private final Matrix matrix = new Matrix();

    public CircularImageView(Context context) {
        super(context);
        borderPaint.setColor(Color.WHITE);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.CircularImageView);
        hasBorder = a.getBoolean(StyleableAttributes.CircularImageView_civ_border, false);
        // The default is 2dp converted to pixels and truncated, e.g. density 1.5 gives 3px.
        borderWidth = a.getDimensionPixelSize(StyleableAttributes.CircularImageView_civ_borderWidth,
                (int) (2 * context.getResources().getDisplayMetrics().density));
        borderPaint.setColor(a.getColor(StyleableAttributes.CircularImageView_civ_borderColor, Color.WHITE));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn before layout has given the view a size, or while it has no drawable.
        if (bitmap == null || width == 0 || height == 0) {
            return;
        }
        int border = hasBorder ? borderWidth : 0;
        float cx = width / 2f;
        float cy = height / 2f;
        // The circle fits the shorter side: a 200x100 view gives an outer radius of 50.
        float outer = Math.min(width, height) / 2f;
        float radius = outer - border;
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Centre-crop: the bitmap's shorter side matches the inner diameter, e.g. radius 47 and a
        // 400x300 bitmap give 94/300 ≈ 0.313, and the circle clips the overflowing longer side.
        float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.reset();
        matrix.setScale(scale, scale);
        // postTranslate applies after the scale, so the scaled bitmap's centre lands on (cx, cy).
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        if (border > 0) {
            // A full disc at the outer radius; the image disc drawn next covers all of it but a
            // ring border pixels wide.
            canvas.drawCircle(cx, cy, outer, borderPaint);
        }
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so each side is clamped to at least one
        // pixel before rasterising into a new bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
