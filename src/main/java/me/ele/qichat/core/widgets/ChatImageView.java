/*
 * Image view whose measured size is one of three shared shapes, landscape, portrait or square,
 * derived once from the screen and picked from the aspect ratio of the image. The bitmap and
 * drawable setters choose the shape from the image's own dimensions; setImageURI cannot.
 * setImageSize and the static getImageSize let callers choose a shape from known dimensions before
 * the image loads. onMeasure ignores the parent's constraints and reports the chosen size.
 */
package me.ele.qichat.core.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.support.util.ScreenUtils;

import me.ele.qichat.app.App;

/**
 * <b>not allow set layout_height|layout_width</b>
 * set height or used display as result
 *
 */
public class ChatImageView extends ImageView {
	private int resourceId = 0;
	private static ImageSize portraitSize,landscapeSize, squareSize;

	private ImageSize currentSize = null;

	static {
		initSizes();
	}

	public ChatImageView(Context context) {
		super(context, null);

		if(squareSize == null){
			initSizes();
		}
		currentSize = squareSize;
	}

	public ChatImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		if(squareSize == null){
			initSizes();
		}
		currentSize = squareSize;
	}

	private static void initSizes(){
		int h = ScreenUtils.getScreenHeight(App.context);
		int w = ScreenUtils.getScreenWidth(App.context);

		// Bases every shape on a third of the shorter screen side; for a 1080x1920 screen, side is
		// 360, giving portrait 288x360, landscape 360x216 and square 360x360.
		int side = w < h ? w / 3 : h / 3;

		portraitSize = new ImageSize(side*4/5,side);
		landscapeSize = new ImageSize(side,side*3/5);
		squareSize = new ImageSize(side,side);
	}

	private void updateSize(float w, float h) {
		// A zero height leaves the current shape unchanged; a ratio above 1 means wider than tall.
		if(h != 0){
			float rate = w / h;
			if(rate > 1){//横图
				currentSize = landscapeSize;
			}else if(rate < 1){//竖图
				currentSize = portraitSize;
			}else{//方图
				currentSize = squareSize;
			}
		}
	}

	public static ImageSize getImageSize(ImageSize originSize){
		if(null == portraitSize || null == landscapeSize || null == squareSize){
			initSizes();
		}
		if(originSize.mWidth > originSize.mHeight){
			return landscapeSize;
		} else if (originSize.mWidth < originSize.mHeight) {
			return portraitSize;
		} else {
			return squareSize;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(null == currentSize){
			currentSize = squareSize;
		}

		// Uses the fixed shape regardless of the measure specs, so layout_width and layout_height
		// do not change the measured size.
		if(currentSize != null){
			setMeasuredDimension(currentSize.mWidth, currentSize.mHeight);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		resourceId = 0;
		if (null != bm) {
			updateSize(bm.getWidth(),bm.getHeight());
		}
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		resourceId = 0;
		if (null != drawable) {
			updateSize(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		}
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		resourceId = resId;
		super.setImageResource(resId);
	}

	public void setImageSize(ImageSize size){
		if(null != size){
			updateSize(size.mWidth,size.mHeight);
		}

		// Requires layout params to exist already, so the view must have been added to a parent or
		// given params first.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = currentSize.mWidth;
		params.height = currentSize.mHeight;
		setLayoutParams(params);
	}

	/**
	 * can not get bitmap size if used this method
	 */
	@Override
	public void setImageURI(Uri uri) {
		resourceId = 0;
		super.setImageURI(uri);
	}

}
