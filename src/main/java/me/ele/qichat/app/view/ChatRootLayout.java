/*
 * Works out the soft keyboard's height from how much shorter this layout is measured than the
 * screen. The height is clamped, saved in SharedPreferences and applied to a bottom panel
 * registered with setBottomView. While the keyboard takes the space the panel is hidden during
 * measuring. showChild either shows the panel at once or sets pendingVisibility so the next
 * onMeasure shows it. The static getKeyboardHeight reads the same saved value for other classes,
 * such as GridLayoutUtils.
 */
package me.ele.qichat.app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class ChatRootLayout extends LinearLayout {
    /**
     * Display height minus the status bar; the baseline for deciding whether the keyboard is up.
     */
    private int screenHeight;
    private int maxKeyboardHeight;
    private int minKeyboardHeight;
    private int keyboardHeight;
    private KeyboardSizeChangeListener sizeChangeListener;

    private View bottomView;
    private LinearLayout.LayoutParams bottomLayoutParams;

    // 0: 无操作, 1: 下次测量时显示底部视图
    private int pendingVisibility = 0;

    public ChatRootLayout(Context context) {
        super(context);
        init();
    }

    public ChatRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void init() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        Resources resources = getResources();
        int statusBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        screenHeight = metrics.heightPixels - statusBarHeight;

        // The keyboard height is clamped to between 0.65 and 1.0 times the screen width: 702 to
        // 1080 px on a screen 1080 px wide.
        maxKeyboardHeight = (int) (metrics.widthPixels * 1.0);
        minKeyboardHeight = (int) (metrics.widthPixels * 0.65);

        SharedPreferences sp = getContext().getSharedPreferences("ChatRootLayout", Context.MODE_PRIVATE);
        // Before any keyboard has been measured, 300dp is used.
        keyboardHeight = sp.getInt("keyboard_height", dpToPx(getContext(), 300));
    }

    private void saveKeyboardHeight() {
        if (bottomView != null) {
            // The layout params are fetched lazily, and their height field is changed in place.
            if (bottomLayoutParams == null) bottomLayoutParams = (LayoutParams) bottomView.getLayoutParams();
            if (bottomLayoutParams != null && bottomLayoutParams.height != (keyboardHeight)) {
                bottomLayoutParams.height = (keyboardHeight);
            }
            // The height is saved under the same file and key that getKeyboardHeight reads; apply
            // writes it asynchronously.
            SharedPreferences.Editor editor = getContext().getSharedPreferences("ChatRootLayout", Context.MODE_PRIVATE).edit();
            editor.putInt("keyboard_height", keyboardHeight);
            editor.apply();
        }
    }

    /**
     * Any difference from screenHeight counts as the keyboard being shown.
     */
    private boolean isKeyboardShown() {
        return getMeasuredHeight() != screenHeight;
    }

    public static int getKeyboardHeight(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ChatRootLayout", Context.MODE_PRIVATE);
        return sp.getInt("keyboard_height", dpToPx(context, 300));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        // For example, with screenHeight 1800 a measured 1000 is below 1440, so 800 becomes the
        // new height; on a screen 1080 px wide that lies within 702..1080 and is kept.
        if (measureHeight < screenHeight * 0.8) {
            int newKeyboardHeight = screenHeight - measureHeight;
            if (newKeyboardHeight > maxKeyboardHeight) newKeyboardHeight = maxKeyboardHeight;
            if (newKeyboardHeight < minKeyboardHeight) newKeyboardHeight = minKeyboardHeight;

            if (keyboardHeight != newKeyboardHeight) {
                keyboardHeight = newKeyboardHeight;
                saveKeyboardHeight();
                // The listener is notified only when the clamped height actually changes, after it
                // has been saved.
                if (sizeChangeListener != null) sizeChangeListener.onKeyboardSizeChanged();
            }
            // The panel is hidden while the keyboard is taking the space.
            bottomView.setVisibility(GONE);
        }

        // The pending request runs after the keyboard check and before super.onMeasure, so the
        // panel is visible in this same measure pass.
        if (pendingVisibility != 0 && bottomView != null) {
            switch (pendingVisibility) {
                case 1:
                    bottomView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            pendingVisibility = 0;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBottomView(int id) {
        bottomView = findViewById(id);
        if (bottomView != null) {
            bottomLayoutParams = (LayoutParams) bottomView.getLayoutParams();
            // Registering a panel resizes it straight away to the saved height.
            saveKeyboardHeight();
        }
    }

    public void setOnSizeChangeListener(KeyboardSizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public void showChild() {
        // Nothing happens without a panel, or when it is already visible.
        if (bottomView == null || bottomView.getVisibility() == View.VISIBLE) return;

        // With the keyboard down the panel is shown immediately; otherwise showing waits for the
        // next measure.
        if (!isKeyboardShown()) {
            pendingVisibility = 0;
            bottomView.setVisibility(VISIBLE);
        } else {
            pendingVisibility = 1;
        }
    }
}
