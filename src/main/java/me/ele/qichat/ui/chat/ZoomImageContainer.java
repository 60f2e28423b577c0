/*
 * Full-screen frame that decodes the image file at path, scaled down by a power of two, and
 * centres it in a ZoomImageView the size of the screen. The context must be an Activity, since it
 * is cast to read the display size.
 */
package me.ele.qichat.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.FrameLayout;

class ZoomImageContainer extends FrameLayout {

	private ZoomImageView imageView;
	private int screenWidth;
	private int screenHeight;

	public ZoomImageContainer(Context context, String path) {
		super(context);
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		imageView = new ZoomImageView(context, screenWidth, screenHeight);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only fills in the bitmap's width and height and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles sample while halving once more still covers the screen on both axes. Example:
		// 4320x7680 on a 1080x1920 screen gives 2 and then 4, and stops at 8 because 540 < 1080.
		while (opts.outWidth / (sample * 2) >= screenWidth
				&& opts.outHeight / (sample * 2) >= screenHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		imageView.setImageBitmap(BitmapFactory.decodeFile(path, opts));
		// The view gets the screen's size, whatever the bitmap's shape.
		LayoutParams lp = new LayoutParams(screenWidth, screenHeight);
		lp.gravity = Gravity.CENTER;
		imageView.setLayoutParams(lp);
		addView(imageView);

	}

}
