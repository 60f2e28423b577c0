/*
 * Arranges children left to right, wrapping to a new line when the next child plus its margins
 * would exceed the width inside the padding. onMeasure runs the wrap once to size the layout from
 * the widest line and the summed line heights. onLayout repeats it with the measured sizes and
 * fills three parallel lists with each line's views, height and left offset. It then places the
 * views, applying the container's horizontal and vertical gravity to the lines and each child's
 * own vertical gravity within its line.
 */
package com.support.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import com.support.StyleableAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签布局
 *
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FlowLayout extends ViewGroup {
	/**
	 * The default is top-left, with START used where the SDK check passes.
	 */
	private int gravity = Gravity.TOP | (supportsRtlGravity() ? Gravity.START: Gravity.LEFT);
	
	/**
	 * Cleared and refilled on every onLayout; the same index in lines, lineHeights and lineOffsets
	 * describes one line.
	 */
	private final List<List<View>> lines = new ArrayList<List<View>>();
	private final List<Integer> lineHeights = new ArrayList<Integer>();
	private final List<Integer> lineOffsets = new ArrayList<Integer>();

	private static boolean supportsRtlGravity() {
		// START and END are accepted from API level 14 onwards.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	public FlowLayout(Context context) {
		this(context, null);
	}
	
	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,StyleableAttributes.FlowLayout, defStyle, 0);
		try {
			int index = a.getInt(StyleableAttributes.FlowLayout_android_gravity, -1);
			// Only positive values are applied, so a missing attribute (-1) or Gravity.NO_GRAVITY
			// (0) keeps the default.
			if (index > 0) {
				setGravity(index);
			}

		} finally {
			a.recycle();
		}
	}

	protected FlowLayout$LayoutParams createDefaultParams() {
		return new FlowLayout$LayoutParams(FlowLayout$LayoutParams.MATCH_PARENT, FlowLayout$LayoutParams.MATCH_PARENT);
	}

	protected FlowLayout$LayoutParams createParams(LayoutParams lp) {
		return new FlowLayout$LayoutParams(lp);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return createDefaultParams();
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams lp) {
		return createParams(lp);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Rejecting other parameter types makes the framework convert them through
		// generateLayoutParams, which keeps the casts in onMeasure and onLayout valid.
		return p instanceof FlowLayout$LayoutParams;
	}

	@Override
	public FlowLayout$LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FlowLayout$LayoutParams(getContext(), attrs);
	}
	
	public int getGravity() {
		return this.gravity;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//布局
		lines.clear();
		lineHeights.clear();
		lineOffsets.clear();

		final int width = getWidth() - getPaddingLeft() - getPaddingRight();
		final int height = getHeight();

		int lineHeight = 0;

		int childLeft = 0;
		int childTop = getPaddingTop();
		
		List<View> lineViews = new ArrayList<View>();

		float horizontalGravityFactor;
		// Masking with HORIZONTAL_GRAVITY_MASK reduces START and END to LEFT and RIGHT, so the
		// layout direction is not consulted.
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.CENTER_HORIZONTAL:
			horizontalGravityFactor = .5f;
			break;
		case Gravity.RIGHT:
			horizontalGravityFactor = 1;
			break;
		default:
			horizontalGravityFactor = 0;
			break;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) { continue; }
			
			FlowLayout$LayoutParams lp = (FlowLayout$LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			int childHSpc = lp.leftMargin + lp.rightMargin;
			int childVSpc = lp.topMargin + lp.bottomMargin;
			// Wraps against the width inside the horizontal padding. A child wider than that at childLeft 0 first
			// closes an empty line of height 0.
			if (childLeft + childHSpc + childWidth > width) {
				lineHeights.add(lineHeight);
				lines.add(lineViews);
				// The line's free space times the gravity factor becomes its left offset. Example:
				// inner width 300, line content 200, centred gives 50 plus the left padding.
				lineOffsets.add((int) ((width - childLeft) * horizontalGravityFactor) + getPaddingLeft());
				childTop += lineHeight;
				lineHeight = 0;
				childLeft = 0;
				lineViews = new ArrayList<View>();
			}
			lineHeight = Math.max(lineHeight, childHeight + childVSpc);
			childLeft += childWidth + childHSpc;
			lineViews.add(child);
		}

		// The loop only closes a line when the next child does not fit, so the last line is added
		// here.
		lineHeights.add(lineHeight);
		lines.add(lineViews);
		lineOffsets.add((int) (horizontalGravityFactor * (width - childLeft)) + getPaddingLeft());
		childTop += lineHeight;

		int verticalOffset = 0;
		// The offset moves every line together. Example: height 500, no padding, 300 of lines
		// gives 200 for BOTTOM and 100 for CENTER_VERTICAL; it becomes negative when the lines are
		// taller.
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.BOTTOM:
			verticalOffset = (height - getPaddingBottom() - childTop);
			break;
		case Gravity.CENTER_VERTICAL:
			verticalOffset = (height - getPaddingBottom() - childTop) / 2;
			break;
		}

		final int numLines = lines.size();

		int left;
		int top = getPaddingTop();

		for (int i = 0; i < numLines; i++) {
			lineHeight = lineHeights.get(i);
			lineViews = lines.get(i);
			int lineViewCount = lineViews.size();
			left = lineOffsets.get(i);
			for (int j = 0; j < lineViewCount; j++) {
				View child = lineViews.get(j);
				if (child.getVisibility() == GONE) { continue; }
				FlowLayout$LayoutParams lp = (FlowLayout$LayoutParams) child.getLayoutParams();
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				
				// A MATCH_PARENT height can only be resolved once the line height is known, so
				// such a child is measured again to exactly fill the line minus its vertical
				// margins.
				if (lp.height == LayoutParams.MATCH_PARENT) {
					// 以可用内容宽度为准
			        int childWidthSpec;
			        
			        if (lp.width == LayoutParams.MATCH_PARENT) {
				        childWidthSpec = MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin,MeasureSpec.EXACTLY);
			        }
			        else if (lp.width >= 0) {
				        childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width,MeasureSpec.EXACTLY);
			        }
			        else {
			        	childWidthSpec = MeasureSpec.makeMeasureSpec(width,MeasureSpec.AT_MOST);
			        }
			        int childHeightSpec = MeasureSpec.makeMeasureSpec(lineHeight - lp.topMargin- lp.bottomMargin, MeasureSpec.EXACTLY);
			        child.measure(childWidthSpec, childHeightSpec);
			        childWidth = child.getMeasuredWidth();
			        childHeight = child.getMeasuredHeight();
				}
				
				int childVOffset = 0;
				if (Gravity.isVertical(lp.gravity)) {
					// The whole gravity value is compared, so a value that also carries horizontal
					// bits matches no case and lands at the top.
					switch (lp.gravity) {
					default:
					case Gravity.TOP:
						childVOffset = 0;
						break;
					case Gravity.CENTER:
					case Gravity.CENTER_VERTICAL:
						childVOffset = (lineHeight - childHeight - lp.topMargin - lp.bottomMargin) / 2;
						break;
					case Gravity.BOTTOM:
						childVOffset = (lineHeight - childHeight - lp.topMargin - lp.bottomMargin);
						break;
					}
				}
				int childX = left + lp.leftMargin;
				int childY = top + lp.topMargin + childVOffset + verticalOffset;
				child.layout(childX, childY, childX + childWidth, childY + childHeight);

				// The step uses the width after any remeasure, so children that follow shift when
				// a remeasure changed that width.
				left += childWidth + lp.leftMargin + lp.rightMargin;
			}
			top += lineHeight;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sets a default measured size first; setMeasuredDimension at the end replaces it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		//测量定义大小
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int maxWidth = 0;

		int childLeft = 0;
		// The vertical padding is counted up front so the final childTop is the full height the
		// layout needs.
		int childTop = getPaddingTop() + getPaddingBottom();
		int lineHeight = 0;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			final boolean lastChild = i == childCount - 1;

			if (child.getVisibility() == GONE) {
				// A GONE last child still has to close the open line, or its height and width
				// would be missing from the totals.
				if (lastChild) {
					maxWidth = Math.max(maxWidth, childLeft);
					childTop += lineHeight;
				}
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, childLeft, heightMeasureSpec, childTop);

			FlowLayout$LayoutParams lp = (FlowLayout$LayoutParams) child.getLayoutParams();
			
			// Match the child's width spec with the width spec of our parent if specified
			int childWidthMode;
			final int childWidth;
			if (lp.width == LayoutParams.MATCH_PARENT) {
				childWidth = widthSize - (lp.leftMargin + lp.rightMargin);
				childWidthMode = MeasureSpec.EXACTLY;
			} else {
				if (lp.width >= 0) {
					childWidthMode = MeasureSpec.EXACTLY;
					childWidth = lp.width;
				} else {
					childWidth = widthSize;
					childWidthMode = MeasureSpec.AT_MOST;
				}
			}
			
			// Child height specs are different.
			final int childHeightMode;
			final int childHeight;
			if (lp.height >= 0) {
				childHeightMode = MeasureSpec.EXACTLY;
				childHeight = lp.height;
			} else {
				if (heightMode == MeasureSpec.UNSPECIFIED) {
					childHeightMode = MeasureSpec.UNSPECIFIED;
					childHeight = MeasureSpec.UNSPECIFIED;
				} else {
					childHeight = heightSize;
					childHeightMode = MeasureSpec.AT_MOST;
				}
			}
			
			// This second measurement, against the inner width and the parent's height, sets the
			// size that the wrapping below uses.
			child.measure(MeasureSpec.makeMeasureSpec(childWidth, childWidthMode), MeasureSpec.makeMeasureSpec(childHeight, childHeightMode));
			
			int childWidthWithMargins = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			// On a wrap the child starts the new line, so childLeft and lineHeight are set to its
			// own size rather than added to.
			if (childLeft + childWidthWithMargins > widthSize) {//如果宽超过错行了
				maxWidth = Math.max(maxWidth, childLeft);
				childLeft = childWidthWithMargins;
				childTop += lineHeight;
				lineHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			} else {
				childLeft += childWidthWithMargins;
				lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}
			if (lastChild) {
				maxWidth = Math.max(maxWidth, childLeft);
				childTop += lineHeight;
			}
		}
		childLeft = getPaddingLeft() + getPaddingRight() + maxWidth;
		// Only an EXACTLY spec is taken as given; otherwise the width is the widest line plus the
		// horizontal padding.
		int outputWidth = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : childLeft;
		int outputHeightSize = heightMode == MeasureSpec.EXACTLY ? heightSize : childTop;
		setMeasuredDimension(outputWidth, outputHeightSize);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setGravity(int gravity) {
		// The comparison is made before the missing parts are filled in, so an incomplete value
		// can still trigger a relayout.
		if (this.gravity != gravity) {
			if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
				//确认水平方向
				gravity |= supportsRtlGravity() ? Gravity.START : Gravity.LEFT;
			}

			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
				//确认垂直方向
				gravity |= Gravity.TOP;
			}

			this.gravity = gravity;
			requestLayout();
		}
	}
}
