/*
 * Screen that shows the "more" work items in a four-column grid. Users can long-press to select,
 * drag to reorder and tap to move an item to the work bench. The drag callback, scroll listener
 * and item listener all act on the package-visible fields adapter, workItems, workMap and
 * presenter. updateWorkView fills these, so they are null until the first load. Work is reloaded
 * on resume unless the activity is coming back from a pause and stop.
 */
package me.ele.qichat.app.work.view;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.support.util.Logger;

import java.util.HashMap;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.work.adapter.WorkGridAdapter;
import me.ele.qichat.app.work.adapter.WorkItemListener;
import me.ele.qichat.app.work.model.WorkItem;
import me.ele.qichat.app.work.workbench2.MoreBackListener;
import me.ele.qichat.app.work.workbench2.WorkPresenter;

public class MoreConfigActivity extends BaseActivity implements WorkUpdateListener {
    private final String tag = "MoreConfigActivity";

    /**
     * Static, so one listener serves every instance. It is called after each back press.
     */
    private static MoreBackListener backListener;
    WorkPresenter presenter;
    private RecyclerView recyclerView;
    WorkGridAdapter adapter;
    /**
     * Same list object as the "more" entry in workMap. Reorders made on it appear in the map that
     * is saved.
     */
    List<WorkItem> workItems;
    boolean isLongPressed;
    HashMap<String, List<WorkItem>> workMap;
    /**
     * Set by DragCallback when a move happens and read when the drag ends.
     */
    boolean hasPendingMove;
    private boolean paused;
    private boolean stopped;
    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragCallback(this));

    private WorkItemListener itemListener = new WorkItemActionListener(this);

    /**
     * True only if both onPause and onStop ran since the last check, and it then clears both
     * flags. After pause and stop, a resume returns true and skips the reload. After a pause alone
     * it returns false.
     */
    private boolean consumeBackgroundState() {
        boolean beenBackground = false;
        if (paused && stopped) {
            beenBackground = true;
            paused = false;
            stopped = false;
        }
        return beenBackground;
    }

    public static void setMoreBackListener(MoreBackListener backListener) {
        MoreConfigActivity.backListener = backListener;
    }

    @Override
    public String getPageName() {
        return "更多";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (backListener != null)
            backListener.onBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workbech_more);
        setHeadWithBackListener("更多", new BackClickListener(this));
        presenter = new WorkPresenter(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview); // android.support.v7.widget.RecyclerView
        // Four columns. DragCallback sees the GridLayoutManager and allows drags in all four
        // directions.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new GridDividerDecoration(this));
        adapter = new WorkGridAdapter(this, itemListener);
        // Puts the adapter in ADD mode, the mode this screen also passes to workItemJump.
        adapter.setOperateSatus(WorkItem.ADD);
        recyclerView.setAdapter(adapter);
        // Attaches after the adapter is set, so drags run through DragCallback on this list.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new ScrollResetListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are refreshed on every resume, even when the work reload is skipped.
        presenter.getRemindCount();
        boolean beenBackground = consumeBackgroundState();
        if (!beenBackground) {
            Logger.v("ly", "MoreConfig onResume");
            // Runs on the first resume and after a pause without a stop, and fills the grid
            // through updateWorkView.
            presenter.getWork();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void updateCount(int task, int notice, int crowtest) {
        adapter.setHintCount(task, notice, crowtest);
    }

    @Override
    public void updateWorkView(HashMap<String, List<WorkItem>> workMap) {
        adapter.setData(workMap);
        this.workMap = workMap;
        // Null if the map has no "more" entry. The listeners check for null before using it.
        workItems = workMap.get("more");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateViewPager(List<String> headImages) {
    }
}
