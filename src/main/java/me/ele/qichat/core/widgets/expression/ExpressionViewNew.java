/*
 * Builds every page once in init, keeps them in the pages list, and hands those same GridViews to
 * the ViewPager. The tab row and the page-change listener keep the highlighted tab in step with
 * the current page. Clicks on any page go to one listener, which can be set at any time and is
 * skipped while null. notifyHeightChanged resizes the pages and is first called at the end of
 * init.
 */
package me.ele.qichat.core.widgets.expression;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.support.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.view.GridLayoutUtils;

/**
 * The chat's expression panel: a first page of common expressions (7 a row, the last cell
 * deletes), then the GIF expressions, ExpressionImages.MAX_COUNT_PER_PAGE a page, above a 40dp row
 * of two tabs that jump to the common page and to the first GIF page.
 */
public class ExpressionViewNew extends LinearLayout {
    private static final int COMMON_COLUMNS = 7;
    private static final int GIF_COLUMNS = 4;

    /**
     * Index 0 is the common page and each later index is a GIF page; updateTabs and
     * notifyHeightChanged rely on this order.
     */
    private final List<GridView> pages = new ArrayList<>();
    private ViewPager pager;
    private ImageView commonTab, gifTab;
    private ExpressionClickListener listener;

    public ExpressionViewNew(Context context) {
        super(context);
        init(context);
    }

    public ExpressionViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(VERTICAL);
        pages.add(createCommonPage(context));
        // Slices the images into pages of MAX_COUNT_PER_PAGE. For example, with 20 a page and 45
        // images, the slices are 0 to 20, 20 to 40 and 40 to 45.
        for (int page = 0; page < ExpressionImages.PAGE_COUNT; page++) {
            int from = page * ExpressionImages.MAX_COUNT_PER_PAGE;
            int to = Math.min(from + ExpressionImages.MAX_COUNT_PER_PAGE, ExpressionImages.images.length);
            // A page that would start past the last image would be empty, so it is left out and
            // the pager can have fewer than PAGE_COUNT + 1 pages.
            if (from < to) {
                pages.add(createGifPage(context, Arrays.copyOfRange(ExpressionImages.images, from, to)));
            }
        }

        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager shows the grids kept in pages, so the adapter only attaches and
                // detaches them and builds nothing here.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        // Zero height with weight 1 lets the pager take whatever height the 40dp tab row leaves.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(HORIZONTAL);
        tabs.setBackgroundColor(0xFFFFFFFF);
        int tabWidth = CommonUtils.dip2px(context, 60);
        commonTab = createTab(context, R.drawable.emoji_1, 0);
        gifTab = createTab(context, R.drawable.chat_expression, 1);
        tabs.addView(commonTab, new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
        tabs.addView(gifTab, new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dip2px(context, 40)));
        // This must run after both tabs exist because updateTabs uses them; it highlights the
        // common tab for the starting page.
        updateTabs(0);
        notifyHeightChanged();
    }

    private ImageView createTab(Context context, int resId, final int page) {
        ImageView tab = new ImageView(context);
        tab.setImageResource(resId);
        tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int padding = CommonUtils.dip2px(context, 8);
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF tab passes 1, which is the first GIF page.
                pager.setCurrentItem(page);
            }
        });
        return tab;
    }

    private void updateTabs(int position) {
        commonTab.setBackgroundColor(position == 0 ? 0xFFE0E0E0 : 0x00000000);
        // Every page past the first counts as a GIF page, so the GIF tab stays highlighted across
        // all of them.
        gifTab.setBackgroundColor(position > 0 ? 0xFFE0E0E0 : 0x00000000);
    }

    private GridView createCommonPage(final Context context) {
        GridView grid = new GridView(context);
        grid.setNumColumns(COMMON_COLUMNS);
        grid.setSelector(android.R.color.transparent);
        // Cells are as tall as a column is wide: screen width divided by 7, so 1080 px gives 154
        // px after integer division.
        final int cellHeight = AppConstants.ScreenWidth / COMMON_COLUMNS;
        final int padding = CommonUtils.dip2px(context, 6);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One cell more than there are codes, for the delete key; with 20 codes that makes
                // 21 cells, three full rows of 7.
                return ExpressionHelper.CODES.length + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < ExpressionHelper.CODES.length ? ExpressionHelper.CODES[position] : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // This adapter only ever creates ImageViews, so a recycled view can be cast back.
                ImageView cell = (ImageView) convertView;
                if (cell == null) {
                    cell = new ImageView(context);
                    cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
                    cell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    cell.setPadding(padding, padding, padding, padding);
                }
                cell.setImageResource(position < ExpressionHelper.IMAGES.length
                        ? ExpressionHelper.IMAGES[position] : R.drawable.emoji_delete);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                if (position < ExpressionHelper.CODES.length) {
                    // IMAGES and CODES are paired by position, so the picture and its code come
                    // from the same index.
                    listener.onCommonClick(ExpressionHelper.IMAGES[position], ExpressionHelper.CODES[position]);
                } else {
                    listener.onDeleteClick();
                }
            }
        });
        grid.setGravity(Gravity.CENTER);
        return grid;
    }

    private GridView createGifPage(Context context, final String[] names) {
        GridView grid = new GridView(context);
        grid.setNumColumns(GIF_COLUMNS);
        grid.setSelector(android.R.color.transparent);
        grid.setAdapter(new ExpressionAdapter(context, names));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The GIF name is passed as both arguments.
                    listener.onGifClick(names[position], names[position]);
                }
            }
        });
        return grid;
    }

    public void setOnExpresstionClickListener(ExpressionClickListener listener) {
        this.listener = listener;
    }

    /** Re-spaces the pages for the current keyboard height. */
    public void notifyHeightChanged() {
        for (int i = 0; i < pages.size(); i++) {
            // Passes true for the GIF pages and false for the common page.
            GridLayoutUtils.setExpressionSize(pages.get(i), i > 0);
        }
    }
}
