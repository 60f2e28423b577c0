/*
 * Draws a rounded-rectangle progress bar with a press overlay, a clipped fill showing the
 * progress, an outline and optional centred text. The constructor reads progress, colour, corner
 * radius and text from XML attributes and builds four paints that the setters later recolour.
 * Geometry is computed lazily on the first onDraw, and setProgress only converts progress into a
 * clip width once that geometry exists. Touch handling only tints the overlay while a click
 * listener is set, so the press effect depends on setOnClickListener having been called.
 */
package com.support.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.support.StyleableAttributes;
import com.support.util.CommonUtils;

/**
 * 带圆角边框和文字的进度条
 */
public class ColorProgressBar extends View{
	/**最大宽*/
	private int viewWidth;
	/**最大高*/
	private int viewHeight;
	/**所占空间大小*/
	private RectF rect;
	/**边框颜色*/
	private int progressColor = 0xCC4FC3FF;
	/**进度条颜色*/
	private int trackColor = 0xFF4FC3FF;
	/**显示进度*/
	private int progress = -1;
	/**裁剪宽度（公式是：width*progress/100）*/
	private int clipWidth;
	/**圆角半径*/
	private float cornerRadius = 10;
	/**
	 * Drawn only when it holds non-whitespace characters; set from XML or setText.
	 */
	private String text;
	/**边框宽度的一半*/
	int inset;
	/**圆角矩形的边框*/
	Paint strokePaint;
	/**圆角矩形的填充*/
	Paint fillPaint;
	private Context context;
	Paint textPaint;
	
	/**
	 * Fully transparent (colour 0) until a press, so the background pass draws nothing by default.
	 */
	Paint overlayPaint;
	View.OnClickListener clickListener;//有点击监听时才显示按下效果

	/**
	 * Width in pixels of the outline; half of it, as inset, shrinks rect so the stroke is not
	 * clipped at the view edges.
	 */
	int strokeWidth;

	public ColorProgressBar(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		// The typed array must be recycled before leaving the constructor, which happens a few
		// lines below.
		TypedArray a = context.obtainStyledAttributes(attrs,StyleableAttributes.ColorProgressBar);
		progress = a.getInt(StyleableAttributes.ColorProgressBar_progress, progress);
		progressColor = a.getInt(StyleableAttributes.ColorProgressBar_color, progressColor);
		cornerRadius = a.getFloat(StyleableAttributes.ColorProgressBar_round, cornerRadius);
		text = a.getString(StyleableAttributes.ColorProgressBar_text);
		a.recycle();
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		fillPaint = new Paint();
		strokePaint.setColor(progressColor);
		// The fill starts with the same colour as the outline; only setColor gives it a different
		// alpha.
		fillPaint.setColor(progressColor);
		strokeWidth = CommonUtils.dip2px(context, 0.9f);// 边框大小
		inset = strokeWidth / 2;
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setAntiAlias(true);
		fillPaint.setAntiAlias(true);
		
		textPaint = new Paint();
		textPaint.setTextSize(CommonUtils.sp2px(context, 12));
		textPaint.setColor(0xFF888888);
		textPaint.setAntiAlias(true);
		
		overlayPaint = new Paint();
		overlayPaint.setColor(0);
		overlayPaint.setAntiAlias(true);
	}

	/**
	 * 文字的高度
	 * @param p
	 * @return
	 */
	private float measureTextHeight(Paint p){
		Paint.FontMetrics fm = p.getFontMetrics();  
		return fm.descent - fm.ascent;  
	}
	
	public int getProgress(){
		return progress;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas){
		// Geometry is fixed on the first draw, when getWidth and getHeight are known; a progress
		// of -1 leaves clipWidth at 0, so no fill is shown. Example: width 200, progress 45 gives
		// clipWidth 90.
		if(rect == null){
			viewHeight = getHeight();
			viewWidth = getWidth();
			rect = new RectF(inset, inset, viewWidth - inset, viewHeight - inset);
			if (progress != -1) {
				clipWidth = viewWidth * progress / 100;
			}
		}
		
		// 背景
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, overlayPaint);// 画圆角矩形，第二个参数是x半径，第三个参数是y半径
		
