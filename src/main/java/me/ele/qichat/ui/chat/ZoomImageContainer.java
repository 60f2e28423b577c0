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

	/**
	 * context must be an Activity. decodeFile returns null for an unreadable file, which leaves
	 * the view blank.
	 */
	public ZoomImageContainer(Context context, String path) {
		super(context);
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		imageView = new ZoomImageView(context, screenWidth, screenHeight);
		imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		// The view starts at full screen size, which matches the bounds ZoomImageView clamps to.
		LayoutParams lp = new LayoutParams(screenWidth, screenHeight);
		lp.gravity = Gravity.CENTER;
		imageView.setLayoutParams(lp);
		addView(imageView);

	}

}
