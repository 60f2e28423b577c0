/*
 * Supplies the welcome pages for IndicatorActivity's ViewPager, one inflated layout per position,
 * with the page count read from the activity. Each page view is added to the container and
 * returned as its own key. isViewFromObject therefore compares identity, and destroyItem removes
 * that same view.
 */
package me.ele.qichat.ui.indicator;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.ele.qichat.R;

class IndicatorPagerAdapter extends PagerAdapter {

    final IndicatorActivity activity;

    IndicatorPagerAdapter(final IndicatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        // The page count comes from the activity's field, so IndicatorActivity decides how many
        // pages appear.
        return activity.pageCount;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View layout = null;
        switch (position) {
            case 0:
                // Inflated without a parent and then added by hand below, because instantiateItem
                // must attach the page itself.
                layout = LayoutInflater.from(activity).inflate(R.layout.indicator_item1_new, null);
                break;
            case 1:
                layout = LayoutInflater.from(activity).inflate(R.layout.indicator_item2_new, null);
                break;
            case 2:
                layout = LayoutInflater.from(activity).inflate(R.layout.indicator_item3_new, null);
                break;
            case 3:
                layout = LayoutInflater.from(activity).inflate(R.layout.indicator_item4_new, null);
                // Only the last page wires its skip button to the activity, whose onClick runs
                // autoLogin.
                View tvSkip = layout.findViewById(R.id.tvSkip);
                if (tvSkip != null && tvSkip instanceof TextView) {
                    TextView skipView = (TextView) tvSkip;
                    skipView.setOnClickListener(activity);
                    skipView.setText("开启企聊");
                }
                break;
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

}
