/*
 * Layout parameters for FlowLayout children: margins plus an optional per-child gravity read from
 * android:layout_gravity.
 */
package com.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import com.support.StyleableAttributes;

/**
 * {@link FlowLayout}子View的布局参数，支持layout_gravity。
 */
public class FlowLayout$LayoutParams extends ViewGroup.MarginLayoutParams {
	/**
	 * -1 means no gravity was given; FlowLayout then places the child at the top of its line.
	 */
	public int gravity = -1;

	public FlowLayout$LayoutParams(int width, int height) {
		super(width, height);
	}

	public FlowLayout$LayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);

		TypedArray a = c.obtainStyledAttributes(attrs,StyleableAttributes.FlowLayout_Layout);
		try {
			gravity = a.getInt(StyleableAttributes.FlowLayout_Layout_android_layout_gravity, -1);
		} finally {
			a.recycle();
		}
	}

	public FlowLayout$LayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
}
