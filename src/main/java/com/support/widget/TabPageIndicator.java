/*
 * Shows one tab per ViewPager page in a horizontally scrolling row and keeps the selected tab in
 * step with the pager's current page. setViewPager makes this view the pager's page change
 * listener and builds the tabs through notifyDataSetChanged, which reads titles and optional icon
 * ids from the pager's adapter. Every pager callback is passed on to a listener given to
 * setOnPageChangeListener. A page change reaches onPageSelected, which calls setCurrentItem to
 * mark the matching tab and post a smooth scroll that centres it. onMeasure works out tabMaxWidth
 * from the width offered, before the normal measure runs.
 */
package com.support.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles (with the
 * adapter's icons when it is an IconSource). A tap selects the page; the selected tab is kept in
 * view.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Null until setViewPager; notifyDataSetChanged and setCurrentItem need it bound.
     */
    ViewPager viewPager;
    OnTabReselectedListener reselectedListener;
    /**
     * -1 when no cap applies.
     */
    int tabMaxWidth;
    private final LinearLayout tabLayout;
    private final View.OnClickListener tabClickListener = new TabClickListener(this);
    private ViewPager.OnPageChangeListener listener;
    /**
     * Kept within the tab count by notifyDataSetChanged.
     */
    private int selectedTabIndex;
    /**
     * At most one centring scroll is pending; a newer selection cancels the older one.
     */
    private Runnable tabSelector;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        // WRAP_CONTENT width lets the tab row grow wider than this view and scroll.
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        // With an exact width the row is stretched to the viewport, so a few weight-1 tabs share
        // the full width.
        setFillViewport(lockedExpanded);
        final int childCount = tabLayout.getChildCount();
        // The cap needs two or more tabs and a bounded width: 1000px with three or more tabs gives
        // 400px each, with two tabs 500px.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            // Beyond two tabs each may take at most 40% of the width, else half of it.
            if (childCount > 2) {
                tabMaxWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                tabMaxWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            // One tab, or an unspecified width, means no cap.
            tabMaxWidth = -1;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void animateToTab(final int position) {
        final View tabView = tabLayout.getChildAt(position);
        if (tabView == null) {
            return;
        }
        if (tabSelector != null) {
            removeCallbacks(tabSelector);
        }
        // The tab's position is read when the posted runnable runs, not when this method is
        // called.
        tabSelector = new Runnable() {
            public void run() {
                // Centres the tab: left 600, width 200 in a 1000px view gives a scroll to 600 -
                // 400 = 200; smoothScrollTo keeps the target within the scroll range.
                smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
                tabSelector = null;
            }
        };
        post(tabSelector);
    }

    private void addTab(int index, CharSequence text, int iconResId) {
        TabView tabView = new TabView(this, getContext());
        tabView.index = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);
        // Icon id 0 means no icon, so the tab shows text only.
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        // Zero width with weight 1 gives each tab an equal share of any extra row width.
        tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the tab selection before the outside listener hears of the new page.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing, so tabs are not rebuilt.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // The previous pager stops calling this view.
            viewPager.setOnPageChangeListener(null);
        }
        // The tabs are built from the adapter, so a pager without one is refused.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // The tabs are rebuilt from scratch on each call, so titles and icons follow the adapter's
        // current pages.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        IconSource iconAdapter = adapter instanceof IconSource ? (IconSource) adapter : null;
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty string; without an IconSource adapter the icon id is
            // 0.
            addTab(i, title == null ? "" : title, iconAdapter != null ? iconAdapter.getIconResId(i) : 0);
        }
        // The selection is pulled back into range, e.g. 5 with three pages becomes 2, and with no
        // pages 0.
        if (selectedTabIndex >= count) {
            selectedTabIndex = Math.max(count - 1, 0);
        }
        // Also moves the pager to the kept selection and re-centres its tab.
        setCurrentItem(selectedTabIndex);
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedTabIndex = item;
        // The pager is told to move even when the item is already current.
        viewPager.setCurrentItem(item);
        final int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabLayout.getChildAt(i);
            final boolean isSelected = i == item;
            child.setSelected(isSelected);
            if (isSelected) {
                // Only the selected tab is scrolled to; an item outside the tab range selects no
                // tab.
                animateToTab(item);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }
}
