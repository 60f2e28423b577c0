/*
 * Image view that is moved and resized by changing its own frame, not by a matrix. One finger
 * drags it. Two fingers more than 10px apart switch to pinch mode, where each move that changes
 * the distance by over 5px grows or shrinks the frame. On lift, the frame is pulled back inside
 * the screen and grown until both sides are at least 100px. A 500 ms slide then plays from the old
 * spot. touchMode links the events: 0 idle, 1 drag, 2 pinch.
 */
package me.ele.qichat.ui.chat;

import android.content.Context;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

class ZoomImageView extends ImageView {

	private int touchMode = 0;

	/**
	 * Last raw finger position and the finger's offset from the view's top-left, so a drag keeps
	 * the same image point under the finger.
	 */
	private int lastRawX;
	private int lastRawY;
	private int touchOffsetX;
	private int touchOffsetY;
	/**
	 * pinchStartDistance is reset to the current distance after each zoom step, so each step is
	 * measured from the last step, not from where the gesture began.
	 */
	private float pinchStartDistance;
	private float pinchDistance;
	/**
	 * Fraction of the current width and height added to or taken from each side per zoom step.
	 */
	private float scaleStep = 0.04f;
	private TranslateAnimation animation;
	private int screenWidth;
	private int screenHeight;

	public ZoomImageView(Context context, int screenWidth, int screenHeight) {
		super(context);
		setPadding(0, 0, 0, 0);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	// 计算两点间的距离
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 缩放 根据缩放比例计算坐标，逻辑是保持图片中央的点不变
	 * 
	 * @param scaleStep
	 *            缩放比例
	 * @param flag
	 *            放大为3 缩小为4
	 */
	private void scale(float scaleStep, int flag) {
		if (flag == 3) {
			setFrame(getLeft() - (int) (getWidth() * scaleStep), getTop()
					- (int) (getHeight() * scaleStep), getRight()
					+ (int) (getWidth() * scaleStep), getBottom()
					+ (int) (getHeight() * scaleStep));

		} else if (flag == 4) {
			setFrame(getLeft() + (int) (getWidth() * scaleStep), getTop()
					+ (int) (getHeight() * scaleStep), getRight()
					- (int) (getWidth() * scaleStep), getBottom()
					- (int) (getHeight() * scaleStep));
		}
	}

	private void layoutImage(int left, int top, int right, int bottom) {
		layout(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// 第一个手指按下
			touchMode = 1;
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			// Finger offset from the view's left and top, used to place the view under the finger
			// during a drag.
			touchOffsetX = lastRawX - getLeft();
			touchOffsetY = lastRawY - getTop();
			if (event.getPointerCount() == 2) {
				pinchStartDistance = spacing(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:// 多点触碰
			// Two fingers 10px apart or less do not start a pinch, so touchMode stays as it was.
			if (spacing(event) > 10f) {
				touchMode = 2;
				pinchStartDistance = spacing(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:// 移动
			if (touchMode == 1) {
				// Lays out at the previous raw position and only then stores the new one, so each
				// drag step places the view one event behind the finger.
				layoutImage(lastRawX - touchOffsetX, lastRawY - touchOffsetY,
						lastRawX + getWidth() - touchOffsetX, lastRawY
								- touchOffsetY + getHeight());
				lastRawX = (int) event.getRawX();
				lastRawY = (int) event.getRawY();
			} else if (touchMode == 2 && spacing(event) > 10f) {
				pinchDistance = spacing(event);
				float dis = pinchDistance - pinchStartDistance;
				// Zooms only past 5px of change and while the width is above 70px. Example: a
				// distance going from 200 to 210 gives dis 10 and one grow step.
				if (dis != 0 && Math.abs(dis) > 5.0f && getWidth() > 70) {
					if (dis > 0) {
						scale(scaleStep, 3);
					} else {
						scale(scaleStep, 4);
					}
					pinchStartDistance = pinchDistance;
				}
			}
			break;
		case MotionEvent.ACTION_UP:// 有手离开屏幕
			int offsetX = 0;
			int offsetY = 0;
			// No taller than the screen: a top above 0 is moved to 0, or a bottom at or past the
			// edge is moved up to it. offsetY keeps the old spot for the slide. Example: height
			// 800 with top -100 gives offsetY -100, and the view is laid out at 0..800.
			if (getHeight() <= screenHeight) {
				if (getTop() < 0) {
					offsetY = getTop();
					layoutImage(getLeft(), 0, getRight(), 0 + getHeight());
				} else if (getBottom() >= screenHeight) {
					offsetY = getHeight() - screenHeight + getTop();
					layoutImage(getLeft(), screenHeight - getHeight(),
							getRight(), screenHeight);
				}
			} else {
				// Taller than the screen: a gap above snaps the top to 0, a gap below snaps the
				// bottom to the screen edge, and otherwise nothing moves and offsetY is 0.
				offsetY = getTop();
				int offsetHeight = getHeight() - screenHeight + getTop();
				if (offsetY > 0) {
					layoutImage(getLeft(), 0, getRight(), 0 + getHeight());
				} else if (offsetHeight < 0) {
					layoutImage(getLeft(), screenHeight - getHeight(),
							getRight(), screenHeight);
					offsetY = offsetHeight;
				} else {
					offsetY = 0;
				}
			}
			// Same rules across: a narrower image is kept inside the screen, and a wider one has
			// any gap at the left or right edge closed.
			if (getWidth() <= screenWidth) {
				if (getLeft() < 0) {
					offsetX = getLeft();
					layoutImage(0, getTop(), 0 + getWidth(), getBottom());
				} else if (getRight() > screenWidth) {
					offsetX = getWidth() - screenWidth + getLeft();
					layoutImage(screenWidth - getWidth(), getTop(),
							screenWidth, getBottom());
				}
			} else {
				offsetX = getLeft();
				int offsetWidth = getWidth() - screenWidth + getLeft();
				if (offsetX > 0) {
					layoutImage(0, getTop(), 0 + getWidth(), getBottom());
				} else if (offsetWidth < 0) {
					layoutImage(screenWidth - getWidth(), getTop(),
							screenWidth, getBottom());
					offsetX = offsetWidth;
				} else {
					offsetX = 0;
				}

			}

			// Each pass grows the view by 4% on every side until both width and height reach
			// 100px.
			while (getHeight() < 100 || getWidth() < 100) {
				scale(scaleStep, 3);
			}
			if (offsetX != 0 || offsetY != 0) {
				// Slides from the recorded offset back to where the view now sits, so the snap
				// reads as a motion rather than a jump.
				animation = new TranslateAnimation(offsetX, 0, offsetY, 0);
				animation.setDuration(500);
				this.startAnimation(animation);
			}
			touchMode = 0;
			break;
		case MotionEvent.ACTION_POINTER_UP:// 多点松开
			// Lifting either of two fingers ends the gesture; the finger left down does not drag
			// until a new first-finger down.
			touchMode = 0;
			break;
		}
		// Returns true for every event so this view keeps receiving the rest of the gesture.
		return true;
	}
}
