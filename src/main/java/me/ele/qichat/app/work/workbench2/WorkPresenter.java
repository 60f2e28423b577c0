/*
 * Connects the workbench view to its data. Loading, saving and count fetches run on a shared
 * cached thread pool, and uploads run one at a time on a shared single-thread executor. Results
 * return to the view through WorkHandler. workItemJump handles taps: it can mark an item seen, put
 * the list back in the adapter's map and save it before opening the item's screen. toJsonArray and
 * isRemind are static helpers for the saved JSON and for the remind decision.
 */
package me.ele.qichat.app.work.workbench2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.support.util.Logger;
import com.support.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.work.adapter.WorkGridAdapter;
import me.ele.qichat.app.work.model.WorkItem;
import me.ele.qichat.app.work.view.WorkUpdateListener;
import me.ele.qichat.app.work.workbench.WorkBenchManager;
import me.ele.qichat.app.work.workbench.WorkDataSource;
import me.ele.qichat.taxi.TaxiLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkPresenter {

    /**
     * Receives every WorkHandler update; it is set once in the constructor.
     */
    WorkUpdateListener view;
    /**
     * Handler() binds to the looper of the thread that builds the presenter, and construction
     * throws on a thread without one.
     */
    Handler handler = new WorkHandler(this);
    /**
     * Static, so every presenter shares this one pool for loads, saves and counts.
     */
    static ExecutorService cachedExecutor = Executors.newCachedThreadPool();
    /**
     * Shared by all presenters, so uploads run one at a time in the order they were queued.
     */
    static ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    public final static String ACTIVITY_TITLE = "activity_title";
    /**
     * Set to a WorkBenchManager in the constructor; the runnables read the cache and register the
     * scroll image listener through it.
     */
    WorkDataSource dataSource;

    public WorkPresenter(WorkUpdateListener view) {
        this.view = view;
        dataSource = new WorkBenchManager();
    }

    /**
     * info is the full JSON text built by SaveWorkRunnable.
     */
    void uploadWork(final String info) {
        singleExecutor.execute(new UploadWorkRunnable(this, info));
    }

    //转换为json
    static JSONArray toJsonArray(List<WorkItem> items) {
        // A null list gives null, which SaveWorkRunnable treats as leaving that key out.
        if (items == null) {
            return null;
        }
        JSONArray works = new JSONArray();
        for (int i = 0, iLen = items.size(); i < iLen; i++) {
            WorkItem item = items.get(i);
            String tag = item.getUniqueTag();
            // Items tagged FILL_TAG or MORE_TAG are skipped, so only real items are saved;
            // getUniqueTag must not return null here.
            if (tag.equals(WorkBenchManager.FILL_TAG) || tag.equals(WorkBenchManager.MORE_TAG)) {
                continue;
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", item.getId());
                obj.put("icon", item.getIconUrl());
                obj.put("displayName", item.getName());
                obj.put("tag", item.getUniqueTag());
                obj.put("uri", item.getUri());
                // Booleans are stored as 1 or 0, so a nav-bar item gets navbar 1.
                obj.put("navbar", item.isNavBar() ? 1 : 0);
                obj.put("module", item.getModule());
                obj.put("deletable", item.isDeletable() ? 1 : 0);
                obj.put("newStatus", item.isNew() ? 1 : 0);
                works.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return works;
    }

    /**
     * Module value that isRemind matches against tssCount.
     */
    static final String tssModule = "tss";

    /**
     * True if any item under key groupKey is new, or is an approve_h5, notice or tss item whose count
     * is above zero. A null maps gives false. For example, an approve_h5 item with approveCount 3
     * gives true.
     */
    public static boolean isRemind(String groupKey, HashMap<String, List<WorkItem>> maps, int approveCount, int noticeCount,
                                   int tssCount) {
        boolean show = false;
        if (maps != null) {
            // groupKey must be present in a non-null map, since size() is called on the list
            // without a check.
            List<WorkItem> workItems = maps.get(groupKey);
            for (int i = 0, iLen = workItems.size(); i < iLen; i++) {
                WorkItem workItem = workItems.get(i);
                String tag = workItem.getUniqueTag();
                // The first matching item ends the loop; checks run in order: new, approve_h5,
                // notice, then tss module.
                if (workItem.isNew()) {
                    show = true;
                    break;
                }

                if (tag.equals("approve_h5") && approveCount > 0) {
                    show = true;
                    break;
                }
                if (tag.equals("notice") && noticeCount > 0) {
                    show = true;
                    break;
                }
                if (workItem.getModule() != null && workItem.getModule().equals(tssModule) && tssCount > 0) {
                    show = true;
                    break;
                }
            }
        }

        return show;
    }

    public void destroy() {
        if (handler != null) {
            // Passing null removes every message and callback still queued on this handler, so
            // none of them reach the view.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void getImages() {
        // Images arrive later as message 1 on the handler, through the forwarder.
        dataSource.setScrollImages(new ScrollImagesForwarder(this));
    }

    public void getRemindCount() {
        // Type 2 is the only type CountRunnable acts on, and the code WorkHandler reads as counts.
        cachedExecutor.execute(new CountRunnable(this, 2));
    }

    //===========================从缓存初始化数据=============================/
    public void getWork() {
        // The result comes back as message 0, or not at all when the cache is null.
        cachedExecutor.execute(new LoadWorkRunnable(this));
    }

    //========================保存新的数据===========================/

    public void savaNewWorkBench(HashMap<String, List<WorkItem>> maps, SaveCallback callback) {
        // Each save is a separate task, but SaveWorkRunnable locks on its class, so saves run one
        // at a time in whatever order the threads take the lock.
        cachedExecutor.execute(new SaveWorkRunnable(this, maps, callback));
    }

    /**
     * 应用点击跳转
     * @param items  当前的应用列表
     */
    public void workItemJump(Context context, int type, int position, List<WorkItem> items, WorkGridAdapter adapter) {

        // position must be below items.size(). If any item is in ADD or REMOVE state, the tap only
        // clears that state and opens nothing. Otherwise a new item is marked seen and saved, then
        // opened.
        if (items == null || position < 0) {
            return;
        }

        WorkItem item = items.get(position);
        String tag = item.getUniqueTag();

        // When clickable returns false the tap does nothing.
        if (adapter.clickable(position)) {
            //如果有编辑状态了
            for (int i = 0, iLen = items.size(); i < iLen; i++) {
                WorkItem editItem = items.get(i);
                int status = editItem.getOperateStatus();
                // Only the first item found in edit state is reset before the return, and the
                // adapter's selection is cleared with -1.
                if (status == WorkItem.ADD || status == WorkItem.REMOVE) {

                    editItem.setOperateStatus(WorkItem.NONE);
                    adapter.setSelectedPostion(-1);
                    items.set(i, editItem);

                    adapter.notifyDataSetChanged();
                    return;
                }
            }

            //未编辑状态 跳转
            if (item.isNew()) {
                item.setNew(false);
                items.set(position, item);
                // type picks the key: REMOVE stores items under WORK_BENCH and ADD stores it under
                // more. Other types leave the map as is, but it is still saved.
                if (type == WorkItem.REMOVE && adapter.getMaps() != null) {
                    adapter.getMaps().put(WorkBenchManager.WORK_BENCH, items);
                } else if (type == WorkItem.ADD && adapter.getMaps() != null) {
                    adapter.getMaps().put("more", items);
                }
                adapter.notifyDataSetChanged();
                // The save runs with no callback on the cached pool, so the tap goes on to open
                // the item without waiting.
                savaNewWorkBench(adapter.getMaps(), null);
            }

            // A sign or meeting tap is blocked with a toast when canOrderMeeting is false; this
            // runs after the new flag is cleared, so a blocked item is still marked seen.
            if ((tag.equals("sign") || tag.equals("meeting"))
                    && !AppConstants.canOrderMeeting()) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.disble_remind), Toast.LENGTH_SHORT);
                return;
            } else if (tag.equals("didi")) {
                //滴滴出行
                HashMap<String, String> params = new HashMap<>();
                params.put(TaxiLauncher.KEY_biz, TaxiLauncher.Biz_Fast_car);
                // didi opens the taxi page with the fast car business and the user's mobile, and
                // skips the class launch below.
                params.put(TaxiLauncher.KEY_phone, AppConstants.getUserInfo().getMobile());
                TaxiLauncher.initial().showPage(context, params);
                return;
            }

            Class cls = item.getCls();
            // An item without a class opens nothing, though a new one was still marked seen and
            // saved above.
            if (cls != null) {
                Intent intent = new Intent(context, cls);
                String title = item.getName();
                String url = item.getUri();
                // SINGLE_TOP reuses the activity when it is already on top instead of stacking a
                // copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(ACTIVITY_TITLE, title);
                Logger.v("ly", " workbench url : " + item.getUri());
                // extra_topbar is 1001 for an item with a nav bar and 1002 otherwise.
                if (item.isNavBar()) {
                    intent.putExtra("extra_topbar", 1001);
                } else {
                    intent.putExtra("extra_topbar", 1002);
                }
                // 应用中心app，需要额外传参数：应用名称，来源入口。
                if (tag.equals("appcenter")) {
                    intent.putExtra("extra_title", title);
                    intent.putExtra("enter_from", 0);
                } else if (tag.equals("more")) {// 全部应用更多带url需要传递url
                    intent.putExtra("extra_title", title);
                    intent.putExtra("extra_url", url);
                    intent.putExtra("enter_from", 6);
                } else if (tag.equals("approve_h5")) {// 待审批
                    intent.putExtra("extra_title", title);
                    intent.putExtra("enter_from", 5);
                    intent.putExtra("extra_url", url);
                }

                context.startActivity(intent);
            }

        }

    }

}
