/*
 * Shows the workbench tab: an auto-scrolling banner with a dot indicator above a four-column grid
 * of work items that can be long-pressed, dragged and moved out to the more list. WorkPresenter is
 * created in onCreate, asked for images, work items and remind counts in onCreateView, and answers
 * through updateViewPager, updateWorkView and updateCount. The package-private fields are shared
 * state that DragSortCallback, WorkActionHandler, WorkScrollListener and MoreBackHandler read and
 * change directly. Lifecycle flags decide on each start whether a leftover selection is cleared.
 */
package me.ele.qichat.app.work.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.support.util.Logger;

import java.util.HashMap;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseFragment;
import me.ele.qichat.app.work.adapter.LoopPagerAdapter;
import me.ele.qichat.app.work.adapter.WorkGridAdapter;
import me.ele.qichat.app.work.adapter.WorkItemListener;
import me.ele.qichat.app.work.model.WorkItem;
import me.ele.qichat.app.work.workbench.WorkBenchManager;
import me.ele.qichat.app.work.workbench2.MoreBackListener;
import me.ele.qichat.app.work.workbench2.WorkChangeListener;
import me.ele.qichat.app.work.workbench2.WorkPresenter;

public class TabWorkFragment extends BaseFragment implements WorkUpdateListener {
    private View rootView;
    private AutoScrollViewPager bannerPager;
    CustomCircleView circleView;
    /**
     * Work lists keyed by bench name: WORK_BENCH holds the grid's items and "more" the items moved
     * out of it.
     */
    HashMap<String, List<WorkItem>> workMap;
    private LoopPagerAdapter bannerAdapter;
    WorkGridAdapter workAdapter;
    WorkPresenter presenter;
    int pageCount = 0;
    /**
     * The same list object as the WORK_BENCH entry of workMap, so swaps and status changes made
     * through it also reach the map that gets saved.
     */
    List<WorkItem> workItems;
    /**
     * True from a long press until a click or a scroll clears it.
     */
    boolean selecting;
    /**
     * Set by onMove when a drag reorders items and reset when the next drag is set up.
     */
    boolean moved;
    private boolean paused;
    private boolean stopped;
    /**
     * Static, so one listener serves every instance; setOnChangeListener replaces it and onDestroy
     * clears it.
     */
    private static WorkChangeListener changeListener;
    private long scrollInterval = 3000;

    // True once after the fragment went through both onPause and onStop; resets both flags
    private boolean consumeStopState() {
        boolean onStopCalled = false;
        if (paused && stopped) {
            paused = false;
            stopped = false;
            onStopCalled = true;
        }

        return onStopCalled;
    }

    /**
     * Field initializers, wherever placed in the class, run at construction, so this helper and
     * the listener fields further down exist before onCreateView uses them.
     */
    private ItemTouchHelper touchHelper = new ItemTouchHelper(new DragSortCallback(this));

    private RecyclerView recyclerView;

