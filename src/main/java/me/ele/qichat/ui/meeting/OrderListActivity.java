/*
 * Shows the user's bookings in a pager with two MeetingListFragment pages, created with arguments
 * 0 and 1, switched by a tab indicator. The array keeps the same fragment instances that the
 * adapter shows, so itemDel can send a delete-button click to the fragment on the page now
 * visible.
 */
package me.ele.qichat.ui.meeting;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.support.widget.TabPageIndicator;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;

/**
 * 预定列表页
 */
public class OrderListActivity extends BaseActivity {

    ViewPager             viewPager;
    MeetingPagerAdapter   pagerAdapter;
    MeetingListFragment[] pages            = new MeetingListFragment[2];
    TabPageIndicator      tabIndicator;
    int                   currentTab       = 0;

    @Override
    public String getPageName() {
        return "预定列表";
    }

    /**
     * 删除会议
     * 
     * @param v
     *            删除按扭
     */
    public void itemDel(View v) {
        currentTab = viewPager.getCurrentItem();
        // Reads the current page at click time, because the user may have switched tabs since the
        // list was shown.
        pages[currentTab].itemDel(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setHead("我的预定");

        viewPager = (ViewPager) findViewById(R.id.vp);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab);

        pages[0] = MeetingListFragment.newInstance(0);
        pages[1] = MeetingListFragment.newInstance(1);

        pagerAdapter = new MeetingPagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
    }

}
