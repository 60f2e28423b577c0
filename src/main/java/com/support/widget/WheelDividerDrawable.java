/*
 * Drawable that paints the WheelView's two divider lines with the view's paint, at the y positions
 * from getSelectedAreaBorder. setAlpha and setColorFilter do nothing, and getOpacity reports
 * UNKNOWN.
 */
package com.support.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

class WheelDividerDrawable extends Drawable {
        final WheelView view;

        WheelDividerDrawable(WheelView view) {
            this.view = view;
            
        }

        // 绘制分割线的方法，即中间的实线  
        @Override
        public void draw(Canvas canvas) {  
            // Each line spans the middle two-thirds of the width using integer math; for example,
            // a viewWidth of 360 gives a line from x 60 to x 300.
            canvas.drawLine(view.viewWidth * 1 / 6, view.getSelectedAreaBorder()[0], view.viewWidth * 5 / 6,  
                    view.getSelectedAreaBorder()[0], view.paint);  
            canvas.drawLine(view.viewWidth * 1 / 6, view.getSelectedAreaBorder()[1], view.viewWidth * 5 / 6,  
                    view.getSelectedAreaBorder()[1], view.paint);  
  
        }  
  
        @Override
        public void setAlpha(int alpha) {  
        }  
  
        @Override
        public void setColorFilter(ColorFilter cf) {  
        }  
  
        @Override
        public int getOpacity() {  
            return PixelFormat.UNKNOWN;  
        }  
    }
