/*
 * Tabbed list of approval orders. onCreate reads "listype" (0 pending, anything else approved) and
 * builds nine ExamineListFragment pages, each given a flow category code. initView binds those
 * pages with the matching titles to a ViewPager and tab indicator. The page title and header both
 * follow listType.
 */
package me.ele.qichat.ui.examine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.support.widget.TabPageIndicator;

import java.util.ArrayList;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.contacts.TabPagerAdapter;

public class OrderListActivity extends BaseActivity {

    TabPagerAdapter pagerAdapter; //viewPager适配器
    ArrayList<ExamineListFragment> fragments; //fragment列表
    private TabPageIndicator tabIndicator;           //tab标签
    private ViewPager viewPager;
    int currentTab = 0; //默认选中第一栏

    private int listType;

    /**
     * Titles are matched to fragments by position, so tabTitles and fragments must be filled in
     * the same order and length.
     */
    private ArrayList<String> tabTitles = new ArrayList<String>();

    /**
     * Created at field init with this activity, so it exists before initView attaches it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new OrderPageChangeListener(this); //页面改变监听器

    private void initTabTitles() {
        tabTitles.add("全部");
        tabTitles.add("费控流程");
        tabTitles.add("采购流程");
        tabTitles.add("资产流程");
        tabTitles.add("行政流程");
        tabTitles.add("人事流程");
        tabTitles.add("技术流程");
        tabTitles.add("设计流程");
        tabTitles.add("SIA流程");
    }

    @Override
    public String getPageName() {
        // listType is read in onCreate; before that it is 0 and the pending title is returned.
        return listType == 0 ? "待办事项" : "已审批列表页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_list);
        listType = getIntent().getIntExtra("listype", 0);
        setHead(listType == 0 ? "待办事项" : "已审批");

        // Each page gets the list type plus a category code; position 0 carries "ALL" under the
        // "全部" title.
        fragments = new ArrayList<ExamineListFragment>();
        fragments.add(ExamineListFragment.newInstance(listType, "ALL"));
        fragments.add(ExamineListFragment.newInstance(listType, "HEC"));
        fragments.add(ExamineListFragment.newInstance(listType, "PUR"));
        fragments.add(ExamineListFragment.newInstance(listType, "EAM"));
        fragments.add(ExamineListFragment.newInstance(listType, "行政类流程"));
        fragments.add(ExamineListFragment.newInstance(listType, "人事类流程"));
        fragments.add(ExamineListFragment.newInstance(listType, "技术类流程"));
        fragments.add(ExamineListFragment.newInstance(listType, "设计类流程"));
        fragments.add(ExamineListFragment.newInstance(listType, "SAI业务流程"));

        // Titles and fragments must both exist before initView, which hands them to the adapter.
        initTabTitles();
        initView();

    }

    public void initView() {
        tabIndicator = (TabPageIndicator) findViewById(R.id.order_indicator);
        viewPager = (ViewPager) findViewById(R.id.order_viewpager);
        viewPager.setOffscreenPageLimit(0);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, this, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(pageChangeListener);
    }

}
