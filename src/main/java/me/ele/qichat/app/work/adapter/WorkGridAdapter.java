/*
 * Binds a RecyclerView grid of work items that shows either the workbench or the "more" pool,
 * chosen by the operate status set before setData. onBindViewHolder layers icon, badge count,
 * operate button and selection highlight onto each cell from the item and adapter state, and
 * setHintCount or setData re-bind every cell. Clicks reach the WorkItemListener through the
 * holder's listener classes, which read listener and workList from this adapter, so both fields
 * must match the shown data when an event fires.
 */
package me.ele.qichat.app.work.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.work.model.WorkItem;
import me.ele.qichat.app.work.workbench.WorkBenchManager;
import me.ele.qichat.app.work.workbench2.WorkPresenter;
import me.ele.qichat.core.api.ChatApi2;

public class WorkGridAdapter extends RecyclerView.Adapter<WorkViewHolder> {

    /**
     * Set true on entry to onBindViewHolder and false at its end; the early return for a null item
     * skips the reset.
     */
    public boolean onBind;
    WorkItemListener listener;
    private final LayoutInflater inflater;
    private WorkItem currentItem;
    /**
     * -1 means nothing is selected; setData resets it to -1, and while it is -1 fill items are not
     * clickable.
     */
    private int selectedPosition = -1;
    /**
     * Decides which map entry setData shows; only WorkItem.REMOVE and WorkItem.ADD are handled.
     */
    private int operateStatus;
    List<WorkItem> workList;
    private HashMap<String, List<WorkItem>> workMap;
    private int approveCount;
    private int noticeCount;
    private int tssCount;
    private Context context;


    public WorkGridAdapter(Context context, WorkItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorkViewHolder(this, inflater.inflate(R.layout.work_grid_item, parent, false));
    }

    /**
     * Treats a null list or an out-of-range position as clickable; the only false case is a fill
     * item while nothing is selected, e.g. a fill cell at position 3 with selectedPosition -1.
     */
    public boolean clickable(int position) {
        if (workList == null
                || position <= -1
                || workList.size() <= position) {
            return true;
        }

        if (workList.get(position).getUniqueTag()
                .equals(WorkBenchManager.FILL_TAG)
                && selectedPosition == -1) {
            return false;
        }

        return true;
    }

