/*
 * Fits the expression grid and the "more" grid into the keyboard height saved by ChatRootLayout.
 * The space left over after the rows is split into top padding (40%) and vertical spacing, and
 * both sides get a 10dp margin. Nothing happens for a null grid or context. If the saved height is
 * smaller than the rows need, the padding and spacing come out negative.
 */
package me.ele.qichat.app.view;

import android.content.Context;
import android.widget.GridView;

import com.support.util.CommonUtils;

import me.ele.qichat.app.AppConstants;

public class GridLayoutUtils {

    public static void setExpressionSize(GridView gridView, boolean isMore) {
        if (gridView == null) return;
        Context context = gridView.getContext();
        if (context == null) return;

        int keyboardHeight = ChatRootLayout.getKeyboardHeight(context);
        int paddingTop = 0;
        int paddingLeft = 0;
        int tabHeight = CommonUtils.dip2px(context, 40);
        int paddingRight = 0;
        int paddingBottom = 0;
        // The 40dp tab strip is subtracted first.
        int availableHeight = keyboardHeight - tabHeight;
        int verticalSpacing;
        int sideMargin = CommonUtils.dip2px(context, 10);
        paddingLeft = paddingRight = sideMargin;
        if (!isMore) {
            // For example, keyboard 800 px, tab 120 px at density 3 and ScreenWidth 1080:
            // available 680, rows 3*1080/7 = 462, left over 218, top padding 87, spacing 36.
            int realHeight = availableHeight - 3 * AppConstants.ScreenWidth / 7;
            paddingTop = (int) (realHeight * 0.4);
            paddingBottom = 0;
            verticalSpacing = realHeight / 6;
        } else {
            // With the same numbers: rows 540, left over 140, top padding 56, spacing 46.
            int realHeight = availableHeight - AppConstants.ScreenWidth / 2;
            paddingTop = (int) (realHeight * 0.4);
            paddingBottom = 0;
            verticalSpacing = realHeight / 3;
        }
        gridView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        gridView.setVerticalSpacing(verticalSpacing);
    }

    public static void setMoreLayoutSize(GridView gridView) {
        if (gridView == null) return;
        Context context = gridView.getContext();
        if (context == null) return;

        int keyboardHeight = ChatRootLayout.getKeyboardHeight(context);
        int paddingTop = 0;
        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        // Unlike the isMore branch of setExpressionSize, no tab height is subtracted: 800 - 540 =
        // 260 gives spacing 86 and top padding 104.
        int availableHeight = keyboardHeight - AppConstants.ScreenWidth / 2;
        int verticalSpacing = availableHeight / 3;
        int sideMargin = CommonUtils.dip2px(context, 10);
        paddingLeft = paddingRight = sideMargin;
        paddingTop = (int) (availableHeight * 0.4);
        paddingBottom = 0;
        gridView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        gridView.setVerticalSpacing(verticalSpacing);
    }
}