		// 进度
		canvas.save();
		// Clipping to clipWidth reveals only the left part of the filled rounded rectangle, so its
		// rounded corners are kept at the left edge.
		canvas.clipRect(0, 0, clipWidth, viewHeight - inset);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);// 画圆角矩形，第二个参数是x半径，第三个参数是y半径
		canvas.restore();
		
		// 描边
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);// 画圆角矩形，第二个参数是x半径，第三个参数是y半径
		
		// 文字
		if(text != null && text.trim().length() != 0)
		canvas.drawText(text, viewWidth /2 - textPaint.measureText(text) / 2, viewHeight / 2 + measureTextHeight(textPaint) / 3 , textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// The overlay is tinted only when a listener is set and the view is enabled; ACTION_MOVE
		// clears it once the finger leaves the view bounds.
		if (clickListener != null && isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				overlayPaint.setColor(0xFFDDDDDD);
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				overlayPaint.setColor(0);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight()) {
					overlayPaint.setColor(0);
					invalidate();
				}
				break;
			default:
				break;
			}
		}
		
		// The event is always passed on, so the framework still delivers the click to the
		// listener.
		return super.onTouchEvent(event);
	}
	
	/**
	 * 改变颜色（忽略传入颜色的透明度，即 0xFF0000FF = 0x0000FF）
	 * @param color
	 */
	public void setColor(int color){
		// The alpha is masked off first. Example: 0x804CAF50 gives an outline of 0xFF4CAF50 and a
		// fill of 0xAA4CAF50.
		trackColor = color & 0x00FFFFFF;
		progressColor = trackColor | 0xFF000000;
		trackColor = trackColor | 0xAA000000;//半透明
		if (strokePaint != null) {
			strokePaint.setColor(progressColor);
			fillPaint.setColor(trackColor);
		}
		invalidate();
	}
	
	/**
	 * With isAlpha true this matches setColor(int); with false both outline and fill get alpha
	 * 0xCC.
	 */
	public void setColor(int color, boolean isAlpha){
		if(isAlpha){
			trackColor = color & 0x00FFFFFF;
			progressColor = trackColor | 0xFF000000;
			trackColor = trackColor | 0xAA000000;//半透明
		} else {
			trackColor = color & 0x00FFFFFF;
			progressColor = trackColor | 0xCC000000;
			trackColor = trackColor | 0xCC000000;//半透明
		}
		if (strokePaint != null) {
			strokePaint.setColor(progressColor);
			fillPaint.setColor(trackColor);
		}
		invalidate();
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		super.setOnClickListener(listener);
		// Kept so onTouchEvent can tell whether the press tint should appear; clearing it also
		// removes any current tint.
		clickListener = listener;
		if (listener == null) {
			overlayPaint.setColor(0);
			invalidate();
		}
	}
	
	public void setProgress(int progress){
		this.progress = progress;
		// Before the first draw only the value is stored; onDraw derives clipWidth from it. The
		// multiply comes before the integer divide, so 333*50/100 gives 166 rather than 0.
		if(rect != null){
			clipWidth = viewWidth * this.progress / 100;
			invalidate();
		}
	}
	
	/**
	 * 有移动动画
	 * @param progress
	 */
	public void setProgressShowAnim(int progress){
		
		ObjectAnimator anim = new ObjectAnimator();
		// The animator steps the "progress" property through setProgress from the current value to
		// the target over 300 ms.
		anim = ObjectAnimator.ofInt(this, "progress", new int[]{this.progress, progress});
		anim.setDuration(300);
		anim.start();
		// The field is set to the target at once, so getProgress returns the final value while the
		// animation is still running.
		this.progress = progress;
	}
	
	public void setRound(float round){
		this.cornerRadius = round;
		invalidate();
	}
	
	/**
	 * 更新文本
	 * @param text
	 * @param color
	 * @param size -1 不变
	 */
	public void setText(String text, int color, int size){
		this.text = text;
		textPaint.setColor(color);
		// A size of zero or less keeps the current text size; a positive size is given in pixels,
		// while the colour is always applied.
		if(size > 0){
			textPaint.setTextSize(size);
		}
		invalidate();
	}
}