    @Override
    public void onBindViewHolder(WorkViewHolder holder, int position) {
        onBind = true;
        if (workList != null) {
            currentItem = workList.get(position);
            if (currentItem == null) {
                return;
            }
            String tag = currentItem.getUniqueTag();
            holder.titleView.setText(currentItem.getName());
            // Icon steps run in order and each can override the last: blank or default drawable by
            // tag, then a positive resource id, then a non-empty icon URL resolved through
            // ChatApi2.
            if (tag.equals(WorkBenchManager.FILL_TAG)
                    || tag.equals(WorkBenchManager.MORE_TAG)) {
                holder.iconView.setImageResource(0);
            } else {
                holder.iconView.setImageResource(R.drawable.work_item_default);
            }
            if (currentItem.getResourceId() > 0)
                holder.iconView.setImageResource(currentItem.getResourceId());

            String url = currentItem.getIconUrl();
            if (url != null && !url.equals("")) {
                holder.iconView.setImageURI(Uri.parse(ChatApi2.getImageUrl(url)));
            }

            if (currentItem.isNew())
                holder.approveView.setVisibility(View.VISIBLE);
            else
                holder.approveView.setVisibility(View.GONE);

            if (!clickable(position)) {
                // 隐藏提示
                holder.hintView.setVisibility(View.GONE);
                holder.operate.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.itemView.setLongClickable(false);
            } else {
                // Fill items with a selection set become clickable, but their long-click flag is
                // left as the recycled view had it.
                if (tag.equals(WorkBenchManager.FILL_TAG)) {
                    holder.itemView.setClickable(true);
                } else {
                    holder.itemView.setClickable(true);
                    holder.itemView.setLongClickable(true);
                }
            }

            holder.moreHintView.setVisibility(View.GONE);

            // Badge sources are tried in order approve_h5 tag, notice tag, tss module, more tag,
            // and only the first match applies. Counts above 99 are clamped and written back to
            // the field, e.g. approveCount 150 shows and stays 99 until setHintCount.
            if (tag.equals("approve_h5") && approveCount > 0) {
                approveCount = approveCount > 99 ? 99 : approveCount;
                holder.hintView.setText(approveCount + "");
                holder.hintView.setVisibility(View.VISIBLE);
            } else if (tag.equals("notice")
                    && noticeCount > 0) {
                noticeCount = noticeCount > 99 ? 99 : noticeCount;
                holder.hintView.setText(noticeCount + "");
                holder.hintView.setVisibility(View.VISIBLE);
            } else if (currentItem.getModule() != null
                    && currentItem.getModule().equals(
                    "tss")
                    && tssCount > 0) {
                tssCount = tssCount > 99 ? 99 : tssCount;
                holder.hintView.setText(tssCount + "");
                holder.hintView.setVisibility(View.VISIBLE);
            } else if (tag.equals(WorkBenchManager.MORE_TAG)) {
                // 更多
                holder.titleView.setText("更多");
                holder.iconView.setImageResource(R.drawable.work_more);
                holder.hintView.setVisibility(View.GONE);
                // The more cell shows its dot when WorkPresenter.isRemind returns true for the
                // "more" key, given the map and the current, possibly clamped, counts.
                if (WorkPresenter.isRemind("more", workMap, approveCount, noticeCount,tssCount)) {
                    holder.moreHintView.setVisibility(View.VISIBLE);
                } else {
                    holder.moreHintView.setVisibility(View.GONE);
                }
            } else {
                holder.hintView.setVisibility(View.GONE);
                holder.moreHintView.setVisibility(View.GONE);
            }

            // operate
            int itemOperateStatus = currentItem.getOperateStatus();
            // A REMOVE item shows the remove button only when deletable; an ADD item always shows
            // the add button; anything else hides it.
            if (itemOperateStatus == WorkItem.REMOVE && currentItem.isDeletable()) {
                holder.operate.setImageResource(R.drawable.work_remove);
                holder.operate.setVisibility(View.VISIBLE);
            } else if (itemOperateStatus == WorkItem.ADD) {
                holder.operate.setImageResource(R.drawable.work_add);
                holder.operate.setVisibility(View.VISIBLE);
            } else {
                holder.operate.setVisibility(View.GONE);
            }

            // The highlight needs a real selection at this position and is never applied to the
            // more cell.
            if (position == selectedPosition && selectedPosition > -1 && !tag.equals(WorkBenchManager.MORE_TAG)) {
                // 选中
                holder.itemView.setBackgroundColor(Color
                        .parseColor("#b5b5b6"));
            } else {
                // 非选中
                holder.itemView.setBackgroundResource(R.drawable.ripple_list_bg);
            }
        }
        onBind = false;
    }

    @Override
    public int getItemCount() {
        return workList == null ? 0 : workList.size();
    }

    public List<WorkItem> getWorkList() {
        return workList;
    }

    public HashMap<String, List<WorkItem>> getMaps() {
        return workMap;
    }

    public WorkViewHolder getViewHolder(RecyclerView recyclerview,
                                        int position) {
        // Only finds holders for positions the layout manager has laid out; off-screen or unknown
        // positions give null.
        final View child = recyclerview.getLayoutManager().findViewByPosition(position);
        if (child != null) {
            RecyclerView.ViewHolder holder = recyclerview
                    .getChildViewHolder(child);
            if (holder != null && holder instanceof WorkViewHolder) {
                return (WorkViewHolder) holder;
            }
        }
        return null;
    }

    /**
     * Returns false only for an in-range fill or more item; a null list or out-of-range position
     * counts as movable.
     */
    public boolean isMoved(int position) {
        if (workList != null
                && position > -1
                && workList.size() > position) {
            String tag = workList.get(position)
                    .getUniqueTag();

            if (tag.equals(WorkBenchManager.FILL_TAG)
                    || tag.equals(WorkBenchManager.MORE_TAG)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Call setOperateSatus first: the status picks the WORK_BENCH or "more" entry from the map,
     * and any other status keeps the previous list while still storing the new map.
     */
    public void setData(HashMap<String, List<WorkItem>> map) {
        selectedPosition = -1;
        this.workMap = map;
        if (operateStatus == WorkItem.REMOVE) {
            workList = map.get(WorkBenchManager.WORK_BENCH);
        } else if (operateStatus == WorkItem.ADD) {
            workList = map.get("more");
        }

        notifyDataSetChanged();
    }

    public void setOperateSatus(int operateStatus) {
        this.operateStatus = operateStatus;
    }

    public void setSelectedPostion(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPostion() {
        return selectedPosition;
    }

    /**
     * Stores the raw counts and re-binds all cells; clamping to 99 happens during binding.
     */
    public void setHintCount(int approveCount, int noticeCount, int tssCount) {
        this.approveCount = approveCount;
        this.noticeCount = noticeCount;
        this.tssCount = tssCount;
        notifyDataSetChanged();
    }
}
