package me.ele.qichat.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a "load more" footer. Tapping the enabled footer while not loading switches it
 * to loading and asks the listener for the next page; the screen then sets the footer's state
 * through setIsLoading (an ended load enables it again), setFooterEnable and setFooterVisible.
 */
public class MyListView extends ListView implements View.OnClickListener {
    private static final String TEXT_IDLE = "点击加载更多";
    private static final String TEXT_LOADING = "正在加载...";

    private LinearLayout footer;
    private ProgressBar footerProgress;
    private TextView footerText;
    private boolean footerEnabled = true;
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;

    public MyListView(Context context) {
        super(context);
        initFooter(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter(context);
    }

    private void initFooter(Context context) {
        LinearLayout wrapper = new LinearLayout(context);
        footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        footer.setMinimumHeight(height);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(View.GONE);
        footerText = new TextView(context);
        footerText.setTextColor(0xFF999999);
        footerText.setText(TEXT_IDLE);
        footerText.setPadding(height / 4, 0, 0, 0);
        footer.addView(footerProgress);
        footer.addView(footerText);
        footer.setOnClickListener(this);
        wrapper.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addFooterView(wrapper, null, false);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!footerEnabled || loading || loadMoreListener == null) {
            return;
        }
        setIsLoading(true);
        loadMoreListener.onLoadMore();
    }

    /** Shows or hides the footer row. */
    public void setFooterVisible(boolean visible) {
        footer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Whether a tap on the footer asks for more. */
    public void setFooterEnable(boolean enable) {
        this.footerEnabled = enable;
        footer.setClickable(enable);
    }

    public void setIsLoading(boolean isLoading) {
        setIsLoading(isLoading, isLoading ? TEXT_LOADING : TEXT_IDLE);
    }

    /** Sets the loading state with the text the footer shows; an ended load makes the footer tappable again. */
    public void setIsLoading(boolean isLoading, String text) {
        this.loading = isLoading;
        if (!isLoading) {
            setFooterEnable(true);
        }
        footerProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        footerText.setText(text);
    }
}
