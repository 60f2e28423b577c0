/*
 * Backs the reminder list with the activity's reminders and tracks two UI states: a global edit
 * mode, and at most one row swiped left to show its delete button. Rows are bound through
 * RemindViewHolder. Toggle and delete taps go to the shared listeners, which call back into
 * swipeOpen, closeSwipe and notifyDataSetChanged. Every refresh closes an open swipe first and
 * then asks the activity to save the reminders, so each change is stored as soon as the list is
 * redrawn.
 */
package me.ele.qichat.signin.activity;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import me.ele.qichat.R;
import me.ele.qichat.app.webbean.Remind;

class RemindAdapter extends BaseAdapter {

    final SignInAlertListActivity activity;

    /**
     * In edit mode rows show delete icons and arrows and hide their toggles.
     */
    private boolean editMode = false;
    private View swipedView;      //处于左划状态的view
    /**
     * Width in pixels that a row slides left; 0 means not yet known, filled from the dimension
     * resource on first swipe or from the measured delete view in getView.
     */
    private int deleteButtonWidth = 0;
    //左划关闭动画
    private final AccelerateInterpolator closeInterpolator =
            new AccelerateInterpolator();
    //左划打开动画
    private final DecelerateInterpolator openInterpolator =
            new DecelerateInterpolator();
    /**
     * One listener instance serves every row; each finds its row's reminder through the position
     * stored in the view's tag.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new RemindToggleListener(this);
    private View.OnClickListener clickListener = new RemindItemClickListener(this);


    RemindAdapter(SignInAlertListActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes any open row first so only one stays swiped, then shows the delete text and slides
     * llLeft to x = -width over 100 ms; a null view only closes the current one.
     */
    final void swipeOpen(View view) {
        closeSwipe();

        this.swipedView = view;
        if (swipedView != null) {
            this.swipedView.findViewById(R.id.tvDelete).setVisibility(View.VISIBLE);
            if (deleteButtonWidth == 0) {
                // getDimension gives pixels as a float, truncated here to whole pixels.
                deleteButtonWidth = (int) activity.getResources().getDimension(R.dimen.signin_alert_del_btn_width);
            }
            //设置动画时间
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.swipedView.findViewById(R.id.llLeft), "x", -deleteButtonWidth)
                    .setDuration(100);
            animator.setInterpolator(openInterpolator);
            animator.start();
        }
    }

    /**
     * True means back was consumed: closing a swipe wins over leaving edit mode, and false tells
     * the caller nothing was open.
     */
    final boolean handleBack() {
        boolean exit = true;
        if (hasSwipedItem()) {
            closeSwipe();
        } else if (isEditMode()) {
            toggleEditMode();
        } else {
            exit = false;
        }
        return exit;
    }

    /**
     * True means the tap is consumed: a swipe is closed, and outside edit mode taps are dropped;
     * false only in edit mode with no open swipe.
     */
    final boolean dismissSwipe() {
        if (hasSwipedItem()) {
            closeSwipe();
            return true;
        }
        if (isEditMode()) {
            return false;
        }
        return true;
    }

    final void toggleEditMode() {
        editMode = !editMode;
        // Refreshing also redraws every row for the new mode and saves the list.
        activity.setTitle(editMode ? "编辑提醒" : "提醒");
        notifyDataSetChanged();
    }

    private boolean isEditMode() {
        return editMode;
    }

    private boolean hasSwipedItem() {
        return swipedView != null;
    }

    /**
     * Hides the delete text, animates llLeft back to x 0 and clears swipedView so hasSwipedItem
     * reports false.
     */
    final void closeSwipe() {
        if (this.swipedView != null) {
            this.swipedView.findViewById(R.id.tvDelete).setVisibility(View.GONE);
            //设置动画时间
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.swipedView.findViewById(R.id.llLeft), "x", 0)
                    .setDuration(100);
            animator.setInterpolator(closeInterpolator);
            animator.start();
            this.swipedView = null;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return activity.reminders == null ? 0 : activity.reminders.size();
    }

    @Override
    public Remind getItem(int position) {
        // Positions at or past getCount return null, and getView then skips binding that row.
        return position < getCount() ? activity.reminders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Remind remind = getItem(position);

        RemindViewHolder holder;
        // Rows are recycled; the holder lives in the view's tag and is stored again before
        // returning.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_signin_alert_item, null);
            holder = new RemindViewHolder(this, convertView);
        } else {
            holder = (RemindViewHolder) convertView.getTag();
        }

        if (remind != null) {
            // Positions go into tags so the shared click and toggle listeners can find this row's
            // reminder.
            holder.deleteIcon.setTag(position);
            holder.deleteIcon.setOnClickListener(clickListener);
            holder.deleteIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.arrow.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.deleteText.setTag(position);
            holder.deleteText.setOnClickListener(clickListener);
            if (!isEditMode()) {
                // Outside edit mode the delete text is always hidden; in edit mode its visibility
                // is left to swipeOpen and closeSwipe.
                holder.deleteText.setVisibility(View.GONE);
            }
            holder.time.setText(remind.getTimeText());
            holder.week.setText(remind.getTag() + "  " + SignTimeUtil.Days2String(remind.getDays()));
            // The listener is removed before setChecked so binding a recycled row does not fire
            // RemindToggleListener, which would change the reminder and refresh again.
            holder.toggle.setOnCheckedChangeListener(null);
            holder.toggle.setChecked(remind.isEnable());
            holder.toggle.setTag(position);
            holder.toggle.setVisibility(editMode ? View.GONE : View.VISIBLE);
            holder.toggle.setOnCheckedChangeListener(checkedListener);
            holder.week.setSelected(true);
            // Turned-off reminders look disabled, except in edit mode where every row looks
            // enabled.
            holder.time.setEnabled(remind.isEnable() || editMode);
            holder.week.setEnabled(remind.isEnable() || editMode);
            convertView.setEnabled(remind.isEnable() || editMode);
        }

        // Measured width may still be 0 before layout, in which case swipeOpen loads the resource
        // dimension.
        if (deleteButtonWidth == 0) {
            deleteButtonWidth = holder.deleteText.getMeasuredWidth();
        }
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        if (hasSwipedItem()) {
            closeSwipe();
        }
        super.notifyDataSetChanged();
        // Saving runs on every refresh, including mode switches and toggles, after any swipe is
        // closed.
        activity.saveReminders();
    }
}