    public static void setOnChangeListener(WorkChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public String getPageName() {
        return "工作台";
    }

    @Override
    public void onChildClick(View childView) {
        Logger.v("ly", "onChildClick");
        super.onChildClick(childView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreateView calls the presenter right away.
        presenter = new WorkPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Logger.v("TabWorkFragment", "onCreateView");
        rootView = inflater.inflate(R.layout.work_main, parent, false);
        bannerPager = (AutoScrollViewPager) rootView.findViewById(R.id.viewpager);
        circleView = (CustomCircleView) rootView.findViewById(R.id.circle_view);
        circleView.setVisibility(View.GONE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.addItemDecoration(new GridDividerDecoration(getActivity()));
        MoreConfigActivity.setMoreBackListener(moreBackListener);
        recyclerView.addOnScrollListener(new WorkScrollListener(this));
        touchHelper.attachToRecyclerView(recyclerView);
        workAdapter = new WorkGridAdapter(getActivity(), actionListener);
        workAdapter.setOperateSatus(WorkItem.REMOVE);
        recyclerView.setAdapter(workAdapter);
        bannerAdapter = new LoopPagerAdapter(getChildFragmentManager());
        bannerPager.setAdapter(bannerAdapter);
        presenter.getImages();
        presenter.getWork();
        presenter.getRemindCount();
        bannerPager.setOnPageChangeListener(pageChangeListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static listener stops updateCount from reporting through it once this
        // fragment is gone.
        changeListener = null;
        presenter.destroy();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new SearchListener(this);

    @Override
    public void onPause() {
        Logger.v("TabWorkFragment", "onPause");
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming clears both flags, so a pause that is not followed by a stop leaves nothing for
        // the next start.
        paused = false;
        stopped = false;
        presenter.getRemindCount();
        Logger.v("TabWorkFragment", "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        bannerPager.startAutoScroll();
        // After a full pause and stop the selection is kept and only the flags reset; on any other
        // start, such as the first, a selected item is set back to NONE and the grid refreshed.
        if (!consumeStopState()) {
            if (workAdapter.getSelectedPostion() != -1) {
                Logger.v("TabWorkFragment", "notifyDataSetChanged");
                if (workItems != null && workItems.size() > 0) {
                    workItems.get(workAdapter.getSelectedPostion()).setOperateStatus(WorkItem.NONE);
                }
                workAdapter.setSelectedPostion(-1);
                workAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStop() {
        Logger.v("TabWorkFragment", "onStop");
        stopped = true;
        super.onStop();
        bannerPager.stopAutoScroll();
    }

    @Override
    public void updateCount(int todoAmount, int noticeAmount, int privateAmount) {
        workAdapter.setHintCount(todoAmount > 0 ? todoAmount : 0, noticeAmount > 0 ? noticeAmount : 0, privateAmount > 0 ? privateAmount : 0);
        if (changeListener != null) {
            int noticeCounts = noticeAmount > 0 ? noticeAmount : 0;
            int todoCounts = todoAmount > 0 ? todoAmount : 0;
            int count = noticeCounts + todoCounts;
            // The remind checks take the raw counts; the listener hears true if either the
            // WORK_BENCH list or the more list calls for a reminder.
            boolean isWorkRemind = WorkPresenter.isRemind(WorkBenchManager.WORK_BENCH, workMap, todoAmount, noticeAmount, privateAmount);
            boolean isMoreRemind = WorkPresenter.isRemind("more", workMap, todoAmount, noticeAmount, privateAmount);
            if (isWorkRemind || isMoreRemind) {
                changeListener.onChange(true);
            } else {
                changeListener.onChange(false);
            }
        }
    }

    @Override
    public void updateViewPager(List<String> urls) {
        // A null or empty list changes nothing, so the indicator stays hidden.
        if (urls != null && urls.size() > 0) {
            this.pageCount = urls.size();
            bannerAdapter.setData(urls);
            // The start item is a multiple of the page count, e.g. 3000 for three URLs, matching
            // the indicator focus of 0 set below.
            bannerPager.setCurrentItem(pageCount * 1000);
            circleView.setCount(urls != null ? urls.size() : 0);
            circleView.setVisibility(View.VISIBLE);
            circleView.setCurrentFocuse(0);
            bannerPager.setScrollDurationFactor(1.5);
            bannerPager.setInterval(scrollInterval);
            bannerPager.setBorderAnimation(true);
            bannerPager.startAutoScroll();
        }
    }

    private MoreBackListener moreBackListener = new MoreBackHandler(this);

    @Override
    public void updateWorkView(HashMap<String, List<WorkItem>> data) {
        workMap = data;
        // The map must hold a WORK_BENCH list for the grid; without it workItems is null, which
        // the null checks in clearView, onStart and onScrolled guard against.
        workItems = workMap.get(WorkBenchManager.WORK_BENCH);
        workAdapter.setData(data);
    }

    private WorkItemListener actionListener = new WorkActionHandler(this);
}
