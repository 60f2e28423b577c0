package me.ele.qichat.core.widgets;

/**
 * A width and height in pixels, as used for ChatImageView's size buckets.
 */
public class ImageSize {
	public final int mWidth;
	public final int mHeight;

	public ImageSize(int width, int height) {
		this.mWidth = width;
		this.mHeight = height;
	}
}
